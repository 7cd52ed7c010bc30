/*
 * Shows the signed-in user's leave applications in a vertical list. onCreate loads the stored
 * User, sets up the RecyclerView, starts the request and attaches the adapter. The request's
 * callback refills list_leave, which is the same list handed to the adapter, and then signals the
 * change. When the server reports status "0" or returns no rows, the callback reveals the error
 * layout instead. A blocking progress dialog covers the request and is dismissed once the reply
 * has been handled.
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
import com.androidquery.util.Constants;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.ViewLeaveStatusAdapter;
import com.quavivia.myoffice.model.LeaveStatusModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveStatus extends AppCompatActivity {
    Context context;
    /**
     * Used only when the callback gets no JSON object back at all.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Hidden message layout, made visible when there is nothing to list.
     */
    LinearLayout error;

    /**
     * Stored session; its user id is the only value sent with the request besides the key.
     */
    User user;

    private RecyclerView recycler_leave_status;
    /**
     * Rows for the list; filled by the request callback and also the data given to the adapter.
     */
    private List<LeaveStatusModel> list_leave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Leave Status");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here, because showLeaves needs its user id for the request.
        user = UserPreference.getInstance(context).getPreference();

        error = findViewById(R.id.layout_error);

        list_leave = new ArrayList<LeaveStatusModel>();
        recycler_leave_status = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_leave_status.setLayoutManager(layoutManager);
        recycler_leave_status.setHasFixedSize(true);
        // The adapter attached next is given list_leave, which the callback refills before calling
        // notifyDataSetChanged on the RecyclerView's adapter.
        showLeaves();
        initializeAdapter();

    }

    /**
     * Posts the key and user id to GetApplyLeaveDetail and turns each row of the reply's List into
     * a LeaveStatusModel. The dialog is not cancelable, so the screen stays blocked until the
     * callback dismisses it.
     */
    private void showLeaves() {
        final ProgressDialog pDialog = new ProgressDialog(LeaveStatus.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        AQuery aq = new AQuery(getApplicationContext());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", context.getString(R.string.enc_key));
        map.put("UserID", user.getUserId());
        String URL = context.getString(R.string.app_url_dotnet) + "GetApplyLeaveDetail";

        aq.ajax(URL, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json payment record: " + json);

                try {
                    // A null object is treated as a connection problem and gets the alert; every
                    // non-null reply goes through the status check.
                    if (json != null) {
                        String statusmsg = json.getString("status");

                        // Status "0", compared ignoring case, means no data. Any other value goes
                        // on to read List, and a reply without List throws and lands in the catch
                        // below.
                        if (statusmsg.equalsIgnoreCase("0")) {
                            error.setVisibility(View.VISIBLE);
                        } else {
                            JSONArray jsonArray = json.getJSONArray("List");

                            // Only a non-empty array replaces the old rows; an empty one leaves
                            // list_leave as it was and shows the error layout.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                list_leave.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LeaveStatusModel lm = new LeaveStatusModel();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Every field is required: getString throws on a missing key,
                                    // which jumps to the catch before notifyDataSetChanged runs.
                                    String start_date = obj.getString("FromDate");
                                    String end_date = obj.getString("ToDate");
                                    String ltype = obj.getString("LeaveType");
                                    // The server's key for the day count contains a space: "Total
                                    // Leave".
                                    String tlday = obj.getString("Total Leave");
                                    String reason = obj.getString("Reason");
                                    String status_leave = obj.getString("Status");
                                    String hr_reason = obj.getString("HR_Reason");

                                    lm.setStart_date(start_date);
                                    lm.setEnd_date(end_date);
                                    lm.setL_type(ltype);
                                    lm.setDay(tlday);
                                    lm.setReason(reason);
                                    lm.setStatus(status_leave);
                                    lm.setHRRemarks(hr_reason);

                                    list_leave.add(lm);
                                }
                                recycler_leave_status.getAdapter().notifyDataSetChanged();
                            } else {
                                error.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (json == null) {
                        alert.showAlertDialog(context,
                                "Error",
                                "Check Your Internet Connection.", false);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // Placed after the try and its catch, so the dialog also closes when parsing
                // throws.
                pDialog.dismiss();

            }
        }.params(map).method(Constants.METHOD_POST));
    }

    private void initializeAdapter() {

        ViewLeaveStatusAdapter adapter = new ViewLeaveStatusAdapter(context, list_leave, LeaveStatus.this);
        recycler_leave_status.setAdapter(adapter);
    }


    /**
     * Any menu item, including the toolbar's up arrow, closes the screen.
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
