/*
 * Shows a vertical list of employee birthdays from the same GetBirthdays endpoint, sending flag 1.
 * onCreateView wires the RecyclerView, fires the request, and then attaches a BirthdayAdapter over
 * list_bday. The asynchronous callback clears and refills that shared list and asks the adapter to
 * redraw. Only list_bday and recycler_view_bday take part in this flow.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayFragment extends Fragment{
    Context context;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    private List<User> list_bday,list_anniversary;
    private RecyclerView recycler_view_bday,recycler_view_anniversary;
    LinearLayout error;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_birthday,container,false);
        context=getActivity();

        error=view.findViewById(R.id.layout_error);

        list_bday = new ArrayList<>();
        list_anniversary = new ArrayList<>();
        recycler_view_bday = (RecyclerView)view. findViewById(R.id.recycler_view_bday);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_bday.setLayoutManager(llm);
        recycler_view_bday.setHasFixedSize(true);


        // The callback reaches the adapter through getAdapter(), which works because
        // initializeAdapter runs next, before the asynchronous response arrives.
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
        params.put("Key",context.getString(R.string.enc_key));
        // Flag 1 selects this screen's variant of the shared endpoint; the anniversary screen
        // sends 5.
        params.put("flag","1");


        Log.d("check", "check params"+params.keySet());

        a.ajax(context.getString(R.string.app_url_dotnet)+"GetBirthdays",params,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking","json testing: "+url+" "+json);
                try {

                    // A non-null but empty object is ignored silently. Only null shows the No
                    // Response alert.
                    if(json!=null && json.length()>0){
                        JSONArray jsonArray=json.getJSONArray("List");
                        // Reuses the list object the adapter holds. Clearing avoids duplicate rows
                        // if the callback runs again.
                        list_bday.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final User user=new User();
                            JSONObject data = jsonArray.getJSONObject(i);

                            String name = data.getString("EmpName");
                            // The result is discarded, yet a record without Gender still throws
                            // and stops the loop, leaving the rows added so far without a redraw.
                            data.getString("Gender");

                            // The birth date from DOB is stored through setDoa, the same setter
                            // the anniversary screen uses for DOA, so the shared adapter gets its
                            // date from one field.
                            user.setDoa(data.getString("DOB"));
                            user.setUserName(name);
                            user.setMobile_no(data.getString("MobileNo"));
                            user.setUserImage(data.getString("Image"));

                            list_bday.add(user);
                        }

                        // One redraw after the whole loop, rather than one per row.
                        recycler_view_bday.getAdapter().notifyDataSetChanged();

                    }else {
                        if(json==null){
                            alert.showAlertDialog(context, "Error", "No Response", false);
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Outside the try, so the dialog also closes when parsing throws JSONException.
                progressDialog.dismiss();

            }
        }.params(params).method(AQuery.METHOD_POST));

    }





    private void initializeAdapter(){
        // Sets the shared static flag to 1 right before the adapter is built.
        HomeFragmentNew.flag=1;
        BirthdayAdapter adapter = new BirthdayAdapter(context,
                getActivity(), list_bday);
        recycler_view_bday.setAdapter(adapter);
    }


}
