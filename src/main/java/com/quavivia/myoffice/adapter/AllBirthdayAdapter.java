/*
 * Binds a list of User rows into cards that show a name, a date and a profile image loaded with
 * AQuery. A share button sends the person's name and mobile number as plain text to an app the
 * user picks. Each User's flag decides which date is shown. The adapter keeps the caller's list
 * rather than a copy of it, so getItemCount follows later changes once the caller notifies the
 * adapter.
 */
package com.quavivia.myoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.User;

import java.util.List;

/**
 * <p>
 * Adapter for the birthday and anniversary list
 */

public class AllBirthdayAdapter extends RecyclerView.Adapter<AllBirthdayAdapter.PersonViewHolder> {


    List<User> users;
    private Context context;

    public AllBirthdayAdapter(Context context, List<User> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Replaces the constructor's context with the parent view's context. That context is the
        // one used later for image loading in onBindViewHolder.
        context = viewGroup.getContext();

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_bday_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.txt_name.setText(users.get(i).getUserName());
        // Flag 1 shows the birthday (DOB), and flag 2 shows the anniversary (DOA).
        if (users.get(i).getUser_flag() == 1) {
            personViewHolder.txt_dob.setText(users.get(i).getDob());
        }

        if (users.get(i).getUser_flag() == 2) {
            personViewHolder.txt_dob.setText(users.get(i).getDoa());
        }
        // Copied into final locals so the click listener keeps this row's values as they were when
        // it was bound.
        final String str_name = users.get(i).getUserName();
        final String mobile_no = users.get(i).getMobile_no();
        String imagurl = users.get(i).getUserImage();
        // When the path is null no image request is made.
        if (imagurl != null) {
            // Every ~ is removed before the path is appended to the img_url base. For example,
            // "~/Images/a.jpg" becomes "/Images/a.jpg".
            imagurl = imagurl.replace("~", "");

            Log.d("test", "Test image" + imagurl);
            AQuery img = new AQuery(context);
            img.id(personViewHolder.img_profile).image(context.getString(R.string.img_url) + imagurl);
        }


        /**
         * <p>
         * method to Share the data to other Apps
         */
        personViewHolder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareBody = "Subject test";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The shared text is the name, a space, a newline, then the mobile number.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, str_name + " \n" + mobile_no);

                v.getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

    }


    @Override
    public int getItemCount() {
        return users.size();
    }


    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_dob;
        ImageView img_profile;
        ImageView img_share;
        CardView cv;
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_dob = (TextView) itemView.findViewById(R.id.txt_dob);

            img_profile = (ImageView) itemView.findViewById(R.id.img_profile);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);

        }
    }
}
