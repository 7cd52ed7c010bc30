/*
 * Lets an HR user pick a month and year, then lists the conveyance records the server returns for
 * that period. onCreate fills both spinners with a grey "Please Select" entry at position 0, and
 * their listeners copy the chosen values into selectedYear and selectedMonth. The View Report
 * button checks those two fields and, when both hold real choices, calls showPermissions, which
 * posts them to the ConveyanceRecordHR endpoint. The reply callback refills list_conveyance in
 * place and notifies the adapter that initializeAdapter bound to that same list, so the list
 * object must stay the one the adapter was given.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.ConveyanceRecordHrAdapter;
import com.quavivia.myoffice.model.ConveyanceRecordModel;
import com.quavivia.myoffice.model.SpinnerModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.model.YearSpinnerModel;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConveyanceRecordHR extends AppCompatActivity {
    AlertDialogManager alert = new AlertDialogManager();
    Spinner monthSpinner, yearSpinner;
    Context context;
    User user;
    Button btnViewReport;
    List<YearSpinnerModel> listYear;
    /**
     * Year taken from the chosen year item; the value 1 marks the "Please Select" entry.
     */
    int selectedYear;
    List<SpinnerModel> listMonth;
    /**
     * Month id as a two-digit string from "01" to "12", or "0" for the "Please Select" entry; the
     * name half is for display only.
     */
    String selectedMonth, selectedMonthName;
    ArrayAdapter<SpinnerModel> adapterMonth;
    ArrayAdapter<YearSpinnerModel> adapterYear;
    LinearLayout error;
    private RecyclerView recycler_conveyance;
    private List<ConveyanceRecordModel> list_conveyance;
    /**
     * Kept as a field so onDestroy can dismiss a dialog that is still showing when the screen goes
     * away.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conveyance_record_hr);

        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Conveyance Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user = UserPreference.getInstance(context).getPreference();

        error = findViewById(R.id.layout_error);

        btnViewReport = findViewById(R.id.btnView);
        yearSpinner = findViewById(R.id.yearSpinner);
        monthSpinner = findViewById(R.id.monthSpinner);

        listYear = new ArrayList<>();
        // Position 0 uses the year value 1 as its marker for "no choice", and the click check
        // rejects exactly that value.
        listYear.add(new YearSpinnerModel(1, "Please Select"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Adds eight years counting down from the current one: if the current year is Y, positions
        // 1 to 8 hold Y, Y-1 and so on down to Y-7.
        for (int i = 0; i <= 7; i++) {
            listYear.add(new YearSpinnerModel(year, String.valueOf(year)));
            year = year - 1;
        }
        // Both the closed spinner and its drop-down grey out position 0 so it reads as a hint, and
        // every other row is black. The colour is set in both branches because ArrayAdapter hands
        // back recycled views that may still carry the previous row's colour.
        adapterYear = new ArrayAdapter<YearSpinnerModel>(context, android.R.layout.simple_spinner_item, listYear) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View mView = super.getView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setGravity(Gravity.LEFT);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setGravity(Gravity.LEFT);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapterYear);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                YearSpinnerModel item = (YearSpinnerModel) parentView.getItemAtPosition(position);
                selectedYear = item.year;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // Ids are zero-padded strings because that string is what gets sent as Month.
        listMonth = new ArrayList<>();
        listMonth.add(new SpinnerModel("0", "Please Select"));
        listMonth.add(new SpinnerModel("01", "January"));
        listMonth.add(new SpinnerModel("02", "February"));
        listMonth.add(new SpinnerModel("03", "March"));
        listMonth.add(new SpinnerModel("04", "April"));
        listMonth.add(new SpinnerModel("05", "May"));
        listMonth.add(new SpinnerModel("06", "June"));
        listMonth.add(new SpinnerModel("07", "July"));
        listMonth.add(new SpinnerModel("08", "August"));
        listMonth.add(new SpinnerModel("09", "September"));
        listMonth.add(new SpinnerModel("10", "October"));
        listMonth.add(new SpinnerModel("11", "November"));
        listMonth.add(new SpinnerModel("12", "December"));

        // Same hint styling as the year adapter: grey for position 0, black for every month.
        adapterMonth = new ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item, listMonth) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View mView = super.getView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setGravity(Gravity.LEFT);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setGravity(Gravity.LEFT);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapterMonth);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerModel item = (SpinnerModel) parentView.getItemAtPosition(position);
                // Only selectedMonth goes into the request. selectedMonthName holds the display
                // name and is not sent from this class.
                selectedMonth = item.id;
                selectedMonthName = item.name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Year is checked before month, so at most one alert shows per click, and the
                // request starts only when both spinners are off their "Please Select" entries.
                Boolean cancel = false;
                if (selectedYear == 1) {
                    alert.showAlertDialogNew(context, "Error", "Please select year", cancel);
                    cancel = true;
                } else if (selectedMonth.equalsIgnoreCase("0")) {
                    alert.showAlertDialogNew(context, "Error", "Please select month", cancel);
                    cancel = true;
                }
                if (!cancel) {
                    showPermissions();
                }
            }
        });

        // The list is created before initializeAdapter so the adapter holds this exact object;
        // later replies only clear and refill it, never replace it.
        list_conveyance = new ArrayList<>();
        recycler_conveyance = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_conveyance.setLayoutManager(llm);
        recycler_conveyance.setHasFixedSize(true);
        initializeAdapter();
    }

    /**
     * Posts Key, Month and Year. Status "0" or an empty List empties the list and shows the error
     * layout; otherwise the rows replace the current contents. The progress dialog cannot be
     * cancelled, so the screen stays blocked until the callback runs or the screen is destroyed.
     */
    private void showPermissions() {
        // A new dialog is made for each request and replaces the field, so onDestroy only ever
        // dismisses the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AQuery aQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        params.put("Month", selectedMonth);
        // Year goes out as an int and Month as the two-digit string, e.g. "03" for March.
        params.put("Year", selectedYear);
        aQuery.ajax(context.getString(R.string.app_url_dotnet) + "ConveyanceRecordHR", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json payment record: " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }
                try {
                    if (json != null) {
                        // Status "0" means no data: the list is emptied and the error layout
                        // shown, the same outcome as an empty List under any other status.
                        if (json.getString("status").equalsIgnoreCase("0")) {
                            list_conveyance.clear();
                            recycler_conveyance.getAdapter().notifyDataSetChanged();
                            error.setVisibility(View.VISIBLE);
                        } else {
                            // Any status other than "0" is treated as success; a reply without a
                            // List key throws JSONException, which the catch below absorbs.
                            JSONArray list_array = json.getJSONArray("List");
                            // New rows replace the list. On status "0" or an empty array the list
                            // is emptied before the error layout shows, so no earlier rows remain.
                            if (list_array != null && list_array.length() > 0) {
                                list_conveyance.clear();
                                // Each row goes through toRecord; a row missing any field read
                                // there throws and ends the loop early.
                                for (int i = 0; i < list_array.length(); i++) {
                                    ConveyanceRecordModel Crm = toRecord(list_array.getJSONObject(i));
                                    list_conveyance.add(Crm);

                                }
                                recycler_conveyance.getAdapter().notifyDataSetChanged();
                                // Hides the error layout that an earlier empty reply may have left
                                // showing.
                                error.setVisibility(View.GONE);
                            } else {
                                list_conveyance.clear();
                                recycler_conveyance.getAdapter().notifyDataSetChanged();
                                error.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (json == null) {
                        // A null json means no JSON object was delivered; the rows from the
                        // previous request stay on screen.
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the catch as well, so the blocking dialog closes on every path
                // except the early return, where onDestroy has already dismissed it.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    /**
     * One ConveyanceRecordHR row as a record; ConveyanceActivity reads its rows with it too.
     */
    public static ConveyanceRecordModel toRecord(JSONObject obj) throws JSONException {
        // Each getString throws JSONException when its key is absent, so all thirteen keys read
        // below must be present in the row; KM and TotalAmt stay as the text the server sent.
        ConveyanceRecordModel Crm = new ConveyanceRecordModel();
        String ID = obj.getString("ID");
        String UID = obj.getString("UID");
        String EmpName = obj.getString("EmpName");
        String Date = obj.getString("Date");
        String Type = obj.getString("Type");
        String FromWhere = obj.getString("FromWhere");
        String Via = obj.getString("Via");
        String ToPlace = obj.getString("ToPlace");
        String OrderBy = obj.getString("OrderBy");
        String Mode = obj.getString("Mode");
        String KM = obj.getString("KM");
        String Purpose = obj.getString("Purpose");
        String TotalAmt = obj.getString("TotalAmt");

        Crm.setEmployeeName(EmpName);
        Crm.setDate(Date);
        Crm.setType(Type);
        Crm.setVia(Via);
        Crm.setFromWhere(FromWhere);
        Crm.setToPlace(ToPlace);
        Crm.setOrderBy(OrderBy);
        Crm.setMode(Mode);
        Crm.setKM(KM);
        Crm.setPurpose(Purpose);
        Crm.setTotalAmt(TotalAmt);
        return Crm;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity; the null check
        // covers a screen closed before any request was made.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initializeAdapter() {
        // Bound once; showPermissions later reaches this adapter through getAdapter() and only
        // notifies it.
        ConveyanceRecordHrAdapter adapter = new ConveyanceRecordHrAdapter(context, list_conveyance, ConveyanceRecordHR.this);
        recycler_conveyance.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, simply closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
