/*
 * Signs a user in against the server's login endpoints and stores the result. The type spinner
 * drives the flow: picking "User" shows the location spinner and loads job locations, while any
 * other type hides it and fixes the location id and name to "1" and "sfa". The login button checks
 * the fields and posts to ChkLogin for "User" or to ChkLoginBasisOnUserType otherwise. On success,
 * the reply's first row becomes a User saved through UserPreference, and the matching main screen
 * replaces this one. The selected_* fields are the state shared by the spinner listeners,
 * getLocations and both login calls.
 */
package com.quavivia.myoffice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.BaseApplication;
import com.quavivia.myoffice.model.SpinnerModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNew extends AppCompatActivity {
    Context context;
    /**
     * Shows server error text and the fixed failure messages as dialogs.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Both values are sent exactly as typed; the only check made is that neither is empty.
     */
    EditText et_uname, et_password;
    /**
     * Wraps the location spinner; it is visible only while the chosen type is "User".
     */
    LinearLayout locationLayout;
    private Spinner spinner_user_type;
    private ArrayAdapter<SpinnerModel> adapter_user_type;
    /**
     * Fixed choices; the first is a placeholder whose name the login button rejects.
     */
    List<SpinnerModel> list_type;
    Button btn_login;
    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    Spinner spinner_user_location;
    /**
     * Filled only by getLocations, so it stays empty and the spinner shows nothing until "User" is
     * picked.
     */
    private ArrayList<SpinnerModel> list_location;
    private ArrayAdapter<SpinnerModel> adapter_user_location;
    /**
     * The current location choice. The location spinner sets all four, and getLocations sets
     * them from the first row. Picking a non-User type sets the id to "1" and the name to "sfa"
     * and leaves lat/long unchanged.
     */
    String selected_user_location, selected_user_location_name,selected_user_location_lat,selected_user_location_long;
    /**
     * Holds the type's name, not its id. The type listener sets it, and every check in the login
     * button reads it.
     */
    private String selected_user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        context = this;

        locationLayout = findViewById(R.id.locationLayout);
        et_uname = findViewById(R.id.et_uname);
        et_password = findViewById(R.id.et_password);

        list_location = new ArrayList<>();
        spinner_user_location = findViewById(R.id.spinner_user_location);

        list_type = new ArrayList<>();
        // Id "0" and name "Select User Type" mark the unpicked state. The checks compare the name,
        // so renaming this entry changes validation.
        list_type.add(new SpinnerModel("0", "Select User Type"));
        list_type.add(new SpinnerModel("HR", "HR"));
        list_type.add(new SpinnerModel("User", "User"));
        spinner_user_type = (Spinner) findViewById(R.id.spinner_user_type);

        btn_login = findViewById(R.id.btn_login);

        // Asks only when at least one of the four permissions that checkPermission tests is
        // missing.
        if (!checkPermission()) {
            requestPermission();
        }


        // Both view methods lay out each row left-aligned with white text, in the closed spinner
        // and in its drop-down; position 0 looks the same as the rest.
        adapter_user_location = new ArrayAdapter<SpinnerModel>(getApplicationContext(), android.R.layout.simple_spinner_item, list_location) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.WHITE);
                } else {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.WHITE);
                } else {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }
        };

        adapter_user_location.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_user_location.setAdapter(adapter_user_location);
        // Copies all four parts of the picked location without any check; the login button is what
        // rejects an id of "0".
        spinner_user_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                SpinnerModel s = (SpinnerModel) parent.getItemAtPosition(position);
                selected_user_location = s.id;
                selected_user_location_name = s.name;
                selected_user_location_lat=s.lat;
                selected_user_location_long=s.longitude;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_user_location.setSelection(0);

        // Same left-aligned, white row styling as the location adapter, built on the activity
        // context.
        adapter_user_type = new ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item, list_type) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.WHITE);
                } else {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.LEFT);
                if (position == 0) {
                    ((TextView) v).setTextColor(Color.WHITE);
                } else {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }
        };

        adapter_user_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_user_type.setAdapter(adapter_user_type);

        spinner_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                SpinnerModel s = (SpinnerModel) parent.getItemAtPosition(position);

                selected_user_type = s.name;
                // Compared ignoring case. Picking "HR" hides the location row and sets the id to
                // "1" and the name to "sfa", leaving lat and long as they were. Picking "User"
                // shows the row and calls getLocations, so each new pick of "User" sends another
                // request.
                if(selected_user_type.equalsIgnoreCase("user"))
                {
                    locationLayout.setVisibility(View.VISIBLE);
                    getLocations();
                }else {
                    locationLayout.setVisibility(View.GONE);
                    selected_user_location="1";
                    selected_user_location_name ="sfa";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs and sets its own message before cancel is read, so several
                // problems show at once.
                boolean cancel = false;

                if (et_uname.getText().toString().length() == 0) {
                    cancel = true;
                    et_uname.setError("Please enter user name");
                }
                if (et_password.getText().toString().length() == 0) {
                    cancel = true;
                    et_password.setError("Please enter password");
                }
                // Only the placeholder fails here. "HR" passes, with the fixed location "1" set by
                // the type listener.
                if (selected_user_type.equalsIgnoreCase("Select User Type")) {
                    cancel = true;
                    Toast.makeText(context,"Please Select User Type!!",Toast.LENGTH_SHORT).show();
                }
                // Only "User" needs a location; an id of "0" counts as none picked.
                if(selected_user_type.equalsIgnoreCase("User")) {
                    if (selected_user_location.equalsIgnoreCase("0")) {
                        cancel = true;
                        Toast.makeText(context,"Please Select User Location!!",Toast.LENGTH_SHORT).show();
                    }
                }

                // Type "User" goes to logIn; every other type, which here means "HR", goes to
                // adminLogIn.
                if (!cancel) {
                    if (selected_user_type.equalsIgnoreCase("User"))
                        logIn();
                    else
                        adminLogIn();
                }
            }
        });
    }

    /**
     * Posts username, password and type to ChkLoginBasisOnUserType. On success it saves a User
     * with the id, name and type from the reply, plus the location id and name that were fixed
     * when a non-User type was picked, then opens MainActivityAdmin. A null reply, or any
     * exception while handling it, shows "No record Found".
     */
    private void adminLogIn(){
        progressON();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", context.getString(R.string.enc_key));
        map.put("UserName", et_uname.getText().toString());
        map.put("Password", et_password.getText().toString());
        map.put("UserType", selected_user_type);

        AQuery aq = new AQuery(getApplicationContext());
        String url = context.getString(R.string.app_url_dotnet) + "ChkLoginBasisOnUserType";
        // The map goes in as the ajax params argument, and the callback sets the method to POST.
        aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "url: " + url + " , json: " + json);

                try {
                    if (json != null) {

                        String s = json.getString("status");
                        // "Error" is read before status is checked, so a reply without it throws.
                        // The catch then shows "No record Found".
                        String error_msg = json.getString("Error");

                        // Only status "0" is failure; any other value, even "2", counts as success
                        // here.
                        if (s.equalsIgnoreCase("0")) {
                            alert.showAlertDialog(LoginNew.this, "Error", error_msg, false);
                        } else {
                            JSONArray array = json.getJSONArray("List");
                            // Only the first row of List is used. An empty List throws and is
                            // caught, which shows "No record Found".
                            JSONObject object = array.getJSONObject(0);
                            String id = object.getString("ID");
                            String name = object.getString("UserName");
                            String user_type = object.getString("UserType");
                            // The value is discarded, but getString still throws when MobileNo is
                            // missing, which ends in the "No record Found" dialog.
                            object.getString("MobileNo");
                            User user = new User();
                            user.setUserId(id);
                            user.setUserName(name);
                            user.setUserType(user_type);
                            user.setUserlocationID(selected_user_location);
                            user.setUserlocation(selected_user_location_name);
                            UserPreference.getInstance(context).savePreference(user);
                            Log.d("test", "test user data" + user);

                            Toast.makeText(LoginNew.this, "Log-In Successful", Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(LoginNew.this, MainActivityAdmin.class);
                            startActivity(i);
                            // finish removes the login screen from the back stack, so back from
                            // the main screen does not return here.
                            finish();
                        }
                    } else {
                        alert.showAlertDialog(LoginNew.this, "Error", "No record Found", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alert.showAlertDialog(LoginNew.this, "Error", "No record Found", false);
                }
                // Runs after the try and its catch, so the progress indicator closes on every
                // handled path.
                progressOFF();
            }
        }.method(Constants.METHOD_POST));
    }

    /**
     * Progress display is handed to the BaseApplication singleton together with this activity;
     * this overload passes a null message.
     */
    public void progressON() {
        BaseApplication.getInstance().progressON(this, null);
    }

    public void progressON(String message) {
        BaseApplication.getInstance().progressON(this, message);
    }

    public void progressOFF() {
        BaseApplication.getInstance().progressOFF();
    }

    /**
     * Loads job locations from GetAllJobLocation, sending only the key, and fills the location
     * spinner. Unlike the logins, success here means status "1" only, so "2" shows the server's
     * Error text. A reply missing status or Error, or a row missing any of its four keys, throws
     * JSONException; that exception is only printed and no dialog appears.
     */
    private void getLocations(){
        progressON();
        AQuery aq = new AQuery(getApplicationContext());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", context.getString(R.string.enc_key));
        String url = context.getString(R.string.app_url_dotnet) + "GetAllJobLocation";
        aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + json);

                try {
                    if (json != null) {
                        String s = json.getString("status");
                        String error_msg = json.getString("Error");
                        // List may be absent from an error reply, so it is read as optional and
                        // the server's error message still shows.
                        JSONArray jsonArray = json.optJSONArray("List");

                        if (s.equalsIgnoreCase("1")) {
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // A non-empty reply replaces all earlier locations, so picking
                                // "User" again does not duplicate rows.
                                list_location.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    list_location.add(new SpinnerModel(obj.getString("ID"), obj.getString("JobLocation"),obj.getString("Latitude"),obj.getString("Longitude")));
                                    // The first row becomes the choice. Its name and coordinates
                                    // are stored here too, since the spinner's selection listener
                                    // does not fire again when a reload keeps the same position.
                                    if (i == 0) {
                                        selected_user_location = obj.getString("ID");
                                        selected_user_location_name = obj.getString("JobLocation");
                                        selected_user_location_lat = obj.getString("Latitude");
                                        selected_user_location_long = obj.getString("Longitude");
                                    }
                                }
                                adapter_user_location.notifyDataSetChanged();
                                // Moves the spinner to the first row, whose values were already
                                // stored in the loop above.
                                spinner_user_location.setSelection(0);
                            } else {
                                alert.showAlertDialog(context, "Message", "No Record Found", false);
                            }
                        } else {
                            alert.showAlertDialog(context, "Error", error_msg, false);
                        }
                    } else if (json == null) {
                        // A null object means no JSON reply was received.
                        alert.showAlertDialog(context, "Error", "No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressOFF();
            }
        }.params(map).method(Constants.METHOD_POST));
    }

    /**
     * Posts the typed user id, the password and the chosen location's name (not its id) to
     * ChkLogin. On success, the first row of List supplies id, name, type and image, and its
     * JobLocation becomes location_name. The location id, name and coordinates come from the
     * current spinner choice, and then MainActivity replaces this screen. A null reply or any
     * exception shows "No Record found".
     */
    private void logIn() {
        progressON();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", context.getString(R.string.enc_key));
        map.put("UserID", et_uname.getText().toString());
        map.put("Password", et_password.getText().toString());
        map.put("UserLocation", selected_user_location_name);

        AQuery aq = new AQuery(getApplicationContext());
        String url = context.getString(R.string.app_url_dotnet) + "ChkLogin";
        aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.d("Checking", "url: " + url + " , json: " + json);

                try {
                    if (json != null) {

                        String s = json.getString("status");
                        String error_msg = json.getString("Error");

                        if (s.equalsIgnoreCase("0")) {
                            alert.showAlertDialog(LoginNew.this, "Error", error_msg, false);
                        } else {
                            JSONArray array = json.getJSONArray("List");
                            JSONObject object = array.getJSONObject(0);
                            // The id key in this reply is "Id", while the admin reply uses "ID".
                            String id = object.getString("Id");
                            String name = object.getString("UserName");
                            String user_type = object.getString("UserType");
                            // These three values are unused, but each key must be present, since
                            // getString throws and the catch shows the error dialog.
                            object.getString("DesignationID");
                            object.getString("DesignationName");
                            object.getString("MobileNo");
                            String image = object.getString("Image");

                            User user = new User();
                            user.setUserId(id);
                            user.setUserName(name);
                            user.setUserImage(image);
                            user.setUserType(user_type);
                            user.setUserlocationID(selected_user_location);
                            user.setUserlocation(selected_user_location_name);
                            user.setLocation_name(object.getString("JobLocation"));
                            user.setLocation_lat(selected_user_location_lat);
                            user.setLocation_long(selected_user_location_long);
                            UserPreference.getInstance(context).savePreference(user);
                            Log.d("test", "test user data" + user);

                            Toast.makeText(LoginNew.this, "Log-In Successful", Toast.LENGTH_SHORT).show();
                            // Opens the regular main screen; the other user types go to
                            // MainActivityAdmin instead.
                            Intent i = new Intent(LoginNew.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        alert.showAlertDialog(LoginNew.this, "Error", "No Record found", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alert.showAlertDialog(LoginNew.this, "Error", "No Record found", false);
                }
                progressOFF();
            }
        }.method(Constants.METHOD_POST));

    }

    /**
     * Requests the two storage permissions unless a rationale is due for both of them. The two
     * location permissions that checkPermission also tests are not requested here, and the return
     * value is always true.
     */
    private boolean requestPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginNew.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !ActivityCompat.shouldShowRequestPermissionRationale(LoginNew.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(LoginNew.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        return true;
    }

    /**
     * Only the first result, write storage in the requested order, decides. A denial, or an empty
     * result array from an interrupted request, shows the toast; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission Denied, You cannot access Photos/Gallery data.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when all four permissions, two for storage and two for location, are granted. Any
     * one missing makes onCreate call requestPermission.
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED;
    }
}
