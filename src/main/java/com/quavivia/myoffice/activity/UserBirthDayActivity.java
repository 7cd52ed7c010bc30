/*
 * Shows upcoming birthdays or anniversaries fetched from a server in a scrolling list. onCreate
 * titles the toolbar from the intent's flag extra and sets up a vertical RecyclerView. It then
 * starts a POST request and attaches a BirthdayAdapter over birrthdayList. The request's callback
 * refills that same list in place and tells the adapter to redraw. A blocking progress dialog
 * covers the request and is closed by the callback or by onDestroy, while photo results from
 * MessageDialog go through the static onPhotoResult, which stores the picked image path.
 */
package com.quavivia.myoffice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.adapter.BirthdayAdapter;
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.model.User;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBirthDayActivity extends AppCompatActivity {


    User user;
    Context context;

    AlertDialogManager alert = new AlertDialogManager();
    Intent homeIntent;
    /**
     * Shared with the adapter: the callback clears and refills this same list object rather than
     * replacing it, so the adapter built in initializeAdapter sees the new rows after
     * notifyDataSetChanged.
     */
    private List<User> birrthdayList;
    private RecyclerView rv;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_birth_day);
        context = this;

        homeIntent = getIntent();
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes only from the intent extra: flag 1 is birthdays, and flag 2 is
        // anniversaries, with a title extra choosing Work Anniversaries. Any other value, or no
        // extra, keeps the layout's own title. The request below reads HomeFragmentNew.flag
        // instead of this extra.
        if (homeIntent.hasExtra("flag")) {
            if (homeIntent.getStringExtra("flag").equalsIgnoreCase("1")) {
                myToolbar.setTitle("Upcoming Birthdays");
            } else if (homeIntent.getStringExtra("flag").equalsIgnoreCase("2")) {
                if (homeIntent.hasExtra("title")) {
                    myToolbar.setTitle("Work Anniversaries");
                } else {
                    myToolbar.setTitle("Anniversaries");
                }

            }
        }

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        birrthdayList = new ArrayList<>();
        rv = (RecyclerView) findViewById(R.id.recycler_view_bday);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        // The reply is handled in a callback that calls rv.getAdapter(), and that adapter is set
        // by initializeAdapter on the next line, in this same onCreate.
        recentBirthday();
        initializeAdapter();
    }

    /**
     * <p>
     * method to Get Recent BirthDay
     */

    private void recentBirthday() {

        // It is not cancelable, so the screen stays blocked until the callback dismisses it or the
        // screen is destroyed.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        AQuery aQueryRequestTask = new AQuery(context);


        Map<String, String> params = new HashMap<String, String>();
        params.put("Key", context.getString(R.string.enc_key));
        // HomeFragmentNew.flag 1 asks for birthdays with flag "1", and flag 2 asks for
        // anniversaries with flag "5". Any other value sends the request with only the Key
        // parameter.
        if (HomeFragmentNew.flag == 1) {
            params.put("flag", "1");
        } else if (HomeFragmentNew.flag == 2) {
            params.put("flag", "5");
        }


        Log.d("check", "check params flag=" + params.get("flag"));
        String request_url = context.getString(R.string.app_url_dotnet) + "GetBirthdays";
        aQueryRequestTask.ajax(request_url,


                params, JSONObject.class, new AjaxCallback<JSONObject>() {


                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        Log.d("Checking", "json testing: " + url + " " + json);
                        // A reply that comes after the screen is gone (for example rotated) is
                        // dropped.
                        if (isDestroyed()) {
                            return;
                        }

                        try {

                            // An empty JSON object skips both branches. The list keeps its old
                            // rows, no alert shows, and the dialog is still dismissed below.
                            if (json != null && json.length() > 0) {
                                JSONArray list_array = json.getJSONArray("List");
                                birrthdayList.clear();
                                for (int i = 0; i < list_array.length(); i++) {

                                    User user = new User();
                                    JSONObject jsonObject = list_array.getJSONObject(i);
                                    String empName = jsonObject.getString("EmpName");
                                    String gender = jsonObject.getString("Gender");
                                    // Only the date for the current mode is read: DOB for flag 1,
                                    // DOA for flag 2. getString throws when a key is missing, so
                                    // one incomplete row ends the loop.
                                    if (HomeFragmentNew.flag == 1) {
                                        user.setDob(jsonObject.getString("DOB"));
                                    } else if (HomeFragmentNew.flag == 2) {
                                        user.setDoa(jsonObject.getString("DOA"));
                                    }
                                    user.setUserName(empName);
                                    user.setMobile_no(jsonObject.getString("MobileNo"));
                                    user.setUserImage(jsonObject.getString("Image"));
                                    birrthdayList.add(user);

                                }
                                // This runs once the whole array has parsed. A JSONException
                                // part-way leaves it to the catch below.
                                rv.getAdapter().notifyDataSetChanged();


                            } else {
                                if (json == null) {
                                    alert.showAlertDialog(context,
                                            "Error", "No Response", false);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without List, or a row that cannot be read, shows the rows
                            // read so far, with the alert.
                            rv.getAdapter().notifyDataSetChanged();
                            alert.showAlertDialog(context, "Error", "No Response", false);
                        }

                        // Reached on every path except the early return for a destroyed screen,
                        // including after a JSONException has been handled.
                        pDialog.dismiss();

                    }
                }.params(params).method(AQuery.METHOD_POST));
    }


    /**
     * <p>
     * <p>
     * method to get Camera and Gallery Response
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is handed the result code first and the request code second.
        super.onActivityResult(resultCode, requestCode, data);
        onPhotoResult(context, requestCode, resultCode, data);
    }

    /**
     * Handles MessageDialog's photo results for this screen and for BirthDayActivity: request
     * code 1 is the camera image, 2 the gallery image.
     */
    static void onPhotoResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.w(">>>>>>>>>>>>>>", "on activity Result");
        Log.w(">>>>>>>>>>>>>>", "resultCode" + resultCode);

        if (resultCode == RESULT_OK) {
            // Camera case: the photo was written to the file MessageDialog.f. Its absolute path is
            // kept in HomeFragmentNew.imagePath and saved under image_path in the "image"
            // preferences.
            if (requestCode == 1) {

                try (FileInputStream in = new FileInputStream(MessageDialog.f)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 100;
                    HomeFragmentNew.imagePath = MessageDialog.f.getAbsolutePath();
                    SharedPreferences.Editor editor = context.getSharedPreferences("image", Context.MODE_PRIVATE).edit();
                    editor.putString("image_path", HomeFragmentNew.imagePath);
                    // commit writes the preference synchronously, so the path is stored before
                    // this method returns.
                    editor.commit();
                    Log.w("##############", HomeFragmentNew.imagePath);

                    BitmapFactory.decodeStream(in, null, options);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                Log.w(">>>>>>>>>>>>>>", "on result if condition");
                // Gallery case: the content Uri is turned into a file path by reading the
                // MediaStore DATA column of the first row the query returns.
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = context.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.decodeFile(picturePath);
                HomeFragmentNew.imagePath = "null";
                HomeFragmentNew.imagePath = picturePath;
                // Saved under the same image_path key as the camera case, so the latest pick of
                // either kind replaces the earlier one.
                SharedPreferences.Editor editor = context.getSharedPreferences("image",
                        Context.MODE_PRIVATE).edit();
                editor.putString("image_path", HomeFragmentNew.imagePath);
                editor.commit();

                Log.w("gallery", "" + picturePath);
            }
        }

    }

    /**
     * <p>
     * method to Set the Adapter in JSON Data in List
     */

    private void initializeAdapter() {
        BirthdayAdapter adapter = new BirthdayAdapter(context, this, birrthdayList);
        // Attach the adapter to the recyclerview to populate items
        rv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the screen goes away before the reply arrives. pDialog is set by
        // recentBirthday, which onCreate calls.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, closes the screen.
        finish();

        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
