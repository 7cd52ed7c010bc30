/*
 * Shows every employee's leave records in a searchable list. onCreate sets up the toolbar, the
 * search field and the RecyclerView, starts a POST to GetAllEmpLeaveDetails through leaveDetails,
 * and then attaches a LeaveListAdapter built on leave_list. The request callback fills that same
 * leave_list in place and tells the adapter to refresh, while typed search text is passed to the
 * adapter's filter. A blocking progress dialog covers the request and is dismissed by the callback
 * or by onDestroy.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.LeaveListAdapter;
import com.quavivia.myoffice.model.DirectoryModal;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeLeaveListActivity extends AppCompatActivity{


    /**
     * Shared by the request callback, which clears and refills it, and by the adapter built in
     * initializeAdapter. It is assigned only once, in onCreate, so the callback and the adapter
     * work on the same object.
     */
    private List<DirectoryModal> leave_list;
    private RecyclerView rv;
    /**
     * Stays null until initializeAdapter runs, which is why the query listener checks it before
     * filtering.
     */
    LeaveListAdapter adapter;
    SearchView searchView;
    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Kept as a field rather than a local so onDestroy can dismiss it. leaveDetails sets it during
     * onCreate, before onDestroy can run.
     */
    ProgressDialog dialog_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);

        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Leave Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        leave_list = new ArrayList<>();
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setQueryHint("Search here");
        // The field is expanded here, and the delayed task below clears its focus 300 ms later.
        searchView.onActionViewExpanded();
        searchView.setIconified(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clear focus here from edittext
                searchView.clearFocus();
            }
        }, 300);

        // Tapping the view expands the field again so the user can type.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // leaveDetails only starts the request. Its callback reaches the adapter through
        // rv.getAdapter(), which initializeAdapter sets at the end of onCreate.
        leaveDetails();
        search(searchView);

        initializeAdapter();
    }

    private void search(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if(adapter != null) {
                    // Each change, including clearing the text to empty, re-runs the adapter's
                    // filter with the full current text.
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    private void leaveDetails() {

        // The dialog is not cancelable, so the screen stays blocked until the callback dismisses
        // it, or until the screen is destroyed.
        dialog_request = new ProgressDialog(this);
        dialog_request.setMessage("Please wait...");
        dialog_request.setCancelable(false);
        dialog_request.show();

        final AQuery aq = new AQuery(getApplicationContext());

        final Map<String,Object> params1 = new HashMap<String,Object>();
        // The key string resource is the only request parameter, and it is passed again through
        // .params() below.
        params1.put("Key",context.getString(R.string.enc_key));

        String url = context.getString(R.string.app_url_dotnet)+"GetAllEmpLeaveDetails";
        aq.ajax(url, params1, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                Log.d("Checking", "json testing: " + url + " " + object);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }

                try {
                    if(object!=null) {

                        // "Error" and "List" may be missing: a failure reply still shows its Error,
                        // and a success reply without List shows "No Record Found".
                        String statusmsg = object.getString("status");
                        String error = object.optString("Error");
                        JSONArray jsonArray = object.optJSONArray("List");

                        // Only status "1" counts as success. For example, status "1" with a List
                        // of 3 rows clears leave_list, adds 3 records and refreshes, while any
                        // other status shows the Error text.
                        if(statusmsg.equalsIgnoreCase("1")) {
                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Cleared only when new rows arrived, so an empty success reply
                                // leaves any earlier rows in place.
                                leave_list.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    DirectoryModal report = new DirectoryModal();
                                    JSONObject jsonobject = jsonArray.getJSONObject(j);
                                    // getString throws JSONException for any missing key, which
                                    // sends control to the catch block below.
                                    report.setEmp_Id(jsonobject.getString("UID"));
                                    report.setEmp_name(jsonobject.getString("EmpName"));
                                    report.setLeaveID(jsonobject.getString("ID"));
                                    report.setLeaveAppliedOn(jsonobject.getString("CurrentDate"));
                                    report.setLeaveType(jsonobject.getString("LeaveType"));
                                    report.setLeaveFromDate(jsonobject.getString("FromDate"));
                                    report.setLeaveToDate(jsonobject.getString("ToDate"));
                                    report.setNumberOfDaysOnLeave(jsonobject.getString("NumberOfDays"));
                                    report.setLeaveStatus(jsonobject.getString("Status"));
                                    report.setRemarksByHR(jsonobject.getString("RemarkByHR"));
                                    report.setLeaveReason(jsonobject.getString("LeaveReason"));
                                    leave_list.add(report);
                                }
                                rv.getAdapter().notifyDataSetChanged();
                            }else{
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }

                        }else{
                            alert.showAlertDialog(context, "Error", error, false);
                        }

                    }
                    else if(object == null){
                        // A null object means no JSON object was received, and it is reported as
                        // no response.
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A row that cannot be read stops the list there: the rows read so far show,
                    // with the alert.
                    rv.getAdapter().notifyDataSetChanged();
                    alert.showAlertDialog(context, "Error", "No Response", false);
                }
                // Reached after each handled outcome, so the dialog closes after success, alerts
                // and JSON errors alike.
                dialog_request.dismiss();
            }
        }.params(params1).method(AQuery.METHOD_POST));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the non-cancelable dialog does not outlive its
        // window. Dismissing a dialog that the callback already closed does nothing.
        dialog_request.dismiss();
        super.onDestroy();
    }

    private void initializeAdapter(){
        adapter = new LeaveListAdapter(EmployeeLeaveListActivity.this, leave_list, EmployeeLeaveListActivity.this);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return true;
    }

}
