/*
 * Drawer-based main screen on the admin layout: it loads HomeFragmentAdmin into the content
 * container and opens the attendance, permission, task report, birthday, leave, password and
 * conveyance screens from drawer taps. Like MainActivity, it reads the installed versionName,
 * posts a version request with the enc_key value, and offers a store update dialog when
 * MainActivity.isNewerVersion finds the server's first listed version higher. The shared dialog
 * field holds the progress dialog that the callback and onDestroy both close. Logout clears the
 * stored preference and returns to the login screen.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.crash.FirebaseCrash;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.fragment.HomeFragmentAdmin;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityAdmin extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    User user;
    private View navHeader;
    Context context;
    Intent dataIntent;
    /**
     * Installed versionName for the version check; stays empty if the package lookup fails.
     */
    String currentVersion ="";
    /** The version request's progress dialog; onDestroy closes it if the reply has not come. */
    ProgressDialog dialog;
    /**
     * Static, so one value is shared across all instances and other classes can read it without an
     * instance; it starts empty.
     */
    public static String adminLocation="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_admin);

        // Kept so the anonymous listeners and the callback can reach the activity, since `this`
        // inside them is the inner class.
        context = MainActivityAdmin.this;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts the asynchronous check before the drawer is set up; onCreate continues under the
        // progress dialog.
        getLatestVersion();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.shitstuff);
        mNavigationView.setItemIconTintList(null);
        user = UserPreference.getInstance(context).getPreference();

        navHeader = mNavigationView.getHeaderView(0);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The admin home fragment fills containerView at start; every drawer item below opens a
        // separate screen and none replaces this fragment.
        mFragmentTransaction.replace(R.id.containerView, new HomeFragmentAdmin()).commit();

        /**
         * Listener for navigation view item click
         */
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer closes on every tap, and then each if tests the tapped id on its own.
                mDrawerLayout.closeDrawers();
                if(menuItem.getItemId() == R.id.nav_item_AttendanceList)
                {
                    Intent intent = new Intent(MainActivityAdmin.this, AttendanceListActivity.class);
                    startActivity(intent);

                }

                if(menuItem.getItemId() == R.id.nav_item_permission_admin)
                {
                    Intent intent = new Intent(MainActivityAdmin.this, EmployeePermissionListActivity.class);
                    startActivity(intent);
                }

                if(menuItem.getItemId() == R.id.nav_item_WorkDetail)
                {
                    Intent intent = new Intent(MainActivityAdmin.this, TaskReportListActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_birthdayList) {

                    Intent intent = new Intent(MainActivityAdmin.this, BirthDayActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_admin_leave) {

                    Intent intent = new Intent(MainActivityAdmin.this, EmployeeLeaveListActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_change_pass_admin) {

                    Intent intent = new Intent(MainActivityAdmin.this, ChangePassword.class);
                    startActivity(intent);
                }

                if(menuItem.getItemId() == R.id.nav_item_conveyance_record_admin) {

                    Intent intent = new Intent(MainActivityAdmin.this, ConveyanceRecordHR.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_logout_admin) {

                    // Logout acts only when a stored preference exists; finish removes this
                    // screen, so the login screen is left on top.
                    if (UserPreference.getInstance(context).isPreferenceExist()) {
                        UserPreference.getInstance(context).clearPreference();
                        Intent in = new Intent(MainActivityAdmin.this, LoginNew.class);
                        startActivity(in);
                        finish();
                    }
                }
                // Returning false tells NavigationView not to mark the tapped item as selected.
                return false;
            }
        });

        // Action bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle mActionBarToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.app_name, R.string.app_name);

        mDrawerLayout.setDrawerListener(mActionBarToggle);
        // Run after the listener is set, so the toolbar icon matches the drawer's current state.
        mActionBarToggle.syncState();
    }

    /**
     * Posts the enc_key string to APP_Get_Version and offers a store-page update dialog when the
     * server's version is higher. The progress dialog cannot be cancelled by the user and is
     * closed at the end of the callback, or in onDestroy if the screen goes first.
     */
    private void getLatestVersion() {

        // Not cancelable by back press; it stays until the callback or onDestroy dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        AQuery aQuery = new AQuery(getApplicationContext());
        String url = getString(R.string.app_url_dotnet) + "APP_Get_Version";

        final Map<String, String> params = new HashMap<>();
        // The request's only parameter is Key, set to the enc_key string resource.
        params.put("Key", context.getString(R.string.enc_key));

        AjaxCallback cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                // A reply that comes after the screen is gone shows nothing.
                if (isDestroyed()) {
                    return;
                }

                try {
                    if (json != null) {
                        String status_code = json.getString("status");
                        // The value is discarded, but a reply without an Error key throws
                        // JSONException and skips the update check.
                        json.getString("Error");

                        JSONArray versionList = json.getJSONArray("List");

                        // Any status other than "1" shows no dialog.
                        if (status_code.equalsIgnoreCase("1")) {
                            if (versionList != null && versionList.length() > 0) {
                                // Only the first list entry is compared, part by part. "1.2"
                                // installed against "1.3" from the server shows the dialog.
                                if (MainActivity.isNewerVersion(currentVersion, versionList.getJSONObject(0).getString("App_Version"))) {
                                    // This local MaterialDialog hides the progress dialog field:
                                    // cancel dismisses it, while the dismiss after the try block
                                    // closes the field.
                                    MaterialDialog dialog = new MaterialDialog.Builder(context)
                                            .customView(R.layout.dialog_version, true)
                                            .build();
                                    Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);
                                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(intent);
                                        }
                                    });
                                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                }
                            }

                        }
                    } else {
                        // When no JSON object arrives, a short toast replaces the dialog.
                        Toast.makeText(context, "No Response", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parsed reply, a null reply or a JSONException, so the progress
                // dialog closes in each case.
                dialog.dismiss();

            }
        }.params(params).method(AQuery.METHOD_POST);

        // Asynchronous; the callback above runs when the reply returns.
        aQuery.ajax(url, params, JSONObject.class, cb);

    }
    @Override
    protected void onDestroy() {
        // The version request may still be running; its progress dialog closes with the screen.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1111 is checked: a result other than RESULT_OK is written to the
        // Firebase crash log with its code.
        if (requestCode == 1111) {
            if (resultCode != RESULT_OK) {
                FirebaseCrash.log("Update flow failed! Result code: " + resultCode);
            }
        }

        // Every result, including 1111, is then passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
