package com.quavivia.myoffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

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
        ApplyLeave.showTabs(this, "Birthdays & Anniversaries", new BirthdayFragment(), "Birthdays",
                new AnniversaryFragment(), "Anniversaries");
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
