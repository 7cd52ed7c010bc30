/*
 * Builds the home dashboard: it loads the logged-in user from UserPreference, wires each menu tile
 * to start its activity, and sets up a horizontal birthday strip. onCreateView first calls
 * recentBirthday(), which shows a blocking progress dialog and posts a request for birthdays. It
 * then calls initializeAdapter(), so the RecyclerView already has its adapter when the network
 * callback later fills birrthdayList and calls notifyDataSetChanged. The callback also appends the
 * first person's name to the "send best wishes" text. That text's click handler shares a greeting
 * through the system chooser.
 */
package com.quavivia.myoffice.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.EmployeeDirectory;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.activity.DWSActivity;
import com.quavivia.myoffice.activity.DWSDetailActivity;
import com.quavivia.myoffice.activity.LeaveType;
import com.quavivia.myoffice.activity.MapActivity;
import com.quavivia.myoffice.activity.UserAttendanceListActivity;
import com.quavivia.myoffice.activity.UserBirthDayActivity;
import com.quavivia.myoffice.adapter.DashboardBirthdayAdapter;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeFragmentNew extends Fragment {

    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Backing list shared by reference with DashboardBirthdayAdapter; the request callback
     * rewrites it in place so the adapter sees the change.
     */
    private List<User> birrthdayList;
    private RecyclerView rv;

    Context context;

    LinearLayout layout_attendance, layout_directory, layout_work_report, layout_bday, layout_anniversary, layout_leave,
            layout_work_anniversary, layout_daily_work, layout_directory_new, layout_daily_work_report;

    /**
     * Static, so the last value set by a tile click stays visible outside this instance: 1 is set
     * for birthdays and 2 for either anniversary tile, matching the "flag" extra sent to
     * UserBirthDayActivity.
     */
    public static int flag = 1;

    User user;

    private String empName;

    RelativeLayout birthdayBanner;

    public static String imagePath;

    ImageView birthdayGif;

    TextView sendBestWishes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fragment_new, container, false);

        context = getActivity();
        // The stored user is needed by the attendance routing and by the greeting subject built
        // later.
        user = UserPreference.getInstance(getContext()).getPreference();

        birthdayBanner = (RelativeLayout) view.findViewById(R.id.birthdayBanner);
        GifImageView imgBG =(GifImageView)view.findViewById(R.id.gifBG);

        try {
            // The banner GIF comes from the app assets; if it fails to load, the stack trace is
            // printed and the view stays empty.
            imgBG.setImageDrawable(new GifDrawable(getActivity().getAssets(), "birthdaygif.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        layout_attendance = (LinearLayout) view.findViewById(R.id.attendance_layout_user);
        layout_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users whose location is "sfa" in any letter case go to the attendance list;
                // every other location opens the map screen.
                if (user.getUserLocation().equalsIgnoreCase("sfa")) {
                    Intent i = new Intent(getActivity(), UserAttendanceListActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), MapActivity.class);
                    startActivity(i);
                }
            }
        });

        layout_daily_work = (LinearLayout) view.findViewById(R.id.layout_daily_work);
        layout_daily_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DWSActivity.class);
                startActivity(i);
            }
        });


        layout_daily_work_report = (LinearLayout) view.findViewById(R.id.layout_daily_work_report);
        layout_daily_work_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DWSDetailActivity.class);
                startActivity(i);
            }
        });

        layout_directory = (LinearLayout) view.findViewById(R.id.layout_directory);
        layout_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), EmployeeDirectory.class);
                startActivity(i);
            }
        });

        layout_leave = (LinearLayout) view.findViewById(R.id.layout_leave);
        layout_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LeaveType.class);
                startActivity(i);
            }
        });

        layout_bday = (LinearLayout) view.findViewById(R.id.layout_bday);
        layout_bday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                Intent i = new Intent(getActivity(), UserBirthDayActivity.class);
                i.putExtra("flag", "1");
                startActivity(i);
            }
        });

        layout_work_anniversary = (LinearLayout) view.findViewById(R.id.layout_work_anniversary);
        layout_work_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                Intent i = new Intent(getActivity(), UserBirthDayActivity.class);
                i.putExtra("flag", "2");
                // Same target and flag as the anniversary tile below; only the extra "title" of
                // "Work" tells the two apart.
                i.putExtra("title", "Work");
                startActivity(i);
            }
        });

        layout_anniversary = (LinearLayout) view.findViewById(R.id.layout_anniversary);
        layout_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                Intent i = new Intent(getActivity(), UserBirthDayActivity.class);
                i.putExtra("flag", "2");
                startActivity(i);
            }
        });

        sendBestWishes=(TextView)view.findViewById(R.id.sendBestWishes);
        sendBestWishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The subject names the logged-in user as the sender, not the person whose
                // birthday is shown.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Wishes from "+user.getUserName());
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Wish you a very happy Birthday");
                sendIntent.setType("text/plain");
                // Wrapping the intent in a chooser lets the user pick any app that accepts plain
                // text.
                context.startActivity(Intent.createChooser(sendIntent,"Share via"));

            }
        });


        birrthdayList = new ArrayList<>();
        rv = (RecyclerView) view.findViewById(R.id.rv_birthday);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setBackgroundColor(Color.TRANSPARENT);

        // The request is asynchronous, so the adapter set on the next line is attached before the
        // callback calls rv.getAdapter().
        recentBirthday();
        initializeAdapter();
        return view;
    }

    private void recentBirthday() {

        // Not cancelable, so the dialog stays up until the callback dismisses it after any outcome
        // it handles.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        AQuery aq = new AQuery(getActivity());

        Map<String, String> aParams = new HashMap<String, String>();

        // Both the key and the base URL come from string resources; the endpoint is the base URL
        // plus "GetBirthdays".
        String enc_key = context.getString(R.string.enc_key);
        String flag = "1";

        aParams.put("Key", enc_key);
        aParams.put("flag", flag);


        Log.d("check", "check params" + aParams);
        String url = context.getString(R.string.app_url_dotnet) + "GetBirthdays";
        // Sent as a POST with the same two parameters, Key and flag=1, which are also attached to
        // the callback via params().
        aq.ajax(url, aParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);
                try {
                    // A null response shows a "No Response" alert, while an empty JSON object
                    // skips the update but still reaches the dismiss below.
                    if (json != null) {
                        if (json != null && json.length() > 0) {

                            String empDOB;
                            // The response must carry an array under "List" whose entries hold
                            // EmpName, DOB and Image; a missing key throws JSONException.
                            JSONArray empArray = json.getJSONArray("List");

                            // Clearing first keeps the list at exactly one entry even if the
                            // callback runs again.
                            birrthdayList.clear();

                            User users = new User();

                            // only the first entry is shown on the dashboard
                            JSONObject object = empArray.getJSONObject(0);
                            empName = object.getString("EmpName");
                            object.getString("Gender");
                            empDOB = object.getString("DOB");

                            users.setDob(empDOB);
                            users.setUserName(empName);
                            users.setUserImage(object.getString("Image"));
                            // The name is appended to whatever the label already shows; for
                            // example, "Send best wishes" becomes "Send best wishes Asha" if
                            // EmpName is "Asha".
                            sendBestWishes.setText(sendBestWishes.getText().toString()+" "+empName);
                            birrthdayList.add(users);

                            rv.getAdapter().notifyDataSetChanged();
                        }

                    } else if (json == null) {

                        alert.showAlertDialog(context, "Error", "No Response", false);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try/catch, so the dialog also closes when parsing fails,
                // including when the "List" array is empty and index 0 throws.
                dialog.dismiss();
            }
        }.params(aParams).method(AQuery.METHOD_POST));



    }

    private void initializeAdapter() {
        // The adapter gets both the application context and the activity, plus the same list
        // instance the callback later fills.
        DashboardBirthdayAdapter adapter = new DashboardBirthdayAdapter(getActivity().getApplicationContext(),getActivity(),birrthdayList);
        rv.setAdapter(adapter);
    }

}
