/*
 * Acts as a menu screen for work reports. Tapping the daily-report row opens
 * TaskReportListActivity, and tapping the project-report row opens ProjectWiseReportActivity. The
 * up arrow, any menu item or back closes it.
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

public class WorkReportActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    LinearLayout layout_daily_report;
    LinearLayout layout_project_report;

    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_report);
        context=this;

        Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);
        myToolbar.setTitle("Work Reports");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_daily_report=(LinearLayout)findViewById(R.id.layout_daily_report);
        layout_project_report=(LinearLayout)findViewById(R.id.layout_project_report);

        // Each row only starts its activity. This screen stays beneath it, so going back from a
        // report returns here.
        layout_daily_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WorkReportActivity.this, TaskReportListActivity.class);
                startActivity(i);
            }
        });
        layout_project_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WorkReportActivity.this, ProjectWiseReportActivity.class);
                startActivity(i);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as up: the screen finishes and the event counts as handled.
        finish();

        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
