/*
 * Shows a form for asking for a late login or early logout permission, checks the input and posts
 * it to a web service. onCreate fills two fixed spinner lists and wires single or multiple day
 * radio buttons that show or hide the To date row. It also wires date pickers that fill the date
 * fields and parse them into date1 and date2, plus submit and cancel buttons. Spinner listeners,
 * radio buttons and pickers write shared fields that the submit handler validates, and
 * insertPermission packs the same fields into a POST request. Its callback shows an alert, resets
 * the form on success and dismisses the progress dialog.
 */
package com.quavivia.myoffice.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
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

import org.json.JSONObject;

/**
 * TakePermission Activity for applying a late login / early logout permission
 */
public class TakePermission extends AppCompatActivity {
    RadioButton single_day, multiple_day;
    RadioGroup radioPermission;
    /**
     * Hold today's date, read each time a picker opens and passed to it as the start date; the
     * chosen date is never stored here.
     */
    private int mYear, mMonth, mDay, mYearTo, mMonthTo, mDayTo;
    Context context;
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();
    User user;
    EditText et_reason, et_date, et_toDate;
    Button btn_submit;
    private Button btn_cancel;
    TextView fromDateTV;
    LinearLayout todateLV;
    ArrayAdapter<SpinnerModel> adapter_permission_time, adapter_permission_type;
    ImageView img_date, img_toDate;
    /**
     * Starts as "Single Day" to match the hidden To date row. Submit uses it to decide whether To
     * date checks run, and insertPermission sends it as "Days" and uses it to choose ToDate.
     */
    String radio_value = "Single Day";
    /**
     * Hold the name of the item each spinner last reported; submit compares them with the prompt
     * labels, and insertPermission sends them as "Duration" and "Time".
     */
    String selected_permission_id, selected_permission_time_id;
    /**
     * Parsed From and To dates used only by the order check on submit; each stays null until a
     * parse succeeds.
     */
    Date date1, date2;
    List<SpinnerModel> list_permission_time;
    List<SpinnerModel> list_permission_type;
    Spinner spinner_permission_time, spinner_permission_type;
    /**
     * Replaced on every submit, so onDestroy only sees the latest dialog.
     */
    ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_apply_permission);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Early Logout/Late Login Permission");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // Read once per screen; its user id is sent as "UID" with each request.
        user = UserPreference.getInstance(context).getPreference();

//---------------------permission type list----------------------------------------//
        list_permission_type = new ArrayList<>();
        // Position 0 is a prompt: submit rejects the form while the selected name equals this
        // label, so the text here and in that check must stay the same.
        list_permission_type.add(new SpinnerModel("0", "Select Late Login/Early Logout"));
        list_permission_type.add(new SpinnerModel("1", "Late Login"));
        list_permission_type.add(new SpinnerModel("2", "Early Logout"));


