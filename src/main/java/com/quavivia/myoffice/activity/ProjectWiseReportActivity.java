/*
 * Lets the user pick a project, an employee and a from/to date range, then posts them to a report
 * service and lists each returned row with a summed hours total. onCreate wires the views and
 * starts two asynchronous POST requests that fill the project and employee spinner lists, and the
 * spinner listeners store the chosen ids in selected_project and selected_emp. The search button
 * checks the inputs and calls taskDetails, which rebuilds dws_list, the list the RecyclerView
 * adapter was created with. The screen shows either the filter layout or the result layout, and
 * the toolbar action either returns to the filter or closes the activity.
 */
package com.quavivia.myoffice.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.ProjectListAdapter;
import com.quavivia.myoffice.model.DirectoryModal;
import com.quavivia.myoffice.model.SpinnerModel;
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

public class ProjectWiseReportActivity extends AppCompatActivity {

    EditText et_date,et_to_date;
    /**
     * Today's date, captured once in onCreate, is the initial date of both pickers, so each picker
     * opens on today rather than on the last chosen date.
     */
    private int mYear, mMonth, mDay;
    ImageView img_date,img_to_date;
    Button btn_search;
    TextView  txt_total;
    /**
     * filterLV holds the search inputs and rel1 holds the results. taskDetails and
     * onOptionsItemSelected keep one of them visible and the other gone.
     */
    LinearLayout filterLV,rel1;
    User user;
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    ProjectListAdapter adapter;
    private RecyclerView rv;
    /**
     * Report rows are handed to ProjectListAdapter in initializeAdapter. taskDetails clears and
     * refills this same list object, so it must not be reassigned.
     */
    private List<DirectoryModal> dws_list;
    ArrayAdapter<SpinnerModel> emp_adapter;
    ArrayAdapter<SpinnerModel> project_adapter;
    List<SpinnerModel> list_project;
    List<SpinnerModel> list_emp;
    Spinner spinner_project;
    Spinner spinner_emp;
    /**
     * These hold the id of the current spinner choice, and each is null until its spinner reports
     * a selection. The placeholder entries carry the id "0".
     */
    String selected_project,selected_emp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectreport);
        context = this;
        //user data preference instantiate
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Task Report Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        et_date = (EditText)findViewById(R.id.et_date);
        img_date = (ImageView)findViewById(R.id.img_date);
        txt_total = (TextView)findViewById(R.id.txt_total);

        rel1 = (LinearLayout)findViewById(R.id.rel1);
        et_to_date = (EditText)findViewById(R.id.et_to_date);
        img_to_date = (ImageView)findViewById(R.id.img_to_date);

        filterLV = (LinearLayout)findViewById(R.id.layout_filter);
        dws_list=new ArrayList<>();
        rv=(RecyclerView)findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        // Must run after dws_list is created and rv is found, because the adapter is built from
        // the list and attached to rv.
        initializeAdapter();

        list_project = new ArrayList<>();
        // The request is asynchronous, and its callback uses project_adapter, which is assigned
        // just below.
        projectList();

        spinner_project = (Spinner) findViewById(R.id.spinner_project);
        // Both the closed spinner view and its dropdown rows are drawn left-aligned in black, and
        // the same text color is applied at every position.
        project_adapter = new ArrayAdapter<SpinnerModel>(this, android.R.layout.simple_spinner_item, list_project) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                     if (position == 0) {
                      tv.setTextColor(Color.BLACK);
                       } else {
                      tv.setTextColor(Color.BLACK);
                    }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                     if (position == 0) {
                      tv.setTextColor(Color.BLACK);
                 } else {
                      tv.setTextColor(Color.BLACK);
                     }
                return view;
            }
        };

        project_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_project.setAdapter(project_adapter);
        spinner_project.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        SpinnerModel item = (SpinnerModel)parent.getItemAtPosition(position);
                        // Choosing the "Please Select" placeholder stores "0", and the search
                        // button rejects that value.
                        selected_project = item.id;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        list_emp = new ArrayList<>();
        employeeList();

        spinner_emp = (Spinner) findViewById(R.id.spinner_emp);
        emp_adapter = new ArrayAdapter<SpinnerModel>(this, android.R.layout.simple_spinner_item, list_emp) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                if (position == 0) {
                    tv.setTextColor(Color.BLACK);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                if (position == 0) {
                    tv.setTextColor(Color.BLACK);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        emp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_emp.setAdapter(emp_adapter);
        spinner_emp.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        SpinnerModel item = (SpinnerModel)parent.getItemAtPosition(position);
                        // The "All" entry stores "0", and taskDetails sends that value as UID.
                        selected_emp = item.id;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = et_date.getText().toString();
                if (msg.length() > 0) {
                    et_date.setError(null);
                }
            }
        });
        img_date.setOnClickListener(new EditText.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd=new DatePickerDialog(ProjectWiseReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Pads the day to two digits. For example, a dayOfMonth of 5
                                // becomes "05" and 12 stays "12".
                                String str_day = "";
                                if (dayOfMonth < 10) {
                                    str_day = "0" + dayOfMonth;
                                } else {
                                    str_day = "" + dayOfMonth;
                                }

                                // DatePicker months are zero-based, so one is added. For example,
                                // monthOfYear 0 becomes "01".
                                int real_month = monthOfYear;
                                real_month = real_month + 1;
                                String str_real_month = "";
                                if (real_month < 10) {
                                    str_real_month = "0" + real_month;
                                } else {
                                    str_real_month = "" + real_month;
                                }
                                // Writes the date as day/month/year. A day of 5 and a monthOfYear
                                // of 0 give text starting "05/01/", and this exact string is later
                                // sent as FromDate.
                                et_date.setText(str_day + "/" + (str_real_month) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
                long epoch = System.currentTimeMillis();
                // Caps the selectable date at the current time, so future dates cannot be picked.
                dpd.getDatePicker().setMaxDate(epoch);
            }
        });

        et_to_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = et_to_date.getText().toString();
                if (msg.length() > 0) {
                    et_to_date.setError(null);
                }
            }
        });
        img_to_date.setOnClickListener(new EditText.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd=new DatePickerDialog(ProjectWiseReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String str_day = "";
                                if (dayOfMonth < 10) {
                                    str_day = "0" + dayOfMonth;
                                } else {
                                    str_day = "" + dayOfMonth;
                                }

                                int real_month = monthOfYear;
                                real_month = real_month + 1;
                                String str_real_month = "";
                                if (real_month < 10) {
                                    str_real_month = "0" + real_month;
                                } else {
                                    str_real_month = "" + real_month;
                                }
                                // Uses the same two-digit day/month/year format as the from-date
                                // picker, and this string is later sent as ToDate.
                                et_to_date.setText(str_day + "/" + (str_real_month) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
                long epoch = System.currentTimeMillis();
                dpd.getDatePicker().setMaxDate(epoch);
            }
        });


        btn_search = (Button) findViewById(R.id.btn_submit);
        btn_search.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Becomes 1 when any check fails. The three checks are separate ifs, so an empty
                // from date, an empty to date and a missing project are all reported in one click.
                // No check compares the two dates.
                int row_sent=0;
               if (et_date.getText().toString().equals("")) {
                   et_date.setError("Please enter from date");
                    row_sent=1;
                 }
                  if (et_to_date.getText().toString().equals("")) {
                      et_to_date.setError("Please enter to date");
                      row_sent=1;
                  }
               // no project is selected until the project list has loaded
               if(selected_project == null || selected_project.equalsIgnoreCase("") || selected_project.equalsIgnoreCase("0")){
                   Toast.makeText(context,"Please select Project",Toast.LENGTH_SHORT).show();
                   row_sent=1;
               }


                // The employee spinner is not checked, so its current id, or null if it has never
                // reported a selection, goes into the request.
                if(row_sent!=1){
                    taskDetails();
                }

            }


        });

    }

    /**
     * Posts the key to GetAllProjectsMaster. On status "1" it rebuilds list_project from the
     * "List" array's PID/ProjectName pairs and refreshes the spinner. On any other status it shows
     * the server's Error text. On a null response it shows a connection alert. A JSONException is
     * only printed, and the list keeps whatever it held.
     */
    private void projectList() {

        Map<String, String> params = new HashMap<>();
        params.put("Key", getString(R.string.enc_key));
        Log.d("Testing", "Testing Params: " + params.keySet());

        new AQuery(getApplicationContext()).ajax(getString(R.string.app_url_dotnet) + "GetAllProjectsMaster", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        Log.d("check", "Check json" + url + " " + json);


                        try {


                            if (json != null) {
                                String str_status = json.getString("status");
                                String str_error = json.getString("Error");
                                if (str_status.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = json.getJSONArray("List");
                                    list_project.clear();
                                    // The placeholder always sits at position 0, ahead of the
                                    // server's projects, so the spinner's initial selection is a
                                    // "0" id that fails validation.
                                    list_project.add(new SpinnerModel(0+"","Please Select"));
                                    Log.d("test", "test array" + jsonArray);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                         String pid = job.getString("PID");
                                        String projectname = job.getString("ProjectName");
                                         list_project.add(new SpinnerModel(pid, projectname));
                                    }
                                    project_adapter.notifyDataSetChanged();
                                } else {
                                    alert.showAlertDialog(context, "Error", str_error, false);
                                }
                            } else{

                                alert.showAlertDialog(context, "Sorry! Not connected to internet.", "Connection Error", false);
                            }

                        } catch (JSONException e) {
                               e.printStackTrace();
                            }

                    }
                }.params(params).method(AQuery.METHOD_POST));
    }

    /**
     * Mirrors projectList for GetAllEmployeeDetail, filling list_emp from UID/EmpName pairs behind
     * an "All" entry with id "0".
     */
    private void employeeList() {

        Map<String, String> params = new HashMap<>();
        params.put("Key", getString(R.string.enc_key));
        Log.d("Testing", "Testing Params: " + params.keySet());

        new AQuery(getApplicationContext()).ajax(getString(R.string.app_url_dotnet) + "GetAllEmployeeDetail", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        Log.d("check", "Check json" + url + " " + json);


                        try {


                            if (json != null) {
                                String str_status = json.getString("status");
                                String str_error = json.getString("Error");
                                if (str_status.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = json.getJSONArray("List");
                                    list_emp.clear();
                                    list_emp.add(new SpinnerModel(0+"","All"));
                                    Log.d("test", "test array" + jsonArray);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        String uid = job.getString("UID");
                                        String empname = job.getString("EmpName");
                                        list_emp.add(new SpinnerModel(uid, empname));
                                    }
                                    emp_adapter.notifyDataSetChanged();
                                } else {
                                    alert.showAlertDialog(context, "Error", str_error, false);
                                }
                            } else{

                                alert.showAlertDialog(context, "Sorry! Not connected to internet.", "Connection Error", false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }.params(params).method(AQuery.METHOD_POST));
    }


    /**
     * Posts the key, employee id, project id and both date strings to ProjectReportDetails. It
     * fills dws_list, shows the summed hours and switches to the result layout. An empty result
     * keeps the filter layout and shows a "No Record Found" alert.
     */
    private void taskDetails() {


        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        // The dialog cannot be cancelled, so it blocks the screen until the callback dismisses it.
        pd.setCancelable(false);
        pd.show();
        AQuery aq = new AQuery(getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("Key", getString(R.string.enc_key));
        params.put("UID", selected_emp);
        params.put("PID", selected_project);
        params.put("FromDate", et_date.getText().toString());
        params.put("ToDate", et_to_date.getText().toString());
        Log.d("Checking","params testing: UID=" + selected_emp + ", PID=" + selected_project
                + ", FromDate=" + params.get("FromDate") + ", ToDate=" + params.get("ToDate"));

        aq.ajax(getString(R.string.app_url_dotnet) + "ProjectReportDetails", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Log.d("Checking","json testing: "+url+" "+json);
                        try {



                            if (json != null) {
                                String str_status=json.getString("status");
                                String Error=String.valueOf(json.getString("Error"));
                                if(str_status.equalsIgnoreCase("1")){
                                    JSONArray jsonArray = json.getJSONArray("List");
                                    // An empty array leaves dws_list untouched and keeps the
                                    // filter layout visible.
                                    if(jsonArray!=null &&jsonArray.length()>0) {
                                        // Cleared only once rows have arrived, so the earlier
                                        // results are replaced rather than appended to.
                                        dws_list.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            DirectoryModal dm = new DirectoryModal();
                                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                                            // Serial numbers are 1-based positions in the
                                            // response. For example, the third row gets "3".
                                            dm.setsNo(String.valueOf(i + 1));
                                            dm.setEmp_Id(String.valueOf(jsonobj.getString("Uid")));
                                            dm.setEmp_name(String.valueOf(jsonobj.getString("Name")));
                                            dm.setWorking_hours(String.valueOf(jsonobj.getString("WorkingHours")));

                                            dws_list.add(dm);
                                        }
                                        // The total adds WorkingHours parsed as doubles. For
                                        // example, "2.5" and "4" give "6.5". A "null" value is
                                        // skipped.
                                        double total=0;

                                        for (int i=0;i<dws_list.size();i++){
                                         if (dws_list.get(i).getWorking_hours().equalsIgnoreCase("null")) continue;
                                         total=total+Double.parseDouble(dws_list.get(i).getWorking_hours());
                                        }
                                        txt_total.setText(String.valueOf(total));
                                        // Shows the results and hides the filter, which the
                                        // toolbar action later reverses.
                                        rel1.setVisibility(View.VISIBLE);
                                        filterLV.setVisibility(View.GONE);
                                        // Notifies the adapter built in initializeAdapter so that
                                        // it redraws from the refilled dws_list.
                                        rv.getAdapter().notifyDataSetChanged();
                                    }else{
                                        rel1.setVisibility(View.GONE);
                                        filterLV.setVisibility(View.VISIBLE);
                                        alert.showAlertDialog(context, "Message", "No Record Found", false);

                                    }
                                 }
                                else{
                                    // A status other than "1" shows the server's Error string as
                                    // the alert message.
                                    alert.showAlertDialog(context,"Error",Error,false);

                                }

                            }
                            else if (json==null) {
                                alert.showAlertDialog(context,"Error","No Response",false);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the dialog is dismissed after a
                        // JSONException as well as after a normal response.
                        pd.dismiss();

                    }
                }.params(params).method(AQuery.METHOD_POST));
    }



    private void initializeAdapter() {
        // The adapter is given dws_list itself, which taskDetails later fills in place. The two
        // empty strings are passed as they stand.
        adapter = new ProjectListAdapter(getApplicationContext(), dws_list,ProjectWiseReportActivity.this,"","");
        rv.setAdapter(adapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the toolbar's up arrow, lands here. From the filter layout it
        // closes the activity, and from the results it goes back to the filter without clearing
        // the entered values. It always returns true, marking the item handled.
        if(filterLV.isShown()){
            finish();
        }
        else {
            rel1.setVisibility(View.GONE);
            filterLV.setVisibility(View.VISIBLE);
        }

        return true;
    }



}
