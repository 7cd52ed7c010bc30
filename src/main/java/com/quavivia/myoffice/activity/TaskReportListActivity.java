/*
 * Shows each employee's daily task-report status for a date the user picks in a dialog. The user
 * can narrow the rows with a status radio button or with typed search text. Picking a date calls
 * taskDetails, which posts the date to the GetDailyTaskStatusDetail service and refills dws_list
 * from the reply's List array. The search box and the radio group both write strFilter and hand
 * their text to the adapter's filter, and each new reply runs strFilter again, so a fresh list
 * keeps the filter last chosen. The adapter is built once in onCreate over dws_list, and the reply
 * code refills that same list object before it notifies the RecyclerView.
 */
package com.quavivia.myoffice.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.TaskListAdapter;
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

public class TaskReportListActivity extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();

    SearchView searchView;
    /**
     * The picked date as "d-M-yyyy" text. It stays empty until a date is chosen, and it is empty
     * when the adapter is built.
     */
    public String date = "";
    private RadioGroup statusGroup;
    /**
     * Holds "Filled", "Not Filled", "On Leave", or empty when no known radio is checked.
     */
    String strSelectedStatus = "";
    // The text the shared filter last ran with, from the radios or the search box.
    String strFilter = "";
    RadioButton rd_filled, rd_notfilled, rd_onleave;
    EditText et_date;
    Button btn_submit;
    ImageView img_date;
    LinearLayout rel1;

    static int adapter_id;
    TaskListAdapter adapter;
    /**
     * The one list object given to the adapter. Replies clear and refill it rather than replace
     * it.
     */
    private List<DirectoryModal> dws_list;
    private RecyclerView rv;
    /**
     * Today's date, with the month zero-based as Calendar gives it, so the picker opens on today.
     */
    private int mYear, mMonth, mDay;
    User user;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskreport_list);
        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Task Report Record");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusGroup = findViewById(R.id.statusGroup);
        rd_filled = findViewById(R.id.rd_filled);
        rd_notfilled = findViewById(R.id.rd_notfilled);
        rd_onleave = findViewById(R.id.rd_onleave);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        et_date = findViewById(R.id.et_date);
        et_date.setText(date);
        img_date = findViewById(R.id.img_date);
        rel1 = findViewById(R.id.rel1);
        dws_list = new ArrayList<>();
        searchView = findViewById(R.id.search);
        searchView.setQueryHint("Search here");
        searchView.onActionViewExpanded();
        searchView.setIconified(true);
        // After 300 ms this clears the focus that expanding gave the query field, so the box does
        // not start out focused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.clearFocus();
            }
        }, 300);
        // A tap anywhere on the view opens the query field.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });
        rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The query listener is attached before the adapter exists, which is why it checks adapter
        // for null.
        search(searchView);
        initializeAdapter();
        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Removes the "Please enter date" error once the field holds text again.
                if (et_date.getText().length() > 0) {
                    et_date.setError(null);
                }
            }
        });
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(TaskReportListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                et_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                date = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                // The same text goes into TaskListAdapter's static strDate, which
                                // is shared by every instance of that adapter class.
                                TaskListAdapter.strDate = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                boolean cancel = false;

                                if (et_date.getText().toString().equals("")) {
                                    et_date.setError("Please enter date");
                                    cancel = true;
                                }
                                if (cancel != true) {
                                    // taskDetails reads the date back from et_date, not from the
                                    // date field.
                                    taskDetails();
                                }
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
                // Set after show, the max date keeps every day after today out of reach in the
                // picker.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        // Takes whichever radio the layout starts checked. This runs after initializeAdapter, so
        // the adapter was built with the empty status.
        if (rd_filled.isChecked()) {
            strSelectedStatus = "Filled";
        } else if (rd_notfilled.isChecked()) {
            strSelectedStatus = "Not Filled";
        } else if (rd_onleave.isChecked()) {
            strSelectedStatus = "On Leave";
        }
        /*Radio Button*/
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // rb is null when nothing is checked, for example after the group is cleared and
                // checkedId is -1. That case resets all three buttons and the status.
                if (null != rb) {
                    strSelectedStatus = rb.getText().toString();
                    // The label is matched ignoring case and then rewritten to the fixed spelling,
                    // so a label "filled" still filters as "Filled". Any other label gives an
                    // empty status.
                    if (strSelectedStatus.equalsIgnoreCase("Filled")) {
                        rd_filled.setChecked(true);
                        rd_notfilled.setChecked(false);
                        rd_onleave.setChecked(false);
                        strSelectedStatus = "Filled";
                    } else if (strSelectedStatus.equalsIgnoreCase("Not Filled")) {
                        rd_notfilled.setChecked(true);
                        rd_onleave.setChecked(false);
                        rd_filled.setChecked(false);
                        strSelectedStatus = "Not Filled";
                    } else if (strSelectedStatus.equalsIgnoreCase("On Leave")) {
                        rd_notfilled.setChecked(false);
                        rd_onleave.setChecked(true);
                        rd_filled.setChecked(false);
                        strSelectedStatus = "On Leave";
                    } else {
                        rd_notfilled.setChecked(false);
                        rd_onleave.setChecked(false);
                        rd_filled.setChecked(false);
                        strSelectedStatus = "";
                    }
                } else {
                    rd_notfilled.setChecked(false);
                    rd_onleave.setChecked(false);
                    rd_filled.setChecked(false);
                    strSelectedStatus = "";
                }
                // The radio status replaces any typed search text in strFilter; the two are never
                // combined.
                strFilter = strSelectedStatus;
                if (adapter != null) {
                    adapter.getFilter().filter(strSelectedStatus);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // happens on each change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of the query text refilters at once. Returning true marks the change
                // as handled.
                strFilter = newText;
                if (adapter != null) adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * Shows a blocking progress dialog and posts the key and date. The callback then rebuilds the
     * list or shows an alert for an empty list, an error status, no reply, or bad JSON.
     */
    private void taskDetails() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so it stays up until the callback dismisses it or the
        // screen is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery androidQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        // The request key comes from the enc_key string resource, not from the user.
        params.put("Key", context.getString(R.string.enc_key));
        params.put("TaskDate", et_date.getText().toString());
        Log.d("Checking", "params testing: TaskDate=" + params.get("TaskDate"));
        // The service URL is the app_url_dotnet resource plus the method name, sent as a POST with
        // params attached.
        androidQuery.ajax(context.getString(R.string.app_url_dotnet) + "GetDailyTaskStatusDetail", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                // A reply that comes after the screen is gone (for example rotated) is dropped.
                if (isDestroyed()) {
                    return;
                }

                try {
                    if (json != null) {
                        // "Error" and "List" may be missing: a failure reply still shows its Error,
                        // and a success reply without List shows "No Record Found".
                        String strStatus = json.getString("status"), strError = json.optString("Error");
                        JSONArray jsonArray_List = json.optJSONArray("List");
                        // Only status "1" counts as success. A missing "status" key throws and
                        // ends in the catch below.
                        if (strStatus.equalsIgnoreCase("1")) {
                            if ((jsonArray_List != null) && (jsonArray_List.length() > 0)) {
                                // The list is cleared only when the reply has rows. An empty List
                                // leaves the old rows in dws_list and only hides rel1.
                                dws_list.clear();
                                for (int i = 0; i < jsonArray_List.length(); i++) {
                                    DirectoryModal item = new DirectoryModal();
                                    JSONObject row = jsonArray_List.getJSONObject(i);
                                    // Serial numbers start at 1, so the row at index 0 gets "1".
                                    item.setsNo(String.valueOf(i + 1));
                                    // getString throws if a row lacks UID, Name, STATUS or
                                    // TotalHRS, which ends the loop in the catch.
                                    item.setEmp_Id(row.getString("UID"));
                                    item.setEmp_name(row.getString("Name"));
                                    item.setStatus(row.getString("STATUS"));
                                    item.setWorking_hours(row.getString("TotalHRS"));
                                    dws_list.add(item);
                                }
                                rel1.setVisibility(View.VISIBLE);
                                rv.getAdapter().notifyDataSetChanged();
                                // Runs the last filter again, so the rows on screen follow the new
                                // data.
                                adapter.getFilter().filter(strFilter);
                            } else {
                                // Hiding rel1 takes the list section off screen while the alert
                                // explains why.
                                rel1.setVisibility(View.GONE);
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }
                        } else {
                            // strError is empty when the reply has no Error key.
                            alert.showAlertDialog(context, "Error",
                                    strError, false);
                        }
                    } else if (json == null) {
                        alert.showAlertDialog(context, "Error",
                                "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A row that cannot be read stops the list there: the rows read so far show,
                    // with the alert.
                    rv.getAdapter().notifyDataSetChanged();
                    adapter.getFilter().filter(strFilter);
                    alert.showAlertDialog(context, "Error", "No Response", false);
                }
                // Runs after both the normal and the JSONException paths, but not after the early
                // return for a destroyed screen.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    @Override
    protected void onDestroy() {
        // progressDialog stays null until the first date pick runs taskDetails.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initializeAdapter() {
        // Both date and strSelectedStatus are still empty here. Later changes reach the adapter
        // through the static strDate and the filter calls.
        adapter = new TaskListAdapter(getApplicationContext(), dws_list, this, date, strSelectedStatus);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, closes the screen.
        finish();
        return true;
    }

}
