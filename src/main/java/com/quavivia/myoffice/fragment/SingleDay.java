/*
 * A one-day leave application screen: it loads leave types from the server into a spinner, then
 * takes a date, reason, leave type and day portion and posts them. onCreateView wires the views
 * and starts leaveType, whose callback fills list_type and refreshes adapter_leave_type. The
 * submit handler validates the fields, sets radio_value and calls insertLeave. selected_leave_id
 * and radio_value are shared between the listeners and insertLeave, so both are set before the
 * post is built. Both requests send form parameters by POST and treat a status of "1" as success.
 */
package com.quavivia.myoffice.fragment;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleDay extends Fragment {

    Button btn_submit,btn_cancel;
    EditText et_reason,et_date;
    Spinner spinner_leave_type;
    /**
     * Id of the chosen leave type: null until the spinner reports a selection, and "0" when the
     * placeholder row is chosen.
     */
    String selected_leave_id;
    ArrayAdapter<SpinnerModel> adapter_leave_type;
    List<SpinnerModel> list_type;
    AlertDialogManager alert = new AlertDialogManager();
    User user;
    Context context;
    RadioButton full_day,first_half,second_half;
    /**
     * Day portion sent as Number, set by the submit handler just before insertLeave is called.
     */
    String radio_value;
    ImageView img_date;
    /**
     * Today's date, captured each time the picker opens and used as its starting value.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apply_leave, container, false);

        context = getActivity();
        user = UserPreference.getInstance(context).getPreference();
        // list_type must exist before leaveType runs, because its callback clears and fills this
        // list, which the adapter built below also reads.
        list_type=new ArrayList<>();
        leaveType();

        full_day=(RadioButton)v.findViewById(R.id.full_day);
        first_half=(RadioButton)v.findViewById(R.id.first_half);
        second_half=(RadioButton)v.findViewById(R.id.second_half);
        et_reason=(EditText)v.findViewById(R.id.et_reason);




        btn_cancel=(Button)v.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting position 0 picks the placeholder row, whose id "0" the submit check
                // rejects until a real type is chosen.
                et_date.setText("");
                spinner_leave_type.setSelection(0);
                et_reason.setText("");
                full_day.setChecked(false);
                second_half.setChecked(false);
                first_half.setChecked(false);


            }
        });


        btn_submit=(Button)v.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs even after one fails, so all missing fields are flagged on a
                // single tap.
                boolean cancel = false;
                if (et_date.getText().toString().length()==0)
                {
                    et_date.setError("Please select date");
                    cancel = true;
                }

                if (et_reason.getText().toString().length()==0)
                {
                    et_reason.setError("Please Enter Reason");
                    cancel = true;
                }



                // No leave type is selected until the list has been loaded
                if (selected_leave_id == null || selected_leave_id.equalsIgnoreCase("0"))
                {
                    alert.showAlertDialog(context, "Error", "Please select leave type", false);
                    cancel = true;
                }

                // Full day counts as 1 and either half as 0.5, read from the radios as they are
                // now. If none is checked, radio_value is null.
                radio_value=null;
                if (full_day.isChecked())
                {
                   radio_value="1";
                }

                // The checks run in this order, so if more than one radio is checked, the last one
                // checked sets the value.
                if (first_half.isChecked())
                {
                   radio_value="0.5";
                }

                if (second_half.isChecked())
                {
                    radio_value="0.5";
                }

                if (cancel != true) {
                    insertLeave();
                }
            }
        });





        spinner_leave_type = (Spinner) v.findViewById(R.id.spinner_leave_type);
        adapter_leave_type = new ArrayAdapter<SpinnerModel>(getActivity(),
                android.R.layout.simple_spinner_item, list_type) {


            // Both the closed spinner and its drop-down rows are drawn with left-aligned black
            // text.
            @SuppressLint("NewApi")
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if(position == 0){

                    ((TextView) v).setTextColor(Color.BLACK);
                }else{

                    ((TextView) v).setTextColor(Color.BLACK);
                }
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if(position == 0){

                    ((TextView) v).setTextColor(Color.BLACK);
                }else{

                    ((TextView) v).setTextColor(Color.BLACK);
                }
                return v;
            }
        };
        adapter_leave_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_leave_type.setAdapter(adapter_leave_type);
        spinner_leave_type.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are SpinnerModel entries, so picking the placeholder at index 0 sets the
                // id to "0".
                SpinnerModel model = (SpinnerModel) adapterView.getItemAtPosition(i);
                selected_leave_id = model.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        et_date=(EditText)v.findViewById(R.id.et_date);
        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the error set by submit once the field has text, for example after the
                // picker fills it.
                if (et_date.getText().length() > 0) {
                    et_date.setError(null);
                }
            }
        });

        img_date=(ImageView)v.findViewById(R.id.img_date);
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so the month is shifted by one. Day 5 with
                        // month index 2 gives "5/3/" followed by the year, with no zero padding.
                        et_date.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        return v;
    }

    /**
     * Posts the key to Get_LeaveType. On status "1" it rebuilds list_type as a "Please Select"
     * placeholder with id "0", followed by one entry per Id and LeaveType in the List array, then
     * refreshes the adapter. Any other status shows the server's Error text, and a null response
     * shows a connection alert.
     */
    private void leaveType()
    {

        Map<String, String> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));

        // Only the parameter names are logged, not their values.
        Log.d("Testing","Testing Params: " + params.keySet());

        AQuery aq = new AQuery(getActivity());
        aq.ajax((context.getString(R.string.app_url_dotnet) + "Get_LeaveType"), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {

                Log.d("check","Check json" + url + " "+ jsonObject);

                try {
                    if (jsonObject != null) {
                        String sts = jsonObject.getString("status");
                        String error = jsonObject.getString("Error");
                        if (sts.equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                           // Clearing first keeps a repeated load from adding the same entries
                           // twice.
                           list_type.clear();
                            list_type.add(new SpinnerModel("0", "Please Select"));

                            Log.d("test","test array" + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id=object.getString("Id");
                                String leave_type=object.getString("LeaveType");
                                list_type.add(new SpinnerModel(id,leave_type));
                            }
                            adapter_leave_type.notifyDataSetChanged();
                        } else {
                            alert.showAlertDialog(context, "Error", error, false);
                        }
                    } else
                        alert.showAlertDialog(context, "Sorry! Not connected to internet.", "Connection Error", false);
                }   catch (JSONException e) {
                    // A missing field or a malformed array ends parsing here. Entries already
                    // added stay in list_type, but the adapter is not notified of them.
                    e.printStackTrace();
                }
            }
        }.params(params).method(AQuery.METHOD_POST));
    }


    /**
     * Posts the leave request while a non-cancelable progress dialog is shown. The callback
     * dismisses the dialog after handling any response, including a null one or a parse failure.
     */
    private void insertLeave()
    {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();
        Map<String, String> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("UID", user.getUserId());
        // A single day is sent as both FromDate and ToDate, in the day/month/year text the picker
        // wrote.
        params.put("FromDate", et_date.getText().toString());
        params.put("ToDate", et_date.getText().toString());
        // Null when no radio is checked, since the submit handler does not require one.
        params.put("Number", radio_value);
        params.put("LeaveTypeId", selected_leave_id);
        params.put("Reason", et_reason.getText().toString());


        AQuery aq = new AQuery(getActivity());
        Log.d("Register", "params: " + params.keySet());
        aq.ajax((context.getString(R.string.app_url_dotnet) + "InsertApplyLeave"), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d("Checking", "url: " + object + url);
                if (object != null) {
                    try {
                        String sts = object.getString("status");
                        String error = object.getString("Error");

                        // On success the date, reason and spinner are reset, while the radio
                        // buttons keep their state.
                        if (sts.equalsIgnoreCase("1")) {
                            alert.showAlertDialog(context, "Thank You", "Leave applied successfully", true);
                            et_date.setText("");
                            et_reason.setText("");
                            spinner_leave_type.setSelection(0);
                        } else {
                            alert.showAlertDialog(context, "Error", error, false);
                        }
                    } catch (Exception e) {
                        // A failure reading status or Error is only printed. No alert is shown,
                        // but the dialog is still dismissed below.
                        try {
                            e.printStackTrace();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }

                }
                // Placed outside the null check, so the dialog closes whenever the callback runs,
                // whatever the response.
                progress.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }
}
