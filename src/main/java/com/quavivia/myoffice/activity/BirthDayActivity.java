package com.quavivia.myoffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.fragment.AnniversaryFragment;
import com.quavivia.myoffice.fragment.BirthdayFragment;

/**
 * Birthdays and anniversaries in two tabs (BirthdayFragment, AnniversaryFragment), opened from both
 * drawers and the HR dashboard. The rows' send-wishes dialog (MessageDialog) returns its camera (1)
 * and gallery (2) results here.
 */
public class BirthDayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Birthdays & Anniversaries");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new BirthdayFragment() : new AnniversaryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Birthdays" : "Anniversaries";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same handling as UserBirthDayActivity; the codes go in platform order.
        UserBirthDayActivity.onPhotoResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
