/*
 * Shows a vertical list of employee anniversaries fetched from the server. onCreateView sets up
 * the RecyclerView, starts a POST to the GetBirthdays endpoint with flag 5, then attaches a
 * BirthdayAdapter built on list_anniversary. The response callback refills that same list and asks
 * the adapter to redraw. Because the adapter and the callback share one list object, the list is
 * cleared and refilled in place rather than replaced.
 */
package com.quavivia.myoffice.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.adapter.BirthdayAdapter;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnniversaryFragment extends Fragment{
    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Handed by reference to the adapter, so rows added in the callback appear once
     * notifyDataSetChanged is called.
     */
    private List<User> list_anniversary;
    private RecyclerView recycler_view_anniversary;
    LinearLayout error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_anniversary,container,false);
        context=getActivity();

        error=view.findViewById(R.id.layout_error);


        user= UserPreference.getInstance(context).getPreference();


        list_anniversary = new ArrayList<>();
        recycler_view_anniversary = (RecyclerView)view. findViewById(R.id.recycler_view_anniversary);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_anniversary.setLayoutManager(llm);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items do not force a relayout of the view itself.
        recycler_view_anniversary.setHasFixedSize(true);

        // The request runs asynchronously, so the adapter set on the next line is already attached
        // when the callback calls getAdapter().
        recentBirthday();
        initializeAdapter();

        return view;
    }


    private void recentBirthday() {
        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AQuery a=new AQuery(getActivity());
        Map<String,String> params=new HashMap<>();
        // The key comes from a string resource. Flag 5 is what this screen sends, while the
        // birthday screen calls the same endpoint with 1.
        params.put("Key",context.getString(R.string.enc_key));
        params.put("flag","5");


        // Only the parameter names are logged, not the key's value.
        Log.d("check", "check params"+params.keySet());

        a.ajax(context.getString(R.string.app_url_dotnet)+"GetBirthdays",params,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking","json testing: "+url+" "+json);
                try {

                    // An empty JSON object leaves the list unchanged and shows no alert. Only a
                    // null response raises the dialog.
                    if(json!=null && json.length()>0){
                        JSONArray jsonArray=json.getJSONArray("List");
                        // Clearing first keeps a repeated response from doubling the rows.
                        list_anniversary.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final User user=new User();
                            JSONObject data = jsonArray.getJSONObject(i);

                            String name = data.getString("EmpName");
                            // The value is dropped, but the call still throws JSONException if a
                            // record lacks Gender. That ends the loop, and rows added before it
                            // stay in the list without a redraw.
                            data.getString("Gender");

                            user.setDoa(data.getString("DOA"));
                            user.setUserName(name);
                            user.setMobile_no(data.getString("MobileNo"));
                            user.setUserImage(data.getString("Image"));

                            list_anniversary.add(user);
                        }

                        recycler_view_anniversary.getAdapter().notifyDataSetChanged();

                    }else {
                        if(json==null) {
                            alert.showAlertDialog(context, "Error", "Check Your Internet Connection.", false);
                        }
                    }


                }catch (JSONException e){
                    e.printStackTrace();
                }

                // Runs after the success, empty, null and JSONException paths alike, so the dialog
                // closes whichever of those was taken.
                progressDialog.dismiss();

            }
        }.params(params).method(AQuery.METHOD_POST));

    }

    private void initializeAdapter(){
        // Sets the shared static flag to 2 just before the adapter is created; the birthday screen
        // sets 1 at the same point.
        HomeFragmentNew.flag=2;
        BirthdayAdapter adapter = new BirthdayAdapter(context,
                getActivity(), list_anniversary);
        recycler_view_anniversary.setAdapter(adapter);
    }
}
