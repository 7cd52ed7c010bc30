/*
 * Fetches every employee's details from GetAllEmployeeDetail and shows them in a RecyclerView
 * whose adapter filters by the text in the SearchView. onCreate wires the search listener, starts
 * the POST request, and then builds the adapter over directory_list. The callback fills that list
 * in place, notifies the adapter, and re-applies any query already typed. Both the listener and
 * the callback reach the adapter through the adapter field, which stays null until
 * initializeAdapter runs. Failures show an alert with the server's Error text or a fixed message.
 */
package com.quavivia.myoffice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.adapter.DirectoryAdapter;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Employee directory: every employee from GetAllEmployeeDetail, filtered by the search box on
 * name or designation. DirectoryAdapter's rows call, text and mail.
 */
public class EmployeeDirectory extends AppCompatActivity {
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    SearchView searchView;
    /**
     * Null until initializeAdapter runs at the end of onCreate; the query listener checks for that
     * before filtering.
     */
    DirectoryAdapter adapter;
    // An ArrayList, because the adapter's filter casts its results to one.
    private ArrayList<DirectoryModal> directory_list;
    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_directory);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Employee Directory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        directory_list = new ArrayList<>();
        rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        searchView = findViewById(R.id.search);
        searchView.setQueryHint("Search here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Guards against text events that arrive before the adapter exists.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        // Request before adapter: the callback is delivered after onCreate returns, when both the
        // adapter and the RecyclerView's adapter are set.
        employeeList();
        initializeAdapter();
    }

    private void employeeList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AQuery aq = new AQuery(getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        // Only the key is sent, with no user id, so every user gets the same full list.
        params.put("Key", context.getString(R.string.enc_key));
        aq.ajax(context.getString(R.string.app_url_dotnet) + "GetAllEmployeeDetail", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                try {
                    if (json != null) {
                        // Only status "1" is success; anything else shows the Error field, and a
                        // missing Error key throws a JSONException that is caught below.
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = json.getJSONArray("List");
                            if (jsonArray.length() > 0) {
                                // The old rows are cleared only when the response has at least one
                                // row.
                                directory_list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);
                                    DirectoryModal item = new DirectoryModal();
                                    // All five keys must be present; getString throws on a missing
                                    // one, which ends the loop, and rows added up to that point
                                    // stay in the list.
                                    item.name = row.getString("EmpName");
                                    item.designation = row.getString("DesignationName");
                                    item.number = row.getString("MobileNo");
                                    item.email = row.getString("EmailID");
                                    item.image = row.getString("Image");
                                    directory_list.add(item);
                                }
                                // Notifying first shows the full list; the filter below then
                                // narrows it if a query is waiting.
                                rv.getAdapter().notifyDataSetChanged();
                                // A query typed before the rows arrived is applied to them.
                                if (searchView.getQuery().length() > 0) {
                                    adapter.getFilter().filter(searchView.getQuery());
                                }
                            } else {
                                // An empty List shows this message and leaves whatever rows were
                                // already shown.
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }
                        } else {
                            alert.showAlertDialog(context, "Error", json.getString("Error"), false);
                        }
                    } else {
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path, including a null response and a JSONException.
                progressDialog.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));
    }

    private void initializeAdapter() {
        adapter = new DirectoryAdapter(context, directory_list, this);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
