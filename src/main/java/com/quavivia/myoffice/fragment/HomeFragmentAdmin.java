/*
 * Admin home screen that links its tiles and buttons to other activities and fetches today's
 * attendance summary when the view is created. Six click listeners each start an activity. The
 * three count buttons all open EmployeeListDialog and differ only by a label extra.
 * getAttendanceData posts today's date and a fixed job location to GetAttendanceAbstractDetail. It
 * then appends the returned totals to the button labels, or shows an error alert. A progress
 * dialog blocks the screen until the callback runs, and several dismiss points close it on each
 * outcome, including a thrown exception.
 */
package com.quavivia.myoffice.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.activity.AttendanceListActivity;
import com.quavivia.myoffice.activity.BirthDayActivity;
import com.quavivia.myoffice.activity.EmployeeLeaveListActivity;
import com.quavivia.myoffice.activity.EmployeeListDialog;
import com.quavivia.myoffice.activity.WorkReportActivity;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentAdmin extends Fragment{
    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    LinearLayout layout_leave,layout_birthday,layout_work_report,layout_attendance;
    Button btn_leave,btn_present,btn_absent;
    /**
     * These three fields are refreshed from the device clock each time getAttendanceData runs and
     * are used only to build the Date parameter.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fragment_admin,container,false);

        context = getActivity();

        user = UserPreference.getInstance(context).getPreference();

        layout_birthday=view.findViewById(R.id.layout_bday_admin);
        layout_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), BirthDayActivity.class);
                startActivity(intent);
            }
        });

        btn_absent=view.findViewById(R.id.btn_absent);
        btn_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getActivity(), EmployeeListDialog.class);
                // btn_absent sends label "3", btn_leave "2" and btn_present "1". The target
                // activity is the same for all three.
                intent.putExtra("label","3");
                startActivity(intent);
            }
        });

        btn_leave=view.findViewById(R.id.btn_leave);
        btn_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),EmployeeListDialog.class);
                intent.putExtra("label","2");
                startActivity(intent);
            }
        });

        btn_present=view.findViewById(R.id.btn_present);
        btn_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), EmployeeListDialog.class);
                intent.putExtra("label","1");
                startActivity(intent);
            }
        });


        layout_leave=view.findViewById(R.id.layout_leave_admin);
        layout_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), EmployeeLeaveListActivity.class);
                startActivity(intent);
            }
        });

        layout_work_report=view.findViewById(R.id.layout_work_report);
        layout_work_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WorkReportActivity.class);
                startActivity(intent);
            }
        });

        layout_attendance=view.findViewById(R.id.layout_attendance);
        layout_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AttendanceListActivity.class);
                startActivity(intent);
            }
        });


        // Called once for each view creation. The buttons come freshly from the layout, so the
        // counts are appended to the layout's own text, not to earlier counts.
        getAttendanceData();


        return view;
    }

    private void getAttendanceData() {
        final ProgressDialog progressDialog= new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Uses the device's default time zone, so the date sent is the local calendar day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, hence the +1. There is no zero padding, so day 5 with
        // month index 2 yields "5-3-" followed by the year.
        String date = mDay + "-" + (mMonth + 1) + "-" + mYear;

        Map<String,String> params= new HashMap<>();
        params.put("Key",context.getString(R.string.enc_key));
        // The job location is fixed at 1; this screen never sends another value.
        params.put("JobLocationID","1");
        params.put("Date",date);

        Log.d("Testing","Testing Params: "+params.keySet());


        AQuery a = new AQuery(context);
        // The response is delivered to the callback asynchronously, after onCreateView has
        // returned the view.
        a.ajax(context.getResources().getString(R.string.app_url_dotnet)+"GetAttendanceAbstractDetail",params,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking","url: "+url);
                Log.d("Checking","json: "+json);

                try {
                    if(json!=null){
                        // getString throws JSONException when status is missing, which jumps to
                        // the catch with no alert shown.
                        if(json.getString("status").equalsIgnoreCase("1")){
                            JSONArray jsonArray=json.getJSONArray("List");
                            // Each entry in List appends its own suffix, so a response with two
                            // entries would give each button two bracketed counts.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject data = jsonArray.getJSONObject(i);

                                // Each count is shown beside its button's word, such as
                                // "Present (3)". Each call still throws if its key is missing.
                                btn_present.setText(btn_present.getText() + " (" + data.getString("TotalPresent") + ")");
                                btn_leave.setText(btn_leave.getText() + " (" + data.getString("TotalLeave") + ")");
                                btn_absent.setText(btn_absent.getText() + " (" + data.getString("TotalAbsent") + ")");
                            }

                            // Closes the dialog on the success path; the later check then finds it
                            // not showing.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                        }else{
                            // The dialog is dismissed before the alert so the two are not shown
                            // together.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // Shows the server's Error text. If that key is absent, getString
                            // throws and the catch leaves the user with no message.
                            alert.showAlertDialog(context, "Error", json.getString("Error"), false);

                        }
                    }else{
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A null json reaches this branch, which reports it with a fixed message.
                        alert.showAlertDialog(context,"Error","Response NULL",false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Covers the paths where an exception was thrown before any earlier dismiss ran.
                // On the other paths the dialog is already closed, isShowing is false, and nothing
                // happens.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));


    }


}
