/*
 * Collects one task entry for the signed-in user and posts it to a web service, after filling a
 * project spinner from the same service. onCreate wires the widgets, presets the times to 9:30 AM
 * and 7:00 PM with 9.30 work hours, and starts projectList, whose reply fills list_project behind
 * the spinner adapter. The two time pickers write shared fields. The 24-hour startHour,
 * startMinute, endHour and endMinute feed startAfterEnd and the work-hours sum, while strStartTime
 * and strEndTime hold the 12-hour text sent to the server. The submit button checks the form and
 * only then calls insertTaskDetails, which builds the task-type list from the checkboxes, posts
 * everything and clears the form on success.
 */
package com.quavivia.myoffice.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.SpinnerModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWSActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed to the alert dialogs and string lookups; the web
     * requests themselves are built with the application context.
     */
    Context context;
    /**
     * Shows the validation errors and the messages from both web replies.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Read from the stored preferences in onCreate. Its user id is sent as EmpId when loading
     * projects and as UID with each task, so it must be loaded before projectList runs.
     */
    User user;

    EditText et_date, et_task_type, et_work_hrs, et_remark,et_start_time,et_end_time,et_task_assigned_by;
    /**
     * Id of the chosen spinner item, taken from SpinnerModel.id. It stays null until the spinner
     * reports a selection and is "0" while the placeholder row is chosen; submit rejects both.
     */
    String selected_project;
    Button btn_submit, btn_cancel;
    Spinner spinner_project;
    ArrayAdapter<SpinnerModel> project_adapter;
    ImageView img_date,img_starttime,img_endtime;
    /**
     * Today's date, refreshed on every click of the date icon and used only as the date picker's
     * starting value.
     */
    private int mYear, mMonth, mDay;

    TimePicker startTime,endTime;
    /**
     * Start and end hold the 12-hour text shown in the time fields, for example "2:05 PM", and are
     * sent as StartTime and EndTime. Clearing the text fields does not reset them. strTaskType is
     * the comma-joined list sent as TaskType.
     */
    private String strStartTime="",strEndTime="",strTaskType="";
    /**
     * 24-hour values from the pickers, compared by startAfterEnd and used for the work-hours sum.
     * The defaults, 9:30 and 19:00, match the preset texts "09:30 AM" and "07:00 PM" and the
     * preset 9.30 work hours.
     */
    int endHour=19,endMinute=0,startHour=9,startMinute=30;
    private CheckBox cb_all,cb_documentation,cb_coding,cb_Meeting,cb_client_interaction,cb_bugfixing,cb_on_tour,cb_code_review,cb_account,cb_business_development,cb_admin_activity,cb_testing,cb_other;


    /**
     * Backing list of the spinner adapter, shared by reference: projectList's callback clears and
     * refills it, then notifies the adapter. It is empty until the reply arrives.
     */
    List<SpinnerModel> list_project;
    /**
     * Created anew on each submit and null before the first one, which onDestroy checks.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dws_new);
        context = this;

        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Task Detail");
        setSupportActionBar(toolbar);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cb_all=(CheckBox)findViewById(R.id.cb_all);
        cb_documentation=(CheckBox)findViewById(R.id.cb_documentation);
        cb_coding=(CheckBox)findViewById(R.id.cb_coding);
        cb_Meeting=(CheckBox)findViewById(R.id.cb_Meeting);
        cb_client_interaction=(CheckBox)findViewById(R.id.cb_client_interaction);
        cb_bugfixing=(CheckBox)findViewById(R.id.cb_bugfixing);
        cb_on_tour=(CheckBox)findViewById(R.id.cb_on_tour);
        cb_code_review=(CheckBox)findViewById(R.id.cb_code_review);
        cb_account=(CheckBox)findViewById(R.id.cb_account);
        cb_business_development=(CheckBox)findViewById(R.id.cb_business_development);
        cb_admin_activity=(CheckBox)findViewById(R.id.cb_admin_activity);
        cb_testing=(CheckBox)findViewById(R.id.cb_testing);
        cb_other=(CheckBox)findViewById(R.id.cb_other);

        // Only cb_all drives the others. Ticking it ticks all twelve task boxes and sets the
        // preset list, and unticking clears them and the list. The single boxes have no listener,
        // so unticking one leaves cb_all ticked. Setting cb_all to the state it already has inside
        // this listener does not call the listener again.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    cb_account.setChecked(true);
                    cb_Meeting.setChecked(true);
                    cb_other.setChecked(true);
                    cb_admin_activity.setChecked(true);
                    cb_all.setChecked(true);
                    cb_client_interaction.setChecked(true);
                    cb_code_review.setChecked(true);
                    cb_coding.setChecked(true);
                    cb_documentation.setChecked(true);
                    cb_bugfixing.setChecked(true);
                    cb_business_development.setChecked(true);
                    cb_testing.setChecked(true);
                    cb_on_tour.setChecked(true);
                    cb_other.setChecked(true);
                    // This preset list is kept as-is by insertTaskDetails while cb_all and every
                    // box are still checked.
                    strTaskType="Coding,Documentation,Meeting,Client Interaction,Bug fixing,Testing,Admin activity,Business development,other,Account,Code review,On tour";
                }
                else
                {
                    cb_account.setChecked(false);
                    cb_Meeting.setChecked(false);
                    cb_other.setChecked(false);
                    cb_admin_activity.setChecked(false);
                    cb_all.setChecked(false);
                    cb_client_interaction.setChecked(false);
                    cb_code_review.setChecked(false);
                    cb_coding.setChecked(false);
                    cb_documentation.setChecked(false);
                    cb_bugfixing.setChecked(false);
                    cb_business_development.setChecked(false);
                    cb_testing.setChecked(false);
                    cb_on_tour.setChecked(false);
                    cb_other.setChecked(false);
                    strTaskType="";
                }

            }
        });

        et_start_time=(EditText)findViewById(R.id.et_start_time);

        et_start_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clears the error that submit sets on an empty field once the field holds text
                // again, for example after a time is picked.
                if (et_start_time.getText().length() > 0){
                    et_start_time.setError(null);
                }
            }
        });

        img_starttime=(ImageView)findViewById(R.id.img_starttime);

        img_starttime.setOnClickListener(new View.OnClickListener() {
            // Opens a 12-hour picker (the false argument) at the current time, not at the start
            // time already shown.
            public void onClick(View v) {

                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog mTimePicker = new TimePickerDialog(DWSActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The 24-hour values are stored before selectedHour is turned into a
                        // 12-hour value below, since startAfterEnd and the work-hours sum need
                        // them.
                        startHour = selectedHour;
                        startMinute = selectedMinute;

                        String am_pm = "";

                        // A calendar set to the picked hour gives the AM or PM half. For example
                        // 14:05 is PM, so the hour becomes 2 and the field reads "2:05 PM", while
                        // 12:40 stays "12:40 PM". The hour is not padded, unlike the preset "09:30
                        // AM".
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        datetime.set(Calendar.MINUTE, selectedMinute);

                        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                            am_pm = "AM";
                        else if (datetime.get(Calendar.AM_PM) == Calendar.PM) {
                            if (selectedHour == 12){
                                // if this is 12p, don't subtract the 12.
                            } else {
                                selectedHour = selectedHour - 12;
                            }
                            am_pm = "PM";
                        }

                        // Minutes below ten get a leading zero, so 9:05 shows as "9:05 AM" rather
                        // than "9:5 AM".
                        if (selectedMinute < 10){
                            et_start_time.setText(selectedHour+":"+"0"+selectedMinute+" "+am_pm);
                            strStartTime=selectedHour+":0"+selectedMinute+" "+am_pm;
                        }
                        else {
                            et_start_time.setText(selectedHour+":"+selectedMinute+" "+am_pm);
                            strStartTime=selectedHour+":"+selectedMinute+" "+am_pm;
                        }

                        if (strEndTime.equalsIgnoreCase("") || strStartTime.equalsIgnoreCase(""))
                        {
                            Toast.makeText(getApplicationContext(),"Start / End Time cannot be blank",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Work hours are recomputed in the final else, whenever the start is not
                            // later than the end, the same hour included. Otherwise a toast appears
                            // and et_work_hrs keeps its value.
                            if (startAfterEnd()) {
                                Toast.makeText(getApplicationContext(),"Start Time Should Be Less Than End Time",Toast.LENGTH_SHORT).show();
                            }
                            else {


                                // The sum is taken from the 24-hour fields, not from the shown
                                // text. Both strings parse to the same day, so the difference is
                                // the span in milliseconds: 9:30 to 19:00 gives 34,200,000 ms.
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                                try {
                                    Date date1 = format.parse(startHour+":"+startMinute);
                                    Date date2 = format.parse(endHour+":"+endMinute);
                                    long difference = date2.getTime() - date1.getTime();
                                    // Range crossing midnight
                                    if(difference < 0) {

                                        Date dateMax = format.parse("24:00");
                                        Date dateMin = format.parse("00:00");
                                        difference = (dateMax.getTime() - date1.getTime()) + (date2.getTime() - dateMin.getTime());
                                    }
                                    // Splits the span into days, hours and minutes. For 34,200,000
                                    // ms: days is 0, hours is 34,200,000 / 3,600,000 = 9, and
                                    // minutes is (34,200,000 - 32,400,000) / 60,000 = 30.
                                    int days = (int) (difference / (1000*60*60*24));
                                    int hours = (int) ((difference - (1000*60*60*24*days)) / (1000*60*60));
                                    int min = (int) (difference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
                                    Log.i("log_tag", "Hours: "+hours+", Mins: "+min);
                                    // Written as hours, then a dot, then two-digit minutes, not as a
                                    // decimal fraction: 9 h 30 min shows as "9.30", not "9.5", and
                                    // 9 h 5 min as "9.05".
                                    et_work_hrs.setText(hours+"."+(min<10 ? "0" : "")+min);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                }, mHour, mMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        // Preset start time, set after its watcher is attached. It matches startHour 9 and
        // startMinute 30.
        et_start_time.setText("09:30 AM");
        strStartTime="09:30 AM";

        et_end_time=(EditText)findViewById(R.id.et_end_time);
        et_end_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (et_end_time.getText().length() > 0){
                    et_end_time.setError(null);
                }
            }
        });

        img_endtime=(ImageView)findViewById(R.id.img_endtime);
        // Mirrors the start picker but writes endHour, endMinute and strEndTime. The work hours
        // are recomputed the same way, so either picker refreshes et_work_hrs once the order is
        // valid.
        img_endtime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog mTimePicker = new TimePickerDialog(DWSActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Stored in 24-hour form before the hour is converted for display, as in
                        // the start picker.
                        endHour = selectedHour;
                        endMinute = selectedMinute;

                        String am_pm = "";

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        datetime.set(Calendar.MINUTE, selectedMinute);

                        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                            am_pm = "AM";
                        else if (datetime.get(Calendar.AM_PM) == Calendar.PM) {
                            if (selectedHour == 12){
                                // if this is 12p, don't subtract the 12.
                            } else {
                                selectedHour = selectedHour - 12;
                            }
                            am_pm = "PM";
                        }

                        if (selectedMinute < 10){
                            et_end_time.setText(selectedHour+":"+"0"+selectedMinute+" "+am_pm);
                            strEndTime=selectedHour+":"+"0"+selectedMinute+" "+am_pm;
                        }
                        else {
                            et_end_time.setText(selectedHour+":"+selectedMinute+" "+am_pm);
                            strEndTime=selectedHour+":"+selectedMinute+" "+am_pm;
                        }
                        if (strEndTime.equalsIgnoreCase("") || strStartTime.equalsIgnoreCase(""))
                        {
                            Toast.makeText(getApplicationContext(),"Start / End Time cannot be blank",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if (startAfterEnd()) {
                                Toast.makeText(getApplicationContext(),"Start Time Should Be Less Than End Time",Toast.LENGTH_SHORT).show();
                            }
                            else {


                                // Same sum as the start picker. For 9:30 to 18:45 the span is
                                // 33,300,000 ms, which gives 9 hours and 15 minutes and the text
                                // "9.15".
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                                try {
                                    Date date1 = format.parse(startHour+":"+startMinute);
                                    Date date2 = format.parse(endHour+":"+endMinute);
                                    long difference = date2.getTime() - date1.getTime();
                                    // Range crossing midnight
                                    if(difference < 0) {

                                        Date dateMax = format.parse("24:00");
                                        Date dateMin = format.parse("00:00");
                                        difference = (dateMax.getTime() - date1.getTime()) + (date2.getTime() - dateMin.getTime());
                                    }
                                    int days = (int) (difference / (1000*60*60*24));
                                    int hours = (int) ((difference - (1000*60*60*24*days)) / (1000*60*60));
                                    int min = (int) (difference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
                                    Log.i("log_tag", "Hours: "+hours+", Mins: "+min);
                                    et_work_hrs.setText(hours+"."+(min<10 ? "0" : "")+min);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                }, mHour, mMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        // Preset end time. It matches endHour = 19 and endMinute = 0.
        et_end_time.setText("07:00 PM");
        strEndTime="07:00 PM";

        et_task_assigned_by = (EditText) findViewById(R.id.et_task_assigned_by);
        et_work_hrs = (EditText) findViewById(R.id.et_work_hrs);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // Preset work hours for the preset 9:30 AM to 7:00 PM span. The pickers overwrite it in
        // the "h.mm" form, which has no leading zero, as in "9.30".
        et_work_hrs.setText("09.30");

        list_project = new ArrayList<>();
        // Starts the asynchronous project request before the spinner is built. Its reply calls
        // project_adapter.notifyDataSetChanged, so it relies on the adapter below being assigned
        // by the time the reply is handled.
        projectList();
        spinner_project = (Spinner) findViewById(R.id.spinner_project);

        // Initializing an ArrayAdapter
        project_adapter = new ArrayAdapter<SpinnerModel>(
                this, android.R.layout.simple_spinner_item,list_project) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast to TextView holds because android.R.layout.simple_spinner_item is a
                // single TextView.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                // Both branches set black, so the placeholder row at position 0 looks the same as
                // the project rows.
                if (position == 0) {
                    tv.setTextColor(Color.BLACK);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(
                    int position, View convertView, ViewGroup parent) {
                // Same styling for the open list, whose rows come from
                // simple_spinner_dropdown_item, set below.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT);
                if (position == 0){
                    tv.setTextColor(Color.BLACK);
                }else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };


        project_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_project.setAdapter(project_adapter);

        // Set an on item selected listener for spinner object
        spinner_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items are SpinnerModel objects from list_project. Position 0 gives the
                // placeholder id "0", which submit treats as no project.
                SpinnerModel tempSpinnerModel = (SpinnerModel) parent.getItemAtPosition(position);
                selected_project=tempSpinnerModel.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_date = (EditText) findViewById(R.id.et_date);
        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (et_date.getText().length() > 0){
                    et_date.setError(null);
                }
            }
        });

        img_date = (ImageView) findViewById(R.id.img_date);
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(DWSActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            // The picker's month is zero-based, hence the +1. Day and month are
                            // not padded, so day 5 with monthOfYear 2 is written as "5-3-"
                            // followed by the year. This text is sent as TaskDate.
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                et_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
                // Set after show and capped at the current moment, so days after today cannot be
                // picked.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        btn_cancel = (Button) findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the text fields and returns the spinner to the placeholder. The
                // checkboxes, strTaskType, strStartTime, strEndTime and the hour fields keep their
                // values, but submit now needs a new date and new times because the text fields
                // are empty.
                et_date.setText("");
                et_work_hrs.setText("");
                et_remark.setText("");
                spinner_project.setSelection(0);
                et_end_time.setText("");
                et_start_time.setText("");
                et_task_assigned_by.setText("");
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every check runs even after one fails, so all empty fields show their errors at
                // once. The request is sent only if none failed. Work hours and task types are not
                // checked here.
                boolean cancel=false;
                if (et_date.getText().toString().equals("")){
                    et_date.setError("Please enter date");
                    cancel=true;
                }
                if (et_start_time.getText().toString().equals("")){
                    et_start_time.setError("Please select Start Time");
                    cancel=true;
                }
                if (et_end_time.getText().toString().equals("")){
                    et_end_time.setError("Please select end Time");
                    cancel=true;
                }
                // A picker only warns when the start is later than the end, so the order is
                // checked again before the times are sent.
                if (startAfterEnd()){
                    Toast.makeText(getApplicationContext(),"Start Time Should Be Less Than End Time",Toast.LENGTH_SHORT).show();
                    cancel=true;
                }
                if (et_remark.getText().toString().equals("")){
                    et_remark.setError("Please enter remark");
                    cancel=true;
                }
                // If the project list never loaded, the spinner has no rows and no selection is
                // reported, so selected_project stays null and this alert appears on every submit.
                if (selected_project == null || selected_project.equalsIgnoreCase("0"))
                {
                    alert.showAlertDialog(context, "Error","Please select project", false);
                    cancel=true;
                }
                if (cancel!=true){
                    // Insert Task Detail
                    insertTaskDetails();
                }
            }
        });
    }

    /** True when the picked start time is later than the picked end time. */
    private boolean startAfterEnd() {
        // Equal times count as valid: 9:30 against 9:30 returns false, while 9:31 against 9:30
        // returns true. Only the 24-hour fields are compared, so a range past midnight such as
        // 22:00 to 01:00 is rejected.
        return startHour>endHour || (startHour==endHour && startMinute>endMinute);
    }

    /**
     * Posts Key and EmpId to GetEmployeeWiseProjects. On status "1" the list is rebuilt with the
     * "Please Select" row first, then one row per entry, with PID as the id and ProjectName as the
     * label. Any other status shows the reply's Error text, and a null reply shows a connection
     * alert.
     */
    private void projectList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("EmpId", user.getUserId());
        Log.d("Testing", "Testing Params: "+params);

        AQuery aq = new AQuery(getApplicationContext());
        aq.ajax(context.getString(R.string.app_url_dotnet) + "GetEmployeeWiseProjects", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("check", "Check json" + url + " " + json);
                    try {
                        if (json != null) {
                            String Status = json.getString("status");
                            // Error is read before status is tested, so both keys must be present
                            // even on success. A missing key throws JSONException, which is only
                            // logged and leaves the list as it was.
                            String Error = json.getString("Error");
                            if(Status.equalsIgnoreCase("1")){
                                JSONArray jsonArray = json.getJSONArray("List");
                                // Clearing before the placeholder is added keeps "Please Select"
                                // at position 0, which the submit check on id "0" relies on.
                                list_project.clear();
                                list_project.add(new SpinnerModel("0","Please Select"));
                                Log.d("test", "test array"+jsonArray);
                                // An entry lacking PID or ProjectName throws mid-loop. The rows
                                // added so far stay in the list, but the adapter is not notified.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    String id = jsonObj.getString("PID");
                                    String name = jsonObj.getString("ProjectName");
                                    list_project.add(new SpinnerModel(id,name));
                                }
                                project_adapter.notifyDataSetChanged();
                            }else {
                                alert.showAlertDialog(context,"Error",Error,false);
                            }
                        } else {
                            alert.showAlertDialog(context,"Connection Error", "Sorry! Not connected to internet.", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }.method(AQuery.METHOD_POST).params(params));
    }

    /**
     * Posts one task entry. The task type list is built from the checkboxes unless cb_all and every
     * box are checked. On success the form is cleared.
     */
    private void insertTaskDetails() {

        // Not cancelable, so the user cannot submit again while the request runs. The callback
        // dismisses it on every path, including a null response and a caught exception, and
        // onDestroy does if the screen goes first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Date, work hours, remark and assigned-by are read from the text fields as shown.
        // StartTime and EndTime come from the stored 12-hour strings, not from the fields. PID is
        // the selected_project that submit has already checked.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        params.put("TaskDate", et_date.getText().toString());
        params.put("StartTime", strStartTime);
        params.put("EndTime", strEndTime);
        params.put("PID", selected_project);
        params.put("WorkingHours", et_work_hrs.getText().toString());
        params.put("TaskDescription", et_remark.getText().toString());
        params.put("TaskAssignedBy", et_task_assigned_by.getText().toString());

        // While cb_all and every box are checked, the preset list from its listener is sent
        // unchanged. Otherwise, as when a box is unticked after cb_all, the list is rebuilt from
        // the boxes in this fixed order, joined by commas with no spaces. For example, Testing
        // plus Coding gives "Testing,Coding". If no box is checked, TaskType is sent as an empty
        // string.
        boolean allTicked = cb_other.isChecked() && cb_testing.isChecked() && cb_admin_activity.isChecked()
                && cb_business_development.isChecked() && cb_account.isChecked() && cb_code_review.isChecked()
                && cb_on_tour.isChecked() && cb_bugfixing.isChecked() && cb_client_interaction.isChecked()
                && cb_Meeting.isChecked() && cb_coding.isChecked() && cb_documentation.isChecked();
        if (!cb_all.isChecked() || !allTicked) {
            // strTaskType is reset first, so labels from an earlier submit or from the cb_all
            // preset are not kept.
            strTaskType="";
            if (cb_other.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Other";
                } else {
                    strTaskType = strTaskType + "," + "Other";
                }
            }
            if (cb_testing.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Testing";
                } else {
                    strTaskType = strTaskType + "," + "Testing";
                }
            }
            if (cb_admin_activity.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Admin Activity";
                } else {
                    strTaskType = strTaskType + "," + "Admin Activity";
                }
            }
            if (cb_business_development.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Business Development";
                } else {
                    strTaskType = strTaskType + "," + "Business Development";
                }
            }
            if (cb_account.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Account";
                } else {
                    strTaskType = strTaskType + "," + "Account";
                }
            }
            if (cb_code_review.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Code Review";
                } else {
                    strTaskType = strTaskType + "," + "Code Review";
                }
            }
            if (cb_on_tour.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "On Tour";
                } else {
                    strTaskType = strTaskType + "," + "On Tour";
                }
            }
            if (cb_bugfixing.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Bug fixing";
                } else {
                    strTaskType = strTaskType + "," + "Bug fixing";
                }
            }
            if (cb_client_interaction.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Client Interaction";
                } else {
                    strTaskType = strTaskType + "," + "Client Interaction";
                }
            }
            if (cb_Meeting.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Meeting";
                } else {
                    strTaskType = strTaskType + "," + "Meeting";
                }
            }
            if (cb_coding.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Coding";
                } else {
                    strTaskType = strTaskType + "," + "Coding";
                }
            }
            if (cb_documentation.isChecked()) {
                if (strTaskType.equalsIgnoreCase("")) {
                    strTaskType = "Documentation";
                } else {
                    strTaskType = strTaskType + "," + "Documentation";
                }
            }
        }
            // Set in both branches, so TaskType is present in every request, even as an empty
            // string.
            params.put("TaskType", strTaskType);

        AQuery aq = new AQuery(getApplicationContext());
        // Posts the task to InsertTaskDetail. The reply is read with the same status and Error
        // keys as the project list.
        aq.ajax(context.getString(R.string.app_url_dotnet) + "InsertTaskDetail", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "url: " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }
                if (json != null) {
                    try {
                        // A missing status or Error key lands in the catch below and is shown as
                        // "No Response".
                        String Status = json.getString("status");
                        String Error = json.getString("Error");
                        if (Status.equalsIgnoreCase("1")) {
                            alert.showAlertDialog(context, "Thank You", "Task Detail submitted Successfully", true);

                            // On success the text fields and spinner are cleared as the cancel
                            // button does, and every box plus strTaskType is reset. strStartTime,
                            // strEndTime and the hour fields keep their last values, so the next
                            // entry needs a new date and new times before submit passes.
                            et_date.setText("");
                            et_work_hrs.setText("");
                            et_remark.setText("");
                            spinner_project.setSelection(0);
                            et_end_time.setText("");
                            et_start_time.setText("");
                            et_task_assigned_by.setText("");

                            cb_account.setChecked(false);
                            cb_Meeting.setChecked(false);
                            cb_other.setChecked(false);
                            cb_admin_activity.setChecked(false);
                            // Unticking cb_all fires its listener only if it was ticked, which
                            // clears every box again. The lines around it clear the boxes when it
                            // was not ticked.
                            cb_all.setChecked(false);
                            cb_client_interaction.setChecked(false);
                            cb_code_review.setChecked(false);
                            cb_coding.setChecked(false);
                            cb_documentation.setChecked(false);
                            cb_bugfixing.setChecked(false);
                            cb_business_development.setChecked(false);
                            cb_testing.setChecked(false);
                            cb_on_tour.setChecked(false);
                            cb_other.setChecked(false);
                            strTaskType="";

                        } else {
                            alert.showAlertDialog(context, "Error",Error, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } else {
                    alert.showAlertDialog(context, "Error", "No Response", false);
                }
                progressDialog.dismiss();
            }
        }.method(AQuery.METHOD_POST).params(params));
    }

    @Override
    protected void onDestroy() {
        // progressDialog stays null until the first submit. Dismissing here keeps a showing dialog
        // from outliving the activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item closes the screen, including the up arrow enabled in onCreate.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then finishes the activity.
        super.onBackPressed();
        finish();
    }
}
