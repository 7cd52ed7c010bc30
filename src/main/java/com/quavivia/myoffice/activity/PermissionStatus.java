/*
 * Lists the signed-in user's permission requests fetched from a remote service. onCreate sets up
 * the toolbar and a vertical RecyclerView. showPermissions then posts the key and user id and,
 * when the JSON reply arrives, fills list_leave, which the ViewLeaveStatusAdapter created in
 * initializeAdapter shares and displays. A blocking progress dialog covers the request and is
 * dismissed when the callback ends, whatever the outcome. A status of "0" or an empty list reveals
 * the error layout, and a null reply shows an alert.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.ViewLeaveStatusAdapter;
import com.quavivia.myoffice.model.LeaveStatusModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionStatus extends AppCompatActivity {

    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Shared with the adapter by reference; the callback clears and refills this same list before
     * notifying, so replacing it with a new instance would leave the adapter showing the old one.
     */
    private List<LeaveStatusModel> list_leave;
    private RecyclerView recycler_leave_status;
    /**
     * Layout made visible when the service reports status "0" or returns an empty "List".
     */
    LinearLayout error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status);
        this.context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Permission Status");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user = UserPreference.getInstance(this.context).getPreference();

        error = (LinearLayout) findViewById(R.id.layout_error);

        list_leave = new ArrayList<>();
        recycler_leave_status = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_leave_status.setLayoutManager(layoutManager);
        recycler_leave_status.setHasFixedSize(true);

        // This only starts the request; AQuery delivers the callback later on the main thread, so
        // the adapter set on the next line is already in place when the callback calls
        // getAdapter().
        showPermissions();
        initializeAdapter();
    }

    private void showPermissions() {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(PermissionStatus.this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the screen stays blocked until the callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery aq = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        String url = context.getString(R.string.app_url_dotnet) + "GetPermissionDetail";
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json payment record: " + json);
                try {
                    if (json != null) {
                        // Status is compared as a string ignoring case; "0" means nothing to show,
                        // and any other value leads to reading the "List" array.
                        if (json.getString("status").equalsIgnoreCase("0")) {
                            error.setVisibility(View.VISIBLE);
                        } else {
                            // getJSONArray throws JSONException if "List" is missing; the catch
                            // below only logs it, and the list stays as it was.
                            JSONArray jsonArray = json.getJSONArray("List");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                list_leave.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LeaveStatusModel model = new LeaveStatusModel();
                                    JSONObject json_work = jsonArray.getJSONObject(i);
                                    // Each field is read with getString, so an entry missing any
                                    // of these keys throws and ends the loop; entries added before
                                    // it stay in the list, but the adapter is not notified.
                                    String start_date = json_work.getString("FromDate");
                                    String end_date = json_work.getString("ToDate");
                                    String l_type = json_work.getString("Duration");
                                    String day = json_work.getString("Days");
                                    String reason = json_work.getString("Reason");
                                    String leave_status = json_work.getString("Status");
                                    String hr_remarks = json_work.getString("HR_Reason");

                                    model.setStart_date(start_date);
                                    model.setEnd_date(end_date);
                                    model.setL_type(l_type);
                                    model.setDay(day);
                                    model.setReason(reason);
                                    model.setStatus(leave_status);
                                    model.setHRRemarks(hr_remarks);
                                    list_leave.add(model);

                                }
                                recycler_leave_status.getAdapter().notifyDataSetChanged();
                            } else {
                                error.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (json == null) {
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes after a JSON error or a null reply as
                // well.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    private void initializeAdapter() {
        ViewLeaveStatusAdapter adapter = new ViewLeaveStatusAdapter(context, list_leave, this);
        recycler_leave_status.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
