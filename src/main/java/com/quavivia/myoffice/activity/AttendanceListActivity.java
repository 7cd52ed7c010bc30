/*
 * Loads today's attendance for all employees at job location 1 from
 * GetAllEmployeeDetailLocationWise and lists each row's id, name, mobile number and login and
 * logout times. onCreate reads today's date once into mYear, mMonth and mDay. It stores the slash
 * form in the static date field for the adapter, sends the dash form to the server, and builds the
 * adapter over attendance_list. The callback fills that list in place, shows the rel1 layout and
 * notifies the adapter. An empty List hides rel1 and shows an alert.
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
import com.quavivia.myoffice.adapter.AttendanceListAdapter;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HR screen: every employee's login and logout today at job location 1.
 */
public class AttendanceListActivity extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    // Today as "d/M/yyyy", shown by AttendanceListAdapter on every row.
    public static String date;
    LinearLayout rel1;

    private List<DirectoryModal> attendance_list;
    private RecyclerView rv;
    /**
     * Today's date, set once in onCreate; mMonth is already 1-based.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 and is stored as 1.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // No zero padding: day 5 of the third month gives "5/3/" followed by the year.
        date = mDay + "/" + mMonth + "/" + mYear;

        rel1 = findViewById(R.id.rel1);
        attendance_list = new ArrayList<>();
        rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The callback runs after onCreate returns, when the adapter is already set.
        attendanceDetails();
        initializeAdapter();
    }

    private void attendanceDetails() {
        // The dialog can't be cancelled by the user and is dismissed only at the end of the
        // callback.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery androidQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        // "0" asks for all employees, whatever their status today.
        params.put("EmptType", "0");
        // The location is fixed at 1 and not taken from the signed-in user.
        params.put("JobLocationID", "1");
        // Dashes here, as HomeFragmentAdmin sends the same date.
        params.put("Date", mDay + "-" + mMonth + "-" + mYear);
        androidQuery.ajax(context.getString(R.string.app_url_dotnet) + "GetAllEmployeeDetailLocationWise", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);

                try {
                    if (json != null) {
                        // Only status "1" is success; otherwise the Error field is shown, and a
                        // missing Error key throws a JSONException that is caught below.
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray_List = json.getJSONArray("List");
                            if (jsonArray_List.length() > 0) {
                                // Old rows are dropped only when new ones arrived.
                                attendance_list.clear();
                                for (int i = 0; i < jsonArray_List.length(); i++) {
                                    DirectoryModal item = new DirectoryModal();
                                    JSONObject row = jsonArray_List.getJSONObject(i);
                                    // The UID is stored as a string, whatever type the server
                                    // sends.
                                    item.setEmp_Id(row.getString("UID"));
                                    item.setEmp_name(row.getString("EmpName"));
                                    // "null" when the employee has not logged in or out; the
                                    // adapter shows ABSENT or Not Logged Out for it.
                                    item.setLogin_time(row.getString("Login_Time"));
                                    item.setLogout_time(row.getString("Logout_Time"));
                                    item.setEmp_mobile(row.getString("MobileNo"));
                                    attendance_list.add(item);
                                }
                                // rel1 is made visible only once rows exist.
                                rel1.setVisibility(View.VISIBLE);
                                rv.getAdapter().notifyDataSetChanged();
                            } else {
                                // An empty List hides rel1 as well as showing the message.
                                rel1.setVisibility(View.GONE);
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }
                        } else {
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

    private void initializeAdapter() {
        AttendanceListAdapter adapter = new AttendanceListAdapter(context, attendance_list, this);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
