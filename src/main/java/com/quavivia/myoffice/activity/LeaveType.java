/*
 * Menu screen for leave tasks. Tapping one of three layouts opens the holiday list, the leave
 * status list or the leave application screen. Each opens as a new activity on top of this one, so
 * back returns here.
 */
package com.quavivia.myoffice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivia.myoffice.R;

public class LeaveType extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();


    LinearLayout layout_balance_leave, layout_apply_leave,layout_leave_status;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    LinearLayout layout_list_holidays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_type_new);
        context = this;


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Leave");
        setSupportActionBar(toolbar);
        // Turns on the up arrow, which onOptionsItemSelected handles by closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

/*Start Code to work on clicks of Types of Leave */

        layout_apply_leave = findViewById(R.id.layout_apply_leave);
        layout_leave_status = findViewById(R.id.layout_leave_status);
        layout_list_holidays=findViewById(R.id.layout_list_holidays);

        // Each listener only starts its activity and never finishes this one, so this menu stays
        // underneath.
        layout_list_holidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveType.this, HolidayList.class);
                startActivity(i);

            }
        });

        layout_leave_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveType.this, LeaveStatus.class);
                startActivity(i);

            }
        });
        layout_apply_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveType.this, ApplyLeave.class);
                startActivity(i);

            }
        });

/*End Code to work on clicks of types of Leave*/
    }

    /**
     * Every menu item, the up arrow included, closes this screen and returns to whatever started
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
