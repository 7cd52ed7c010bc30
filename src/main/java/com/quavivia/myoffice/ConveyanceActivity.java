/*
 * Loads the signed-in user's conveyance records for the current month from the ConveyanceRecordHR
 * service and lists them in a RecyclerView. onCreate sets up the toolbar and list, starts the POST
 * request, and then attaches an adapter built over list_conveyance. The request's callback later
 * fills that same list in place and notifies the adapter. A status of "0" or an empty List shows
 * the error layout, and a null response shows an alert. A non-cancelable progress dialog covers
 * the screen until the callback finishes.
 */
package com.quavivia.myoffice;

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
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.activity.ConveyanceRecordHR;
import com.quavivia.myoffice.adapter.ConveyanceRecordAdapter;
import com.quavivia.myoffice.model.ConveyanceRecordModel;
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

/**
 * The signed-in user's own conveyance records for the current month, numbered from 1.
 */
public class ConveyanceActivity extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    User user;
    LinearLayout error;
    private RecyclerView recycler_conveyance;
    /**
     * The callback fills this list in place and then calls notifyDataSetChanged on the adapter
     * that was built over it in initializeAdapter.
     */
    private List<ConveyanceRecordModel> list_conveyance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conveyance);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Conveyance");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The stored user's id is sent as the UID parameter, so the server returns only this
        // user's records.
        user = UserPreference.getInstance(context).getPreference();
        error = findViewById(R.id.layout_error);

        list_conveyance = new ArrayList<>();
        recycler_conveyance = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_conveyance.setLayoutManager(llm);
        recycler_conveyance.setHasFixedSize(true);

        // The request goes out first, but its callback arrives after onCreate returns, so
        // initializeAdapter has already set the adapter that the callback notifies.
        conveyanceRecords();
        initializeAdapter();
    }

    private void conveyanceRecords() {
        // The dialog can't be cancelled by the user and is dismissed only at the end of the
        // callback.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: in September get returns 8, month becomes
        // 9, and the padding below sends "09"; in November it sends "11".
        int month = c.get(Calendar.MONTH) + 1;

        AQuery aQuery = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        params.put("Key", context.getString(R.string.enc_key));
        // Two digits, "01" to "12", as ConveyanceRecordHR sends it.
        params.put("Month", (month < 10 ? "0" : "") + month);
        // The year is sent as an Integer, with no padding or string conversion.
        params.put("Year", c.get(Calendar.YEAR));
        params.put("UID", user.getUserId());
        aQuery.ajax(context.getString(R.string.app_url_dotnet) + "ConveyanceRecordHR", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json conveyance record: " + json);
                try {
                    if (json != null) {
                        // Only status "0" counts as failure; any other value goes on to read List,
                        // and a missing List throws a JSONException that is caught below.
                        if (json.getString("status").equalsIgnoreCase("0")) {
                            error.setVisibility(View.VISIBLE);
                        } else {
                            JSONArray list_array = json.getJSONArray("List");
                            // An empty List shows the error layout and leaves the current rows
                            // untouched, because clear runs only when new rows exist.
                            if (list_array.length() > 0) {
                                list_conveyance.clear();
                                for (int i = 0; i < list_array.length(); i++) {
                                    // The same keys ConveyanceRecordHR reads.
                                    ConveyanceRecordModel Crm = ConveyanceRecordHR.toRecord(list_array.getJSONObject(i));
                                    // The serial number comes from the row's position, so the
                                    // third row gets "3".
                                    Crm.setsNo(String.valueOf(i + 1));
                                    list_conveyance.add(Crm);
                                }
                                error.setVisibility(View.GONE);
                                // getAdapter is non-null here because initializeAdapter ran during
                                // onCreate, before any callback.
                                recycler_conveyance.getAdapter().notifyDataSetChanged();
                            } else {
                                error.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path, including a null response and a JSONException, so the screen
                // is never left blocked.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    private void initializeAdapter() {
        ConveyanceRecordAdapter adapter = new ConveyanceRecordAdapter(context, list_conveyance);
        recycler_conveyance.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
