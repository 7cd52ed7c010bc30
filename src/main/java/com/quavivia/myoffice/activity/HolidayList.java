/*
 * Shows the holidays for the current calendar year. onCreate sets up the toolbar, an error layout
 * and two RecyclerViews, starts a POST to GetHolidayMaster with the year, and attaches a
 * ViewHolidayListAdapter on list_leave to the main list. The request callback shows the error
 * layout for status "0". Otherwise it fills list_leave with each holiday's reason and date and
 * refreshes the main list. JSON errors are only printed, and the progress dialog closes at the end
 * of the callback either way.
 */
package com.quavivia.myoffice.activity;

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
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.ViewHolidayListAdapter;
import com.quavivia.myoffice.model.HolidayListModel;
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

public class HolidayList extends AppCompatActivity {

    /**
     * The callback makes this layout visible when the server returns status "0", and nothing in
     * this class hides it again.
     */
    LinearLayout error;

    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();

    /**
     * list_leave backs the main list's adapter and is refilled by the callback.
     */
    private List<HolidayListModel> list_leave, list_optional;
    private RecyclerView recycler_holiday_list, recycler_holiday_optional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidaylist);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Holiday List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user = UserPreference.getInstance(context).getPreference();

        error = (LinearLayout)findViewById(R.id.layout_error);

        list_leave = new ArrayList<>();
        list_optional = new ArrayList<>();

        recycler_holiday_optional = (RecyclerView)findViewById(R.id.recycler_view_optional);
        LinearLayoutManager llm = new LinearLayoutManager(HolidayList.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_holiday_optional.setLayoutManager(llm);
        recycler_holiday_optional.setHasFixedSize(true);

        recycler_holiday_list = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager llmm = new LinearLayoutManager(HolidayList.this);
        llmm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_holiday_list.setLayoutManager(llmm);
        recycler_holiday_list.setHasFixedSize(true);

        // Only starts the request. The callback refreshes through
        // recycler_holiday_list.getAdapter(), which initializeAdapter sets on the next line.
        showLeaves();
        initializeAdapter();

    }

    private void showLeaves() {

        final ProgressDialog dialog_request = new ProgressDialog(HolidayList.this);
        dialog_request.setMessage("Please wait...");
        dialog_request.setCancelable(false);
        dialog_request.show();

        final AQuery aq = new AQuery(getApplicationContext());
        final Map<String,Object> params = new HashMap<String,Object>();

        params.put("Key",context.getString(R.string.enc_key));
        // The year is taken from the device clock and sent as an Integer, so the list covers the
        // current calendar year.
        params.put("Year",Calendar.getInstance().get(Calendar.YEAR));

        aq.ajax(context.getString(R.string.app_url_dotnet)+"GetHolidayMaster", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                Log.d("Checking", "json record: " + object);

                try {
                    if(object!=null){

                        String statusmsg = object.getString("status");

                        // Only "0" counts as failure here. Any other status, not just "1", is read
                        // as a success with a List.
                        if(statusmsg.equalsIgnoreCase("0")) {

                            error.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            JSONArray holiday = object.getJSONArray("List");

                            // An empty List leaves the screen with no rows and no error layout.
                            if(holiday!=null && holiday.length() > 0) {

                                list_leave.clear();
                                for (int j = 0; j < holiday.length(); j++) {

                                    HolidayListModel holidayListModel = new HolidayListModel();
                                    HolidayListModel holidayListModelOptional = new HolidayListModel();

                                    JSONObject jsonobject1 = holiday.getJSONObject(j);
                                    // HolidayReason is shown as the holiday's name and HolidayDate
                                    // as its date, both kept as the server's strings.
                                    String holiday_name = jsonobject1.getString("HolidayReason");
                                    String holiday_date = jsonobject1.getString("HolidayDate");

                                    holidayListModel.setholiday_name(holiday_name);
                                    holidayListModel.setholiday_date(holiday_date);


                                    list_leave.add(holidayListModel);
                                    // The adapter is notified after each added row, so it
                                    // refreshes once per holiday rather than once per reply.
                                    recycler_holiday_list.getAdapter().notifyDataSetChanged();
                                }

                            }
                        }
                    }
                    else if(object == null){

                        // A null object means no JSON was received, and it is reported as a
                        // connection problem.
                        alert.showAlertDialog(context,"Error","Check Your Internet Connection.",false);
                    }
                } catch (JSONException e) {
                    // A missing key, such as List on a non-"0" status, is only printed, and rows
                    // added before it stay in the list.
                    e.printStackTrace();
                }
                dialog_request.dismiss();
            }
        }.params(params).method(AQuery.METHOD_POST));

    }

    private void initializeAdapter(){

        ViewHolidayListAdapter adapter = new ViewHolidayListAdapter(context,list_leave);
        recycler_holiday_list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
