/*
 * Drawer-based main screen: the drawer header shows the stored user's name and picture, the home
 * fragment fills the content container, and drawer taps open other screens. At start it reads the
 * installed versionName and posts a version request; the shared dialog field holds the progress
 * dialog that both the reply callback and onDestroy close. The static isNewerVersion compares the
 * installed and server versions, and the admin screen uses it as well. Logout clears the stored
 * preference and returns to the login screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.crash.FirebaseCrash;
import com.quavivia.myoffice.ConveyanceActivity;
import com.quavivia.myoffice.EmployeeDirectory;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.UserProfile;
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Stored login record from UserPreference; its name, image path and location drive the header
     * and the attendance branch below.
     */
    User user;
    TextView name;
    ImageView profile_image;
    private View navHeader;
    Context context;
    /**
     * Installed versionName, read in onCreate before the version request starts; stays empty if
     * the package lookup fails.
     */
    String currentVersion ="";
    /** The version request's progress dialog; onDestroy closes it if the reply has not come. */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept so the anonymous listeners and callbacks below can reach the activity, since `this`
        // inside them is the inner class.
        context = MainActivity.this;

        try {
            // The version check compares versionName part by part, so "1.10" is above "1.9".
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs before the drawer is built; the request is asynchronous, so onCreate carries on
        // under the progress dialog and the reply is handled later in the callback.
        getLatestVersion();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.shitstuff);
        mNavigationView.setItemIconTintList(null);
        // Read before the header is filled, since the name, image and location used below all come
        // from this record.
        user = UserPreference.getInstance(context).getPreference();

        Log.d("test", "test image" + user.getUserImage());

        // The first header view holds the name text and the profile image.
        navHeader = mNavigationView.getHeaderView(0);
        name = navHeader.findViewById(R.id.fb_textview);
        name.setText(user.getUserName());

        profile_image = navHeader.findViewById(R.id.profile_image);
        AQuery aq = new AQuery(context);
        // The URL is the img_url resource followed by the stored path with every "~" removed, so
        // "~/img/a.jpg" becomes img_url + "/img/a.jpg"; AQuery loads it into the header image.
        aq.id(profile_image).image(context.getString(R.string.img_url) + user.getUserImage().replace("~", ""));

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
         // The home fragment fills containerView at start; the home drawer item repeats the same
         // replace later.
         mFragmentTransaction.replace(R.id.containerView, new HomeFragmentNew()).commit();

        /**
         * Listener for navigation view item click
         */
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer closes on every tap, and then each if below tests the tapped id on
                // its own.
                mDrawerLayout.closeDrawers();
                if (menuItem.getItemId() == R.id.nav_item_home) {
                    mFragmentManager.beginTransaction().replace(R.id.containerView, new HomeFragmentNew()).commit();
                }

                if(menuItem.getItemId() == R.id.nav_item_directory)
                {
                    Intent intent = new Intent(MainActivity.this, EmployeeDirectory.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_my_profile) {
                    Intent intent = new Intent(MainActivity.this, UserProfile.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_my_attenance) {

                    // A stored location other than "sfa" (in any case) opens MapActivity; "sfa"
                    // opens the attendance list instead.
                    if (!user.getUserLocation().equalsIgnoreCase("sfa")) {
                        Intent intent = new Intent(MainActivity.this, MapActivity.class);
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(MainActivity.this, UserAttendanceListActivity.class);
                        startActivity(intent);
                    }
                }

                if (menuItem.getItemId() == R.id.nav_item_conveyance) {

                    Intent intent = new Intent(MainActivity.this, ConveyanceActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_leave) {

                    Intent intent = new Intent(MainActivity.this, LeaveType.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_permission) {

                    Intent intent = new Intent(MainActivity.this, PermissionActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_task_desc) {

                    Intent intent = new Intent(MainActivity.this, DWSDetailActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_change_pass) {

                    Intent intent = new Intent(MainActivity.this, ChangePassword.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_bday) {

                    Intent intent = new Intent(MainActivity.this, BirthDayActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId() == R.id.nav_item_logout) {
                    // Logout acts only when a stored preference exists; finish removes this
                    // screen, so the login screen is left on top.
                    if (UserPreference.getInstance(context).isPreferenceExist()) {
                        UserPreference.getInstance(context).clearPreference();
                        Intent in = new Intent(MainActivity.this, LoginNew.class);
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

        // The toggle ties the toolbar's home button to the drawer, using app_name for both the
        // open and close descriptions.
        ActionBarDrawerToggle mActionBarToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.app_name, R.string.app_name);

        mDrawerLayout.setDrawerListener(mActionBarToggle);
        // Called after the listener is set, so the icon matches the drawer's current open or
        // closed state.
        mActionBarToggle.syncState();
    }

    /**
     * Posts the enc_key string to APP_Get_Version. If the server reports a newer version than the
     * installed one, it offers a dialog linking to the app's store page. A non-cancelable progress
     * dialog stays up until the callback ends or the screen is destroyed.
     */
    private void getLatestVersion() {

        // Shown before the request and not cancelable by back press, so the screen stays covered
        // until the callback or onDestroy dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        AQuery aQuery = new AQuery(getApplicationContext());
        // The endpoint is the app_url_dotnet resource with APP_Get_Version appended.
        String url = getString(R.string.app_url_dotnet) + "APP_Get_Version";

        final Map<String, String> params = new HashMap<>();
        // The only parameter is Key, set to the enc_key string resource.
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
                        // JSONException here and skips the update check; a missing status or List
                        // does the same.
                        json.getString("Error");

                        JSONArray versionList = json.getJSONArray("List");

                        // Any status other than "1" shows no dialog.
                        if (status_code.equalsIgnoreCase("1")) {
                            if (versionList != null && versionList.length() > 0) {
                                // Only the first entry's App_Version is compared, part by part.
                                // Installed "1.2" against server "1.3" shows the dialog. Equal
                                // versions show nothing.
                                if (isNewerVersion(currentVersion, versionList.getJSONObject(0).getString("App_Version"))) {
                                    // This local MaterialDialog hides the progress dialog field:
                                    // the cancel button dismisses it, while the dismiss after the
                                    // try block closes the field.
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
                        // When no JSON object arrives, the user sees a short toast instead of a
                        // dialog.
                        Toast.makeText(context, "No Response", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parsed reply, a null reply or a JSONException, so the progress
                // dialog closes in each of those cases.
                dialog.dismiss();

            }
        }.params(params).method(AQuery.METHOD_POST);

        // The request runs asynchronously and the callback above handles the reply.
        aQuery.ajax(url, params, JSONObject.class, cb);

    }

    /**
     * True when latest is a higher dotted version than installed, compared part by part as whole
     * numbers, with a missing part counting as 0: "1.10" is above "1.9", "1.0.1" above "1.0".
     */
    static boolean isNewerVersion(String installed, String latest) {
        // Each string is trimmed and split on dots, so "1.2.3" gives three parts.
        String[] a = installed.trim().split("\\."), b = latest.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing trailing parts count as 0, so "1.0" against "1.0.0" finds no difference and
            // returns false.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            // The first part that differs decides: installed "2.0" against latest "1.9.5" stops at
            // part 0 with 2 > 1 and returns false.
            if (x != y) {
                return x < y;
            }
        }
        // When all parts are equal, the server version is not newer.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The version request may still be running; its progress dialog closes with the screen.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only request code 1111 is handled: a result other than RESULT_OK goes to the Firebase
        // crash log with its code, and anything else is ignored.
        if (requestCode == 1111) {
            if (resultCode != RESULT_OK) {
                FirebaseCrash.log("Update flow failed! Result code: " + resultCode);
            }
        }
    }
}
