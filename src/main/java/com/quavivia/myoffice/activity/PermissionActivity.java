/*
 * Shows a menu of two rows: the apply row starts TakePermission, and the status row starts
 * PermissionStatus. Each screen opens on top of this one, so Back returns here.
 */
package com.quavivia.myoffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivia.myoffice.R;

/**
 * Permission menu screen, like LeaveType: one row opens TakePermission, the other
 * PermissionStatus.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Permission");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout layout_apply_permission = findViewById(R.id.layout_apply_permission);
        LinearLayout layout_permission_status = findViewById(R.id.layout_permission_status);

        // Each tap starts a new instance of the target screen.
        layout_apply_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PermissionActivity.this, TakePermission.class));
            }
        });
        layout_permission_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PermissionActivity.this, PermissionStatus.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
