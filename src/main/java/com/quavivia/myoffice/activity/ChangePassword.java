/*
 * Validates the old, new and confirm password fields on the device, then posts the user id with
 * the old and new passwords to the ChangePassword service. The submit listener calls
 * changePassword only when every check passes. On status "1" the callback shows a success dialog
 * and clears all three fields; otherwise it shows the server's Error text. The user id comes from
 * the stored preference, which onCreate reads once.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password: old, new and confirm fields, posted to ChangePassword.
 */
public class ChangePassword extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Read once in onCreate; its id is sent as UID with each request.
     */
    User user;
    EditText et_old_password, et_new_password, et_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Change Password");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        Button btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are taken as typed and never trimmed, so a password made only of
                // spaces counts as non-empty.
                String oldPassword = et_old_password.getText().toString();
                String newPassword = et_new_password.getText().toString();
                String confirmPassword = et_confirm_password.getText().toString();
                // Every check runs, so each wrong field shows its own error.
                boolean cancel = false;
                if (oldPassword.isEmpty()) {
                    et_old_password.setError("Please enter old password");
                    cancel = true;
                }
                if (newPassword.isEmpty()) {
                    et_new_password.setError("Please enter new password");
                    cancel = true;
                }
                if (confirmPassword.isEmpty()) {
                    et_confirm_password.setError("Please confirm new password");
                    cancel = true;
                } else if (!confirmPassword.equals(newPassword)) {
                    et_confirm_password.setError("Passwords do not match");
                    cancel = true;
                }
                // Any failed check skips the request; the setError messages stay on their fields
                // until the user edits them.
                if (!cancel) {
                    changePassword(oldPassword, newPassword);
                }
            }
        });
    }

    private void changePassword(String oldPassword, String newPassword) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AQuery aQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        // Both passwords are sent exactly as entered, with no further checks here.
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        aQuery.ajax(context.getString(R.string.app_url_dotnet) + "ChangePassword", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                try {
                    if (json != null) {
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            alert.showAlertDialog(context, "Success", "Password changed successfully", true);
                            // The fields are cleared only on success, so a rejected attempt keeps
                            // the typed values for another try.
                            et_old_password.setText("");
                            et_new_password.setText("");
                            et_confirm_password.setText("");
                        } else {
                            // A missing Error key throws a JSONException, and the dialog is still
                            // dismissed below.
                            alert.showAlertDialog(context, "Error", json.getString("Error"), false);
                        }
                    } else {
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path, including a null response and a JSONException.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
