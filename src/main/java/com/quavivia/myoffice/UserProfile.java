/*
 * Shows the signed-in employee's profile and lets them edit it, talking to the server through two
 * POST calls. On create, the user comes from UserPreference and userProfileDetails() fetches the
 * details into the read-only views. The edit button hides those views and copies their text into a
 * form. Submit calls updateUserProfile(), which posts the form together with the status and dates
 * kept from the last fetch; on success it fetches the details again. Every request shows a
 * ProgressDialog and stores it in loader, so onDestroy can close the latest one.
 */
package com.quavivia.myoffice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity {
    User user;
    Context context;
    TextView txt_name, txt_no, txt_email, txt_designation, txt_dob, txt_blood_group;
    EditText et_name, et_mobile, et_email, et_dob, et_desg, et_status, et_joinDate, et_postingDate;
    FloatingActionButton editProfileButton;
    Button btn_submitProfile, btn_cancel;
    ImageView profile_img;
    CollapsingToolbarLayout collapsingToolbar;
    LinearLayout profileLV, editProfileLV;
    String emp_status, pDate, jDate;
    AlertDialogManager alert = new AlertDialogManager();
    // The loader shown last, dismissed when the screen is destroyed.
    ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stored user supplies the toolbar title here and the UID sent with both requests.
        user = UserPreference.getInstance(context).getPreference();

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
        collapsingToolbar.setTitle(user.getUserName());

        profileLV = (LinearLayout) findViewById(R.id.profileLV);
        editProfileLV = (LinearLayout) findViewById(R.id.editProfileLV);

        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_no = (TextView) findViewById(R.id.txt_no);
        txt_designation = (TextView) findViewById(R.id.txt_designation);
        txt_dob = (TextView) findViewById(R.id.txt_dob);
        txt_blood_group = (TextView) findViewById(R.id.txt_blood_group);
        profile_img = (ImageView) findViewById(R.id.person_photo);
        editProfileButton = (FloatingActionButton) findViewById(R.id.editProfileButton);
        // The listener reads et_* fields that are only assigned below. This is fine because a
        // click can only run after onCreate has finished.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileLV.setVisibility(View.GONE);
                editProfileLV.setVisibility(View.VISIBLE);
                et_name.setText(txt_name.getText().toString());
                et_mobile.setText(txt_no.getText().toString());
                et_dob.setText(txt_dob.getText().toString());
                et_email.setText(txt_email.getText().toString());
                et_desg.setText(txt_designation.getText().toString());
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);
        et_dob = (EditText) findViewById(R.id.et_dob);
        et_desg = (EditText) findViewById(R.id.et_designation);


        btn_submitProfile = (Button) findViewById(R.id.btn_submit_edit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // Cancel throws away the form: it empties every field and shows the profile views again
        // without contacting the server.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_name.setText("");
                et_mobile.setText("");
                et_dob.setText("");
                et_email.setText("");
                et_desg.setText("");
                profileLV.setVisibility(View.VISIBLE);
                editProfileLV.setVisibility(View.GONE);

            }
        });

        btn_submitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserProfile();
            }
        });

        // The fetch starts last, after every view it writes into has been looked up.
        userProfileDetails();
    }

    /**
     * Maps a designation name to the id string the edit request sends. The match is exact, so only
     * the spellings listed here are recognised; anything else falls back to "4". For example,
     * "Tech Manager" gives "13" but "TECH MANAGER" gives "4". A null name would throw, because a
     * switch on a String dereferences it.
     */
    private String getDesignationID(String designationName) {
        String desigId = "4";
        switch (designationName) {
            case "CEO":
            case "ceo":
                desigId = "1";
                break;

            case "Director":
            case "director":
                desigId = "2";
                break;

            case "COO":
            case "coo":
                desigId = "3";
                break;

            case "BA":
            case "ba":
                desigId = "5";
                break;

            case "Co Founder":
            case "co founder":
            case "Co founder":
            case "co Founder":
                desigId = "6";
                break;

            case "Web Designer":
            case "web designer":
            case "web Designer":
            case "Web designer":
                desigId = "7";
                break;

            case "Software Dev":
            case "software dev":
            case "Software dev":
            case "software Dev":
                desigId = "8";
                break;

            case "Sys Admin":
            case "sys admin":
            case "Sys admin":
            case "sys Admin":
                desigId = "9";
                break;

            case "Data Entry Oprator":
            case "data entry oprator":
                desigId = "10";
                break;

            case "Tester":
            case "tester":
                desigId = "11";
                break;

            case "Marketing Exicutive":
            case "marketing exicutive":
                desigId = "12";
                break;

            case "Tech Manager":
            case "tech manager":
                desigId = "13";
                break;

            case "Training and HR":
                desigId = "14";
                break;

            case "CA":
            case "ca":
                desigId = "15";
                break;

            case "Project Coordinator":
            case "project coordinator":
                desigId = "16";
                break;

            case "Training Head":
            case "training head":
                desigId = "17";
                break;

            case "Supporting Staff":
            case "supporting staff":
            case "Supporting staff":
            case "supporting Staff":
                desigId = "4";
                break;
        }
        return desigId;
    }


    /**
     * Posts Key and UID to GetEmployeeDetail and fills the profile views from the first entry of
     * the reply's "List". It also saves Status, JoiningDate and PostingDate into fields, because
     * updateUserProfile must send them back unchanged.
     */
    private void userProfileDetails() {
        final ProgressDialog progressdialog = new ProgressDialog(context);
        // Replaces loader, so onDestroy only ever sees the dialog from the most recent request.
        loader = progressdialog;
        progressdialog.setMessage("Please wait...");
        // The dialog cannot be cancelled by the user; only the callback or onDestroy closes it.
        progressdialog.setCancelable(false);
        progressdialog.show();
        AQuery aq = new AQuery(getApplicationContext());
        Map<String, String> params = new HashMap<String, String>();
        //Adding parameters
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        Log.d("Checking params", "params: " + params.keySet());
        aq.ajax(context.getString(R.string.app_url_dotnet)+"GetEmployeeDetail", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json: " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }
                // A null json means the request failed or the reply did not parse; the views keep
                // their earlier text.
                if (json != null) {
                    try {
                        JSONArray list = json.getJSONArray("List");
                        if (list != null) {
                            // An empty "List" throws JSONException here, and so does any missing
                            // key below. The catch then leaves the remaining views unchanged.
                            JSONObject empObject = list.getJSONObject(0);
                            String emp_name = empObject.getString("EmpName");
                            String emp_email = empObject.getString("EmailID");
                            String emp_dob = empObject.getString("DOB");
                            empObject.getString("DOA");
                            String emp_mobile = empObject.getString("MobileNo");
                            String emp_des = empObject.getString("DesignationName");
                            String emp_blood_group = empObject.getString("Blood_Group");
                            // These three values are kept only for the update request and are
                            // never displayed.
                            emp_status = empObject.getString("Status");
                            jDate = empObject.getString("JoiningDate");
                            pDate = empObject.getString("PostingDate");
                            String photo_url = empObject.getString("Image");
                            // Every "~" is removed so the path can be appended to img_url; for
                            // example, "~/img/a.png" becomes "/img/a.png".
                            photo_url = photo_url.replace("~", "");
                            txt_name.setText(emp_name);
                            txt_email.setText(emp_email);
                            txt_no.setText(emp_mobile);
                            txt_dob.setText(emp_dob);
                            txt_designation.setText(emp_des);
                            txt_blood_group.setText(emp_blood_group);
                            AQuery aQuery = new AQuery(context);
                            aQuery.id(profile_img).image(context.getString(R.string.img_url) + photo_url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached both on a null reply and after a JSON error, so the dialog closes unless
                // the screen was already destroyed.
                progressdialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }


    /**
     * Posts the form values to EditUserProfile. The server's "status" field decides between a
     * success alert and an error alert.
     */
    private void updateUserProfile() {
        final ProgressDialog progressdialog = new ProgressDialog(context);
        loader = progressdialog;
        progressdialog.setMessage("Please wait...");
        progressdialog.setCancelable(false);
        progressdialog.show();
        AQuery aq = new AQuery(getApplicationContext());
        Map<String, String> params = new HashMap<String, String>();
        //Adding parameters
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        params.put("Name", et_name.getText().toString());
        params.put("MobileNo", et_mobile.getText().toString());
        params.put("Email", et_email.getText().toString());
        params.put("DOB", et_dob.getText().toString());
        // The id is taken from the displayed designation text, not from et_desg, and goes through
        // getDesignationID.
        params.put("DesignationId", getDesignationID(txt_designation.getText().toString()));
        // These three values come from the last successful fetch and stay null until one has
        // succeeded.
        params.put("JoiningDate", jDate);
        params.put("PostingDate", pDate);
        params.put("Status", emp_status);

        Log.d("Checking params", "params: " + params.keySet());

        aq.ajax(context.getString(R.string.app_url_dotnet)+"EditUserProfile", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json: " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }
                try {
                    if (json != null) {
                        // getString throws if "status" is absent; the catch then skips the alert
                        // but still closes the dialog.
                        String status_code = json.getString("status");
                        // A reply without "Error" reads it as "", so its status still decides the
                        // alert.
                        String error_msg = json.optString("Error");
                        // Only "1", compared case-insensitively, counts as success; any other
                        // value shows the server's Error text.
                        if (status_code.equalsIgnoreCase("1")) {
                            // The profile is shown again, fetched anew, in place of the form.
                            profileLV.setVisibility(View.VISIBLE);
                            editProfileLV.setVisibility(View.GONE);
                            // The refetch opens its own dialog and makes it the loader. This
                            // request's dialog is still closed below.
                            userProfileDetails();
                            alert.showAlertDialog(context, "Success", "Profile Updated Successfully.", true);
                        } else {
                            alert.showAlertDialog(context, "Error", error_msg, false);
                        }
                    } else {
                        // A null reply is treated as a connection failure whatever the actual
                        // cause was.
                        alert.showAlertDialog(context, "Sorry! Not connected to internet.", "Connection Error", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every alert path and after a JSON error; it is skipped only when the
                // screen is gone.
                progressdialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }


    @Override
    protected void onDestroy() {
        // loader is always set, because onCreate calls userProfileDetails. Dialogs whose callbacks
        // returned early would otherwise stay open, so the latest one is closed here before the
        // window goes away.
        loader.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, simply closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
