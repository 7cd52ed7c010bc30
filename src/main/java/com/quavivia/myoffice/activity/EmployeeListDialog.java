/*
 * Lists today's employees in one attendance category, chosen by the "label" extra, showing each
 * name and mobile number. onCreate titles the toolbar from that extra, prepares the RecyclerView,
 * starts a POST to GetAllEmployeeDetailLocationWise and attaches an EmployeeListAdapter built on
 * list_leave. The request callback refills list_leave in place and refreshes the adapter. It shows
 * a toast when the reply holds no rows, or an alert when the status is not "1" or no reply
 * arrived.
 */
package com.quavivia.myoffice.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.EmployeeListAdapter;
import com.quavivia.myoffice.model.ReportsModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeListDialog extends AppCompatActivity {

    public Activity activity;
    private Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    private ProgressDialog listProgressDialog;
    private List<ReportsModel> list_leave;
    EmployeeListAdapter adapter;
    private RecyclerView rv;

    /**
     * Holds the "label" extra, which picks the toolbar title and is sent to the server as
     * EmptType.
     */
    public String empType = "";
    /**
     * Set from the current date in GetAllEmployeeDetailLocationWise, just before the Date
     * parameter is built.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.employee_list_dialog);

        activity = this;
        context = this;
        user = UserPreference.getInstance(context).getPreference();

        // Precondition: the starting intent carries a "label" extra, because its value is compared
        // immediately below.
        empType = getIntent().getStringExtra("label");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Values "1", "3" and "2" set the titles below, and any other value keeps the toolbar's
        // default title.
        if(empType.equalsIgnoreCase("1")) {
            toolbar.setTitle("Present Attendance Record");
        }else if(empType.equalsIgnoreCase("3")){
            toolbar.setTitle("Absent Attendance Record");
        }else if(empType.equalsIgnoreCase("2")){
            toolbar.setTitle("On Leave Attendance Record");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        list_leave = new ArrayList<>();
        // Only starts the request. The callback uses rv.getAdapter(), which initializeAdapter sets
        // on the next line.
        GetAllEmployeeDetailLocationWise();
        initializeAdapter();
    }

    private void GetAllEmployeeDetailLocationWise() {

        // Local and final so the callback can dismiss it. It is not cancelable, so the screen
        // waits for the reply.
        final ProgressDialog dialog_request = new ProgressDialog(this);
        dialog_request.setMessage("Please Wait...");
        dialog_request.setCancelable(false);
        dialog_request.show();

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        // Joins day, month and year with dashes and no zero padding. Calendar.MONTH counts from 0,
        // so day 5 of the third month gives "5-3-" followed by the year.
        String date = mDay+"-"+(mMonth+1)+"-"+mYear;

        final Map<String,Object> params = new HashMap<String,Object>();
        params.put("Key",context.getString(R.string.enc_key));
        params.put("EmptType",empType);
        // Sent as a fixed value on every request.
        params.put("JobLocationID","1");
        params.put("Date", date);

        Log.d("Testing","Testing Params: "+params);

        AQuery aq = new AQuery(context);

        String url = context.getString(R.string.app_url_dotnet)+"GetAllEmployeeDetailLocationWise";
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String urls, JSONObject response, AjaxStatus status) {


                try {
                    if(response!=null)
                    {
                        String statusmsg = response.getString("status");

                        if(statusmsg.equalsIgnoreCase("1")) {

                            // getJSONArray throws when List is absent, and the broad catch below
                            // then only prints the error, with no alert.
                            JSONArray jsonArray = response.getJSONArray("List");

                            // Cleared before filling, so a success reply with an empty List leaves
                            // the list empty and triggers the toast below.
                            list_leave.clear();

                            for(int i=0; i<jsonArray.length(); i++)
                            {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                ReportsModel report = new ReportsModel();
                                report.setUID(jsonObj.getString("UID"));
                                report.setEmpName(jsonObj.getString("EmpName"));
                                report.setMobileNo(jsonObj.getString("MobileNo"));
                                list_leave.add(report);
                            }

                            rv.getAdapter().notifyDataSetChanged();

                            // Checked after refreshing, so an empty reply shows an empty list with
                            // a short toast instead of an alert.
                            if(list_leave.size()<=0){
                                Toast.makeText(context,"No Record found",Toast.LENGTH_SHORT).show();
                            }

                        }else {

                            // getString throws if Error is missing, so a failure reply without
                            // that key shows no dialog.
                            String error = response.getString("Error");
                            alert.showAlertDialog(context,"Oops!!",error,false);
                        }
                    }
                    else
                    {
                        alert.showAlertDialog(context,"Error","Response NULL",false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog_request.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));


    }

    private void initializeAdapter(){

        adapter = new EmployeeListAdapter(context,list_leave,activity);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
