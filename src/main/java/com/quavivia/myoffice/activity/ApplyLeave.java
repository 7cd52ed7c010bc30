/*
 * Builds the apply-leave screen as two tabs, Single Day and Multiple Day, each holding its own
 * form fragment. onCreate hands both fragment instances to showTabs. showTabs inflates the shared
 * tab layout, sets up the toolbar with Up, and binds a two-page FragmentPagerAdapter to the
 * TabLayout.
 */
package com.quavivia.myoffice.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.fragment.MultipleDay;
import com.quavivia.myoffice.fragment.SingleDay;

/**
 * Apply-leave screen opened from LeaveType: two tabs holding the SingleDay and MultipleDay forms.
 */
public class ApplyLeave extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(this, "Apply Leave", new SingleDay(), "Single Day", new MultipleDay(), "Multiple Day");
    }

    /**
     * Shows the toolbar with Up and two tabs over a pager. BirthDayActivity uses it too. The pager
     * uses each fragment once; the fragment manager keeps it afterwards.
     */
    static void showTabs(AppCompatActivity activity, String title, final Fragment first, final String firstTitle,
                         final Fragment second, final String secondTitle) {
        // The layout must be set before the lookups below; it must contain the toolbar, viewpager
        // and tabs ids.
        activity.setContentView(R.layout.activity_tabs);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 returns the first fragment and any other returns the second; getCount
                // limits positions to 0 and 1.
                return position == 0 ? first : second;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? firstTitle : secondTitle;
            }
        });
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        // The tab labels come from getPageTitle, so the pager's adapter has to be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