//-------------------permission time----------------------------------------------- //
        list_permission_time = new ArrayList<>();
        // Prompt entry; the submit check matches this exact label, ignoring case.
        list_permission_time.add(new SpinnerModel("0", "By Half Hour/One Hour"));
        list_permission_time.add(new SpinnerModel("1", "Half Hour"));
        list_permission_time.add(new SpinnerModel("2", "One Hour"));

        //----------------------SINGLE/MULT DATE SELECTION LOGIC-------------------------------------//
        todateLV = (LinearLayout) findViewById(R.id.todate);
        fromDateTV = (TextView) findViewById(R.id.fromdate_tv);
        radioPermission  = (RadioGroup) findViewById(R.id.radioGender_p);
        single_day = (RadioButton) findViewById(R.id.full_day);
        multiple_day = (RadioButton) findViewById(R.id.first_half);

        // Click listeners run only on user clicks, so each one sets radio_value, the From label
        // and the To date row together to keep them in step.
        single_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (single_day.isChecked()) {
                    radio_value = "Single Day";
                    fromDateTV.setText("Date");
                    todateLV.setVisibility(View.GONE);
                }
            }
        });

        multiple_day.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (multiple_day.isChecked()) {
                    radio_value = "Multiple Day";
                    fromDateTV.setText("From Date");
                    todateLV.setVisibility(View.VISIBLE);
                }

            }
        });
        // The check state set in the layout never fires the click listeners, so the same setup is
        // applied once here for whichever button starts checked.
        if (single_day.isChecked()) {
            radio_value = "Single Day";
            fromDateTV.setText("Date");
            todateLV.setVisibility(View.GONE);
        }
        if (multiple_day.isChecked()) {
            radio_value = "Multiple Day";
            fromDateTV.setText("From Date");
            todateLV.setVisibility(View.VISIBLE);
        }
        //--------------------------------Submit Button--------------------------------------------//
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.cancel);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Despite its name, true means some check failed. Every check runs, so all empty
                // fields get their errors at once, and insertPermission runs only if none failed.
                Boolean IsValidate = false;

                if (et_date.getText().toString().length() == 0) {
                    et_date.setError("Please select From date");
                    IsValidate = true;
                }
                if (et_reason.getText().toString().length() == 0) {
                    et_reason.setError("Please Enter reason");
                    IsValidate = true;
                }
                // selected_permission_id is set only by the type spinner's listener, which holds
                // the name of position 0 until the user picks another entry.
                if (selected_permission_id.equalsIgnoreCase("Select Late Login/Early Logout")) {

                    alert.showAlertDialog(context, "Error", "Please select Permission type", false);
                    IsValidate = true;
                }

                if (selected_permission_time_id.equalsIgnoreCase("By Half Hour/One Hour")) {

                    alert.showAlertDialog(context, "Error", "Please select Permission Time", false);
                    IsValidate = true;
                }
                // To date checks apply only in multiple day mode; in single day mode the From date
                // is also sent as the To date.
                if (radio_value.equalsIgnoreCase("Multiple Day")) {
                    if (et_toDate.getText().toString().length() == 0) {
                        et_toDate.setError("Please select To date");
                        IsValidate = true;
                    }

                    // before() is strict, so equal dates pass: From 5 March with To 4 March shows
                    // the error, while To 5 March is accepted.
                    if (date2 != null) {
                        if (date2.before(date1)) {
                            et_toDate.setError("To date can not be before From Date");
                            IsValidate = true;
                        }
                    }

                }
                if (!IsValidate)
                    insertPermission();
            }
        });
        // Clears the text fields and moves both spinners back to position 0. If a spinner was
        // elsewhere, its listener reports the prompt name again. The radio choice, date1 and date2
        // are left as they were.
        btn_cancel.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View v) {
                                              et_date.setText("");
                                              spinner_permission_type.setSelection(0);
                                              spinner_permission_time.setSelection(0);
                                              et_toDate.setText("");
                                              et_reason.setText("");
                                          }
                                      }

        );

       /* --------------------PERMISSION TYPE------------------------------------------ */
        spinner_permission_type = (Spinner)

                findViewById(R.id.spinner_permission_type);

        // Both overrides left-align the row and set black text in the closed view and the
        // drop-down list; both branches set the same colour, so the prompt row looks like the
        // others.
        adapter_permission_type = new ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item, list_permission_type) {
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
        adapter_permission_type.

                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_permission_type.setAdapter(adapter_permission_type);

        // Stores the name of the chosen entry. A spinner also reports its first selection after
        // layout, which normally fills the field before any user action.
        spinner_permission_type.setOnItemSelectedListener(new AdapterView. OnItemSelectedListener() {
                                                              @Override
                                                              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                  SpinnerModel s = (SpinnerModel) parent.getItemAtPosition(position);
                                                                  selected_permission_id = s.name;
                                                              }

                                                              @Override
                                                              public void onNothingSelected(AdapterView<?> parent) {
                                                              }
                                                          }

        );

       /* ---------------------PERMISSION TIME--------------------------- */
        spinner_permission_time = (Spinner)findViewById(R.id.spinner_permission);

        adapter_permission_time = new ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item, list_permission_time) {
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
        adapter_permission_time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_permission_time.setAdapter(adapter_permission_time);

        // Same as the type spinner: keeps the chosen time entry's name for validation and the
        // "Time" parameter.
        spinner_permission_time.setOnItemSelectedListener(new AdapterView. OnItemSelectedListener() {
                                                              @Override
                                                              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                  SpinnerModel s = (SpinnerModel) parent.getItemAtPosition(position);
                                                                  selected_permission_time_id = s.name;
                                                              }

                                                              @Override
                                                              public void onNothingSelected(AdapterView<?> parent) {
                                                              }
                                                          }

        );

        // Found after the listeners above that read it; those listeners only run on later clicks,
        // after onCreate has finished, so the field is set by then.
        et_reason = (EditText) findViewById(R.id.et_reason);

        //-----------------------FROM DATE----------------------//
        et_date = (EditText) findViewById(R.id. et_date);
        // Only afterTextChanged matters: once the picker puts text in, the "Please select From
        // date" error is cleared.
        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_date.getText().length() > 0) {
                    et_date.setError(null);
                }
            }
        });

        img_date = (ImageView) findViewById(R.id.img_date);

        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at today's date each time, not at the date picked before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1, and numbers are not
                                // zero-padded: day 5 of March becomes "5-3-" plus the year. The
                                // "-" separators let the "dd-MM-yyyy" pattern still read the
                                // single digits. This text is also what is sent as FromDate.
                                et_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    // As with the To date below, so the order check on submit
                                    // compares the dates now shown.
                                    date1 = formatter.parse(et_date.getText().toString());
                                    // If the To field is still empty this parse throws, so date1
                                    // is updated but date2 keeps its earlier value.
                                    date2 = formatter.parse(et_toDate.getText().toString());
                                } catch (ParseException e) {
                                    // A parse failure is only printed; the field keeps its text
                                    // and submit still sees it as filled.
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        //---------------------TO DATE ---------------------//
        et_toDate = (EditText) findViewById(R. id.et_to_date);
        et_toDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the "To date" errors once the field has text; errors from the order check
                // clear the same way.
                if (et_toDate.getText().length() > 0) {
                    et_toDate.setError(null);
                }
            }
        });

        img_toDate = (ImageView) findViewById(R.id.img_todate);
        // Works like the From date picker but uses its own mYearTo, mMonthTo and mDayTo, again
        // starting from today.
        img_toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYearTo = c.get(Calendar.YEAR);
                mMonthTo = c.get(Calendar.MONTH);
                mDayTo = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same unpadded day-month-year text as the From field, so both
                                // parse with the same pattern and are sent in the same form.
                                et_toDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    // date1 and date2 are set from both fields here and when the
                                    // From date is picked. If the From field is still empty, the
                                    // first parse throws before date2 is assigned, and date2 keeps
                                    // its earlier value until the next pick.
                                    date1 = formatter.parse(et_date.getText().toString());
                                    date2 = formatter.parse(et_toDate.getText().toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYearTo, mMonthTo, mDayTo);
                datePickerDialog.show();
            }
        });


    }

    /**
     * Creating Permission
     */
    private void insertPermission() {
        // Each submit makes a new dialog and stores it in the field, so onDestroy and the callback
        // dismiss this latest one.
        loader = new ProgressDialog(context);
        loader.setMessage("Please wait...");
        // A non-cancelable loader blocks a second submit until the callback dismisses it or the
        // screen is destroyed.
        loader.setCancelable(false);
        loader.show();

        // add params
        Map<String, Object> params = new HashMap<String, Object>();
        // The key comes from a string resource and is sent with every request; only the logged
        // copy below drops it.
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        params.put("FromDate",et_date.getText().toString());
        // In single day mode ToDate repeats FromDate, so the server always gets a date range.
        if (radio_value.equalsIgnoreCase("Single Day")) {
            params.put("ToDate",et_date.getText().toString());

        } else {
            params.put("ToDate",et_toDate.getText().toString());

        }
        // "Duration" carries the permission type name, not a duration; both values are the names
        // stored by the spinner listeners.
        params.put("Duration",selected_permission_id );
        params.put("Days",radio_value);
        params.put("Time", selected_permission_time_id);
        params.put("Reason", et_reason.getText().toString());


        AQuery aq = new AQuery(context);
        // keep the service key out of the log
        Map<String, Object> logParams = new HashMap<String, Object>(params);
        logParams.remove("Key");
        Log.d("Register", "params: " + logParams.toString());
        // The service URL is the base URL resource with "InsertPermission" added, and the request
        // is sent as a POST with the params map.
        aq.ajax(context.getString(R.string.app_url_dotnet) + "InsertPermission", params, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Logs the raw reply, or null on failure, followed by the URL.
                Log.d("Checking", "url: " + json + url);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }

                // A null json, for example after a network failure, shows "No Response".
                if (json != null) {

                    try {

                        // getString throws if "status" is missing. The catch below then swallows
                        // it, so the user sees no alert, but the loader is still dismissed. A
                        // missing "Error" reads as "".
                        String status_msg = json.getString("status");
                        String error = json.optString("Error");

                        // Only a status of "1", compared ignoring case, counts as success. Any
                        // other value shows the server's "Error" text, which may be empty.
                        if (status_msg.equalsIgnoreCase("1")) {
                            alert.showAlertDialog(context, "Thank You", "Permission applied successfully", true);
                            // Resets the same fields as the cancel button, so a new request starts
                            // from the prompts; the radio choice stays.
                            et_date.setText("");
                            et_reason.setText("");
                            et_toDate.setText("");
                            spinner_permission_type.setSelection(0);
                            spinner_permission_time.setSelection(0);

                        } else {
                            alert.showAlertDialog(context, "Error", error, false);
                        }
                    } catch (Exception e) {
                        // The outer catch only prints the failure; the inner try around
                        // printStackTrace is a second guard, and neither rethrows.
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    alert.showAlertDialog(context, "Error", "No Response", false);
                }

                // Reached on every path past the isDestroyed check, including a swallowed
                // exception, so the loader never stays up after a reply arrives.
                loader.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }


    @Override
    protected void onDestroy() {
        // loader is null until the first submit. Dismissing here keeps the dialog's window from
        // outliving the activity, and the callback's isDestroyed check then skips a second
        // dismiss.
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow turned on in onCreate, closes the screen;
        // returning true marks the item as handled.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then finish closes the screen.
        super.onBackPressed();
        finish();
    }
}
