/*
 * Runs a multi-day leave request form. It loads leave types from a web service into a spinner,
 * lets the user pick from and to dates with date pickers, and on submit validates the fields,
 * counts the days in the range, and posts the request. The submit listener and insertLeave share
 * state through fields: numberOfDays and selected_leave_id are set in the listeners and read when
 * the request is built. Both network calls go through AQuery POST with a JSON callback that checks
 * a "status" of "1" and otherwise shows the "Error" text in an alert.
 */
package com.quavivia.myoffice.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.model.SpinnerModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.text.DateFormat;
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

/**
 * Fragment holding one leave-application form; every view reference is assigned in onCreateView,
 * so the listeners and helper methods assume that method has already run.
 */
public class MultipleDay extends Fragment {
    Context context;
    EditText et_from_date, et_to_date, et_reason;
    ImageView img_date, img_date1;
    /**
     * Current year, month and day, captured when a date icon is tapped and used only to open each
     * picker on today's date.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    /**
     * Backing list for the spinner adapter; after a successful load its first entry is the "Please
     * Select" placeholder with id "0".
     */
    List<SpinnerModel> list_type;
    Spinner spinner_leave_type;
    ArrayAdapter<SpinnerModel> adapter_leave_type;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Id of the spinner's current item, null until the first selection event; submit rejects both
     * null and "0".
     */
    String selected_leave_id;
    Button btn_submit;
    RadioButton full_day, first_half, full_day_1, second_half;
    /**
     * Written by the date icon listeners only; the submit listener declares its own local
     * Calendars with the same names, so these never affect the day count.
     */
    Calendar c1, c2;
    /**
     * Set in insertLeave from the radio buttons; a value of "0.5" makes that end of the range
     * count as a half day.
     */
    String radio_value_from, radio_value_to;
    /**
     * Day count computed by the submit listener and read by insertLeave; it starts at 1.0 so the
     * last day of the range is counted.
     */
    double numberOfDays = 1.0;
    Date date1, date2;
    private Button btn_cancel;
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multiple_day, container, false);

        context = getActivity();
        // The stored user supplies the UID parameter sent by insertLeave.
        user = UserPreference.getInstance(context).getPreference();

        list_type = new ArrayList<SpinnerModel>();
        // Starts the leave-type request before the adapter is built below; the response handler
        // relies on adapter_leave_type being set by the time it runs.
        leaveType();

        full_day = (RadioButton) rootView.findViewById(R.id.full_day);
        first_half = (RadioButton) rootView.findViewById(R.id.first_half);
        full_day_1 = (RadioButton) rootView.findViewById(R.id.full_day_1);
        second_half = (RadioButton) rootView.findViewById(R.id.second_half);

        et_reason = (EditText) rootView.findViewById(R.id.et_reason);

        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        btn_cancel = (Button) rootView.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the form to its defaults: empty dates and reason, the
                // placeholder leave type, and full day on both ends.
                et_from_date.setText("");
                spinner_leave_type.setSelection(0);
                et_to_date.setText("");
                et_reason.setText("");
                full_day.setChecked(true);
                full_day_1.setChecked(true);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs even after one fails, so all invalid fields show their errors
                // at once; only a check still 0 at the end sends the request.
                int check = 0;
                if (et_from_date.getText().toString().length() == 0) {
                    et_from_date.setError("Please select date");
                    check = 1;
                }
                if (et_reason.getText().toString().length() == 0) {
                    et_reason.setError("Please Enter Reason");
                    check = 1;
                }
                if (et_to_date.getText().toString().length() == 0) {
                    et_to_date.setError("Please select date");
                    check = 1;
                }
                if (selected_leave_id == null || selected_leave_id.equalsIgnoreCase("0")) {
                    alert.showAlertDialog(context, "Error", "Please select leave type", false);
                    check = 1;
                }
                if (et_reason.getText().toString().length() == 0) {
                    et_reason.setError("Please enter reason");
                    check = 1;
                }
                // The pickers write day/month/year without zero padding; this pattern still parses
                // those single-digit fields.
                DateFormat dates = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    // numberOfDays and date1/date2 are recomputed on each submit from both
                    // fields as they are now, whichever date was picked last. A date that does
                    // not parse, because its field or the from field is empty, stays null.
                    date1 = date2 = null;
                    date1 = dates.parse(et_from_date.getText().toString());
                    date2 = dates.parse(et_to_date.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both start at the current time and are only replaced by a parsed date, so a
                // missing date leaves that end at now.
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                if (date1 != null)
                    c1.setTime(date1);
                if (date2 != null)
                    c2.setTime(date2);
                // For a Friday to the following Monday: 1.0, then Friday adds 1 to make 2.0,
                // Saturday adds 1 to make 3.0, and Sunday adds nothing; when c1 reaches Monday the
                // loop stops with 3.0.
                numberOfDays = 1.0;
                // Count the days from the start date to the end date, skipping Sundays
                while (c1.before(c2)) {
                    if (Calendar.SUNDAY != c1.get(Calendar.DAY_OF_WEEK)) {
                        numberOfDays++;
                    }
                    c1.add(Calendar.DAY_OF_MONTH, 1);
                }
                System.out.println(numberOfDays);
                // This is skipped while date2 is null, which means a date field is still empty.
                if (date2 != null && date2.before(date1)) {

                    et_to_date.setError("To date can not be before From Date");
                    check = 1;

                }
                if (check != 1) {
                    insertLeave();
                }
            }
        });

        //Spinner Type of leave
        spinner_leave_type = (Spinner) rootView.findViewById(R.id.spinner_leave_type);
        // Adapter over list_type; both overrides left-align the text and colour every row black,
        // whatever its position.
        adapter_leave_type = new ArrayAdapter<SpinnerModel>(getActivity(), android.R.layout.simple_spinner_item, list_type) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.BLACK);
                } else {
                    ((TextView) v).setTextColor(Color.BLACK);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.BLACK);
                } else {
                    ((TextView) v).setTextColor(Color.BLACK);
                }
                return v;
            }

        };
        adapter_leave_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_leave_type.setAdapter(adapter_leave_type);
        spinner_leave_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Takes the id from the selected SpinnerModel, so choosing the placeholder row
                // stores "0".
                SpinnerModel st = (SpinnerModel) parent.getItemAtPosition(position);
                selected_leave_id = st.id;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        //From date
        et_from_date = (EditText) rootView.findViewById(R.id.et_from_date);
        et_from_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing or picking a date clears the "Please select date" error that submit set;
                // an empty field keeps it.
                if (et_from_date.getText().length() > 0) {
                    et_from_date.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        img_date = (ImageView) rootView.findViewById(R.id.img_date);
        // Opens a date picker on today's date and writes the chosen from date into et_from_date.
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                c1 = Calendar.getInstance();
                mYear = c1.get(Calendar.YEAR);
                mMonth = c1.get(Calendar.MONTH);
                mDay = c1.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, so one is added to produce the 1 to 12
                        // month that the dd/MM/yyyy parse on submit expects.
                        et_from_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        //To date
        et_to_date = (EditText) rootView.findViewById(R.id.et_to_date);
        et_to_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same error-clearing rule as the from-date field.
                if (et_to_date.getText().length() > 0) {
                    et_to_date.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        img_date1 = (ImageView) rootView.findViewById(R.id.img_date1);
        // Opens a date picker on today's date and writes the chosen to date into et_to_date.
        img_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                c2 = Calendar.getInstance();
                mYear1 = c2.get(Calendar.YEAR);
                mMonth1 = c2.get(Calendar.MONTH);
                mDay1 = c2.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Same day/month/year text format as the from date, so both fields parse
                        // with the same pattern on submit.
                        et_to_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear1, mMonth1, mDay1);
                datePickerDialog.show();
            }
        });

        return rootView;
    }

    //Method to populate leave type
    private void leaveType() {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the key string resource; the service returns the list of leave
        // types.
        params.put("Key", context.getString(R.string.enc_key));
        Log.d("Testing", "Testing Params: " + params.keySet());

        String url = context.getString(R.string.app_url_dotnet) + "Get_LeaveType";

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d("check", "Check json" + url + " " + object);
                if (object != null) {
                    try {
                        // A reply without "status" or "Error" throws JSONException, which is only
                        // printed, so no alert is shown and the spinner stays as it was.
                        String status1 = object.getString("status");
                        String error = object.getString("Error");
                        if (status1.equalsIgnoreCase("1")) {
                            JSONArray data = object.getJSONArray("List");
                            // Clearing first means a repeated load replaces the entries instead of
                            // appending, and re-adding the placeholder keeps index 0 as the id "0"
                            // row that submit rejects.
                            list_type.clear();
                            list_type.add(new SpinnerModel("0", "Please Select"));
                            Log.d("test", "test array" + data);
                            for (int i = 0; i < data.length(); i++) {

                                // Each array element must carry "Id" and "LeaveType"; a missing
                                // key stops the loop through the JSONException catch, and entries
                                // already added stay in the list.
                                JSONObject json_obj = data.getJSONObject(i);
                                String id = json_obj.getString("Id");
                                String value = json_obj.getString("LeaveType");
                                list_type.add(new SpinnerModel(id, value));
                            }
                            // The adapter holds list_type itself, so this notification is what
                            // makes the spinner show the new entries.
                            adapter_leave_type.notifyDataSetChanged();
                        } else {
                            alert.showAlertDialog(context, "Error", error, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert.showAlertDialog(context, "Sorry! Not connected to internet.", "Connection Error", false);
                }
            }
        };
        // The params map is passed both to ajax and to the callback, and the request is sent as a
        // POST.
        new AQuery(getActivity()).ajax(url, params, JSONObject.class, cb.params(params).method(AQuery.METHOD_POST));
    }

    //Method to insert leave request
    private void insertLeave() {

        // Not cancelable, so the user cannot interact with the form until the callback dismisses
        // it at the end of every branch.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();
        // Each end of the range becomes "1" or "0.5": full_day or second_half sets the from value,
        // and full_day_1 or first_half sets the to value; if both buttons of a pair report
        // checked, the later check wins.
        if (full_day.isChecked()) {
            radio_value_from = "1";
        }
        if (second_half.isChecked()) {
            radio_value_from = "0.5";
        }
        if (full_day_1.isChecked()) {
            radio_value_to = "1";
        }
        if (first_half.isChecked()) {
            radio_value_to = "0.5";
        }
        Log.d("radio", "radio value" + radio_value_from + " " + radio_value_to);
        Log.d("date", "days difference" + numberOfDays);
        // Each half day takes 0.5 off the count. The subtraction is applied to this local copy,
        // not to the numberOfDays field, so a second submit starts again from the full count.
        // For example, 3.0 days with a half from day and a half to day sends 2.0.
        double numberOfDays = this.numberOfDays;
        // Either end at "0.5" removes half a day; with one half end, 3.0 becomes 2.5.
        if (radio_value_from.equalsIgnoreCase("0.5")) {
            numberOfDays = numberOfDays - 0.5;
            Log.d("date", "date difference from" + numberOfDays);
        }
        if (radio_value_to.equalsIgnoreCase("0.5")) {
            numberOfDays = numberOfDays - 0.5;
            Log.d("date", "date difference to" + numberOfDays);
        }
        // The dates are sent as the text shown in the fields, and Number is the half-day-adjusted
        // count.
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        params.put("FromDate", et_from_date.getText().toString());
        params.put("ToDate", et_to_date.getText().toString());
        params.put("Number", numberOfDays);
        params.put("LeaveTypeId", selected_leave_id);
        params.put("Reason", et_reason.getText().toString());

        String url = context.getString(R.string.app_url_dotnet) + "InsertApplyLeave";

        AQuery aq = new AQuery(getActivity());
        Log.d("Register", "params: " + params.keySet().toString());
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d("Checking", "url: " + object + url);
                try {
                    // When object is null, the leave was not applied and the user is told so.
                    if (object != null) {
                        // Same reply format as the leave-type call: "status" equal to "1" means
                        // success, otherwise "Error" holds the message to show.
                        String status1 = object.getString("status");
                        String error = object.getString("Error");
                        if (status1.equalsIgnoreCase("1")) {
                            alert.showAlertDialog(context, "Thank You", "Leave applied successfully", true);
                            // On success the dates, reason and leave type are reset, but the radio
                            // buttons keep their current choice, unlike Cancel.
                            et_from_date.setText("");
                            et_to_date.setText("");
                            et_reason.setText("");
                            spinner_leave_type.setSelection(0);
                        } else {
                            alert.showAlertDialog(context, "Error", error, false);
                        }
                    } else {
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    alert.showAlertDialog(context, "Error", "No Response", false);
                }
                // Runs after every branch, including the catch, so the progress dialog is always
                // dismissed once a reply or failure arrives.
                progress.dismiss();
            }
        };
        // Posts the leave request; the callback above handles the reply, resets the form and
        // dismisses the progress dialog.
        aq.ajax(url, params, JSONObject.class, cb.params(params).method(AQuery.METHOD_POST));
    }
}
