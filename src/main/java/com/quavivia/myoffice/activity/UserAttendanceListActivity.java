/*
 * Loads the attendance login and logout records for the current month for the user stored in
 * UserPreference, and lists them. onCreate takes today's date, keeps the month one-based in mMonth
 * and writes today as "d/M/yyyy" into the static date. It then starts attendanceDetails before it
 * sets the adapter. attendanceDetails posts the month, the user's job location ID and the user ID
 * to GetLoginLogOutDetailByMonth. On a status "1" reply with rows, it refills dws_list and
 * notifies the RecyclerView's adapter. A progress dialog covers the request until the callback or
 * onDestroy dismisses it.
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
import com.quavivia.myoffice.adapter.UserAttendanceListAdapter;
import com.quavivia.myoffice.model.DirectoryModal;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAttendanceListActivity extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * This field is static, so every instance shares it, and each onCreate overwrites it with
     * today.
     */
    public static String date;
    LinearLayout rel1;

    private List<DirectoryModal> dws_list;
    private RecyclerView rv;
    private int mYear, mMonth, mDay;
    User user;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attendance_list);
        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Adding 1 makes the month 1 to 12 for Month_Id and the date text, unlike Calendar's 0 to
        // 11.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // No padding is applied: day 5 of the third month gives "5/3/" followed by the year.
        date = mDay + "/" + (mMonth) + "/" + mYear;

        rel1 = findViewById(R.id.rel1);
        dws_list = new ArrayList<>();
        rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The request only starts here. The callback reaches the list through rv.getAdapter(),
        // which initializeAdapter sets on the next line.
        attendanceDetails();
        initializeAdapter();

    }

    private void attendanceDetails() {
        // Dismissed by the callback, or when the screen is destroyed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery androidQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        // Month_Id is sent as an int, while the key and the user's IDs come from the resource and
        // the stored User.
        params.put("Month_Id", mMonth);
        params.put("JobLocationID", user.getUserlocationID());
        params.put("EID", user.getUserId());
        androidQuery.ajax(context.getString(R.string.app_url_dotnet) + "GetLoginLogOutDetailByMonth", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }

                try {
                    if (json != null) {
                        // Status "1" means success. A missing "Error" or "List" key still lets the
                        // alert for the status show.
                        String strStatus = json.getString("status"), strError = json.optString("Error");
                        JSONArray jsonArray_List = json.optJSONArray("List");
                        // Status "1" is success. A missing "status" key throws and goes to the
                        // catch, which shows no alert.
                        if (strStatus.equalsIgnoreCase("1")) {
                            if ((jsonArray_List != null) && (jsonArray_List.length() > 0)) {
                                // The list is cleared only when rows arrived, so an empty reply
                                // leaves the earlier rows in place behind the alert.
                                dws_list.clear();
                                for (int i = 0; i < jsonArray_List.length(); i++) {
                                    DirectoryModal item = new DirectoryModal();
                                    JSONObject row = jsonArray_List.getJSONObject(i);
                                    // getString throws on a missing field. Rows read before that
                                    // stay in dws_list, but the adapter is not notified in the
                                    // catch.
                                    item.setEmp_Id(row.getString("Emp_ID"));
                                    item.setEmp_name((row.getString("EmpName")));
                                    item.setLogin_time((row.getString("Login_Time")));
                                    item.setLogout_time((row.getString("Logout_Time")));
                                    item.setEmp_mobile((row.getString("MobileNo")));
                                    item.setattendancedate((row.getString("Date")));
                                    dws_list.add(item);
                                }
                                rel1.setVisibility(View.VISIBLE);
                                rv.getAdapter().notifyDataSetChanged();
                            } else {
                                // Hiding rel1 removes the list section while the "No Record Found"
                                // alert shows.
                                rel1.setVisibility(View.GONE);
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }
                        } else {
                            alert.showAlertDialog(context, "Error",
                                    strError, false);
                        }
                    } else if (json == null) {
                        alert.showAlertDialog(context, "Error",
                                "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the JSONException path too, since the catch only logs.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    @Override
    protected void onDestroy() {
        // progressDialog is always set here, because onCreate runs attendanceDetails before the
        // screen can be destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void initializeAdapter() {
        // The adapter stays local; the callback finds it through rv.getAdapter().
        UserAttendanceListAdapter adapter = new UserAttendanceListAdapter(getApplicationContext(), dws_list, this);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, closes the screen.
        finish();
        return true;
    }

}
