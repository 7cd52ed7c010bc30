/*
 * Displays the job location name and coordinates stored with the signed-in user. The button opens
 * them in whichever app handles a geo: URI. onCreate reads the user once and uses it both for the
 * labels and for building the URI.
 */
package com.quavivia.myoffice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

/**
 * Shows the job location saved at login and hands it to the device's map app.
 */
public class MapActivity extends AppCompatActivity {
    Context context;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;
        user = UserPreference.getInstance(context).getPreference();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Job Location");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txt_location_name = findViewById(R.id.txt_location_name);
        TextView txt_latitude = findViewById(R.id.txt_latitude);
        TextView txt_longitude = findViewById(R.id.txt_longitude);
        // The stored strings are shown as they are, with no formatting of the coordinates.
        txt_location_name.setText(user.getLocation_name());
        txt_latitude.setText(user.getLocation_lat());
        txt_longitude.setText(user.getLocation_long());

        Button btn_open_map = findViewById(R.id.btn_open_map);
        btn_open_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates go into the URI unencoded. For example, lat "12.9", lng "77.6"
                // and name "Head Office" give geo:12.9,77.6?q=12.9,77.6(Head%20Office).
                String lat = user.getLocation_lat(), lng = user.getLocation_long();
                // A null name becomes an empty string, so the label reads "()" rather than
                // "(null)".
                String name = user.getLocation_name() == null ? "" : user.getLocation_name();
                // The label in brackets marks the pin; it is encoded as geo: URIs require.
                Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
