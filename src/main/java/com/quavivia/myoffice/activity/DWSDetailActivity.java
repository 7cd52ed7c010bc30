/*
 * Shows the task rows (project, description, working hours) recorded for one user on one day. For
 * a user whose type is HR, the employee id and date come from the launching intent, and dwsDetails
 * runs at once with the date row hidden. For anyone else the date row shows, and picking a date
 * sets the text field, the date field and the static DWSDetailAdapter.strDate, then calls
 * dwsDetails for the signed-in user's own id. dwsDetails posts to GetDailyDetail and, on status
 * "1" with rows, refills dws_list, which initializeAdapter bound to the adapter, and shows the
 * list container.
 */
package com.quavivia.myoffice.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.DWSDetailAdapter;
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

public class DWSDetailActivity extends AppCompatActivity {

    /**
     * Static, so shared by every instance; after a load it holds the index of the last row parsed.
     */
    static int adapter_id;
    AlertDialogManager alert = new AlertDialogManager();
    Context context;
    LinearLayout rel1,dateLV;
    User user;
    EditText et_date;
    ImageView img_date;
    private int mYear, mMonth, mDay;
    private RecyclerView rv;
    private List<DirectoryModal> dws_list;
    /**
     * Set from the picker in d-M-yyyy form; the adapter received this field's value only once, in
     * initializeAdapter.
     */
    public String date = "";
    Button btn_submit;
    Intent adminIntent;
    /**
     * Request inputs for dwsDetails; both are set in each branch before it is called.
     */
    String empId,taskDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwsdetail);
        context = this;

        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Task Detail");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rel1 = findViewById(R.id.rel1);
        dateLV = findViewById(R.id.dateLayout);

        // The list exists before initializeAdapter so the adapter and the reply handler share one
        // object.
        dws_list = new ArrayList<>();
        rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        initializeAdapter();

        // HR mode sets up no picker, so et_date and img_date are only assigned in the other
        // branch.
        if(user.getUserType().equalsIgnoreCase("HR")){
            dateLV.setVisibility(View.GONE);
            adminIntent = getIntent();
            empId = adminIntent.getStringExtra("EmpId");
            taskDate = adminIntent.getStringExtra("Date");
            // The adapter reads the date through this static field, so it is set before the
            // request starts.
            DWSDetailAdapter.strDate = taskDate;
            dwsDetails();

        }
        else{
            dateLV.setVisibility(View.VISIBLE);
            et_date = findViewById(R.id.et_date);
            et_date.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clears the "Please enter date" error as soon as the field holds any text.
                    if(et_date.getText().length() > 0){
                        et_date.setError(null);
                    }
                }
            });

            img_date = findViewById(R.id.img_date);
            img_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // The picker opens on today's date, taken fresh on each click.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(DWSDetailActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // DatePicker months are zero-based, hence the +1; day 5 of
                                    // month index 2 gives "5-3-" followed by the year, with no
                                    // zero padding.
                                    et_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                                    date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                    DWSDetailAdapter.strDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                                    boolean cancel = false;

                                    if (et_date.getText().toString().equals("")) {
                                        et_date.setError("Please enter date");
                                        cancel = true;
                                    }
                                    if(!cancel){
                                        empId = user.getUserId();
                                        // The date is sent in the same d-M-yyyy text that the
                                        // field shows.
                                        taskDate = et_date.getText().toString();
                                        dwsDetails();
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    // Caps the picker at the current time so no future day can be chosen.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
            });
        }
    }

    private void dwsDetails() {
        // A local dialog, not a field, so only this request's callback can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery aQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", empId);
        params.put("TaskDate", taskDate);

        // Log the request without the key
        Log.d("Checking", "json testing: UID=" + empId + ", TaskDate=" + taskDate);
        aQuery.ajax(context.getString(R.string.app_url_dotnet) + "GetDailyDetail", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                try {
                    if (json != null) {
                        String statusCode = json.getString("status");
                        String Error = json.getString("Error");
                        JSONArray list_array = json.getJSONArray("List");
                        // Only status "1" counts as success; any other value shows the server's
                        // Error text in an alert.
                        if (statusCode.equalsIgnoreCase("1")) {
                            if( list_array != null && list_array.length() > 0){
                                // Old rows are dropped only when new ones arrive; an empty reply
                                // hides the container and leaves the list as it was.
                                dws_list.clear();
                                for (int i = 0; i < list_array.length(); i++) {
                                    DirectoryModal dm = new DirectoryModal();
                                    JSONObject obj = list_array.getJSONObject(i);
                                    // Each row's adapter_id is its index in the reply, 0 for the
                                    // first row.
                                    adapter_id = i;
                                    String ProjectName = obj.getString("ProjectName");
                                    String TaskDescription = obj.getString("TaskDescription");
                                    String WorkingHours = obj.getString("WorkingHours");
                                    dm.setAdapter_id(adapter_id);
                                    dm.setProject_name(ProjectName);
                                    dm.setTaskDescription(TaskDescription);
                                    dm.setWorking_hours(WorkingHours);
                                    dws_list.add(dm);
                                }
                                rel1.setVisibility(View.VISIBLE);
                                rv.getAdapter().notifyDataSetChanged();
                            }else{
                                rel1.setVisibility(View.GONE);
                                // An empty List under status "1" is reported as no record found
                                // rather than as an error.
                                alert.showAlertDialog(DWSDetailActivity.this,"Message", "No Record Found", false);
                                progressDialog.dismiss();
                            }
                        } else {
                            alert.showAlertDialog(DWSDetailActivity.this,"Error", Error, false);
                            progressDialog.dismiss();
                        }
                    } else if (json == null) {
                        // A null json means no JSON object arrived, which is reported as a
                        // connection problem.
                        alert.showAlertDialog(DWSDetailActivity.this,"Error", "Check Your Internet Connection.", false);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch too, so the dialog also closes when a row is missing a key.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    private void initializeAdapter() {
        // Built once over the activity's list; later loads change that list's contents and call
        // notifyDataSetChanged.
        DWSDetailAdapter adapter = new DWSDetailAdapter(getApplicationContext(),dws_list,date);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return true;
    }
}
