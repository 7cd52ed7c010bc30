/*
 * Shows every employee's permission records, reusing the DirectoryModal model and its leave-named
 * fields. onCreate sets up the toolbar and RecyclerView, starts a POST to
 * GetAllEmpPermissionDetails, and then attaches a PermissionListAdapter built on leave_list. The
 * callback refills leave_list in place and refreshes the adapter, or shows an alert for an empty
 * list, a failure status or a missing reply. A progress dialog local to the request is dismissed
 * at the end of the callback.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.PermissionListAdapter;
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

public class EmployeePermissionListActivity extends AppCompatActivity{


    /**
     * Created once in onCreate and handed to the adapter. The callback clears and refills this
     * same object instead of replacing it.
     */
    private List<DirectoryModal> leave_list;
    private RecyclerView rv;
    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);

        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Permission Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        leave_list = new ArrayList<>();
        rv = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The callback reads the adapter through rv.getAdapter(), which initializeAdapter attaches
        // on the next line.
        leaveDetails();
        initializeAdapter();
    }

    private void leaveDetails() {

        final ProgressDialog dialog_request = new ProgressDialog(this);
        dialog_request.setMessage("Please wait...");
        dialog_request.setCancelable(false);
        dialog_request.show();

        final AQuery aq = new AQuery(getApplicationContext());

        final Map<String,Object> params1 = new HashMap<String,Object>();
        // The key string resource is the only request parameter.
        params1.put("Key",context.getString(R.string.enc_key));

        String url = context.getString(R.string.app_url_dotnet)+"GetAllEmpPermissionDetails";
        aq.ajax(url, params1, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                Log.d("Checking", "json testing: " + url + " " + object);

                try {
                    if(object!=null) {

                        String statusmsg = object.getString("status");
                        // getString and getJSONArray throw if Error or List is absent, even on a
                        // success reply. The catch below then prints the error without showing any
                        // alert.
                        String error = object.getString("Error");
                        JSONArray jsonArray = object.getJSONArray("List");

                        // For example, status "1" with 2 rows replaces leave_list with 2 records,
                        // and status "1" with an empty List shows "No Record Found". Any other
                        // status shows the Error text.
                        if(statusmsg.equalsIgnoreCase("1")) {
                            if (jsonArray != null && jsonArray.length() > 0) {

                                leave_list.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    // Permission fields go into the leave-named setters: Duration
                                    // as the leave type, Days as the number of days, HR_Reason as
                                    // the HR remarks and ModifiedOn as the applied-on date. Time
                                    // goes into its own permission field.
                                    DirectoryModal report = new DirectoryModal();
                                    JSONObject jsonobject = jsonArray.getJSONObject(j);
                                    report.setEmp_Id(jsonobject.getString("UID"));
                                    report.setEmp_name(jsonobject.getString("EmpName"));
                                    report.setLeaveID(jsonobject.getString("Id"));
                                    report.setLeaveAppliedOn(jsonobject.getString("ModifiedOn"));
                                    report.setLeaveType(jsonobject.getString("Duration"));
                                    report.setLeaveFromDate(jsonobject.getString("FromDate"));
                                    report.setLeaveToDate(jsonobject.getString("ToDate"));
                                    report.setNumberOfDaysOnLeave(jsonobject.getString("Days"));
                                    report.setLeaveStatus(jsonobject.getString("Status"));
                                    report.setRemarksByHR(jsonobject.getString("HR_Reason"));
                                    report.setLeaveReason(jsonobject.getString("Reason"));
                                    report.setPermissionTime(jsonobject.getString("Time"));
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
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    // Only printed. A missing key stops the loop with no alert and no refresh, and
                    // the dialog is still dismissed below.
                    e.printStackTrace();
                }
                dialog_request.dismiss();
            }
        }.params(params1).method(AQuery.METHOD_POST));
    }

    private void initializeAdapter(){

        PermissionListAdapter adapter = new PermissionListAdapter(EmployeePermissionListActivity.this, leave_list, EmployeePermissionListActivity.this);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

}
