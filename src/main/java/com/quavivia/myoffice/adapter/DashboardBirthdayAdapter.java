/*
 * Shows one card per User in a dashboard birthday list, with the name, a date of birth written out
 * in words and a profile image loaded from a server path. onCreateViewHolder replaces the stored
 * context with the parent's. onBindViewHolder then uses that context to build the image URL from
 * the img_url string resource and to load it through AQuery. getDate turns a day/month string into
 * a phrase such as 21st Of March.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.model.User;

import java.util.List;

/**
 * Shows one row per user, with name, a formatted date of birth and a profile image.
 */
public class DashboardBirthdayAdapter extends RecyclerView.Adapter<DashboardBirthdayAdapter.PersonViewHolder> {
    private Context context;
    /**
     * Row i binds users.get(i); the constructor keeps the caller's list reference as passed.
     */
    List<User> users;
    /**
     * Only the three-argument constructor sets this; with the two-argument one it stays null.
     */
    private Activity activity;

    public DashboardBirthdayAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;

    }

    public DashboardBirthdayAdapter(Context context, Activity activity, List<User> users) {
        this.context = context;
        this.activity = activity;
        this.users = users;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Overwrites whatever context a constructor stored, so image loading in onBindViewHolder
        // uses the RecyclerView's context.
        context=viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_birthday_adapter, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.txt_name.setText(users.get(i).getUserName());
        // The dashboard lists birthdays only, so it always shows the date of birth, whatever
        // HomeFragmentNew.flag an earlier tile left behind.
        personViewHolder.txt_date.setText(getDate(users.get(i).getDob()));

        String image_path = users.get(i).getUserImage();
        // When the path is null, no image load is started and the image view is left as it was.
        if (image_path!=null) {
            // Every tilde is removed before the path is appended to img_url; for example,
            // ~/Images/a.jpg becomes /Images/a.jpg.
            image_path = image_path.replace("~", "");
            Log.d("test", "Test image" + image_path);
            AQuery aq = new AQuery(context);
            aq.id(personViewHolder.img_profile).image(context.getString(R.string.img_url) + image_path);
        }

    }

    /**
     * Splits dob on slashes, reads the first part as the day and the second as the month, and
     * ignores any further part. For example, 21/3/1990 gives 21st Of March and 11/12/1990 gives
     * 11th Of December. A null dob gives an empty string. dob must contain at least one slash,
     * because the month switch reads index 1.
     */
    public String getDate(String dob){
        if (dob!=null) {
            String[] str_dob = dob.split("/");
            // Leading zeros are dropped only for days 1 to 9. Days 11, 12 and 13, like any value
            // not listed, fall to the default and get th, so 12 becomes 12th and 30 becomes 30th.
            switch (str_dob[0]) {
                case "01":
                case "1":
                    str_dob[0] = "1st";
                    break;
                case "02":
                case "2":
                    str_dob[0] = "2nd";
                    break;
                case "03":
                case "3":
                    str_dob[0] = "3rd";
                    break;
                // These keep their digits and add the matching suffix, so 22 becomes 22nd.
                case "21":
                case "31":
                    str_dob[0] = str_dob[0] + "st";
                    break;
                case "22":
                    str_dob[0] = str_dob[0] + "nd";
                    break;
                case "23":
                    str_dob[0] = str_dob[0] + "rd";
                    break;
                case "04":
                case "4":
                    str_dob[0] = "4th";
                    break;
                case "05":
                case "5":
                    str_dob[0] = "5th";
                    break;
                case "06":
                case "6":
                    str_dob[0] = "6th";
                    break;
                case "07":
                case "7":
                    str_dob[0] = "7th";
                    break;
                case "08":
                case "8":
                    str_dob[0] = "8th";
                    break;
                case "09":
                case "9":
                    str_dob[0] = "9th";
                    break;
                default:
                    str_dob[0] = str_dob[0] + "th";
                    break;
            }

            // A month outside 1 to 12 matches no case and is shown as its raw text; for example,
            // 13 stays 13.
            switch (str_dob[1]) {
                case "01":
                case "1":
                    str_dob[1] = "January";
                    break;
                case "02":
                case "2":
                    str_dob[1] = "February";
                    break;
                case "03":
                case "3":
                    str_dob[1] = "March";
                    break;
                case "04":
                case "4":
                    str_dob[1] = "April";
                    break;
                case "05":
                case "5":
                    str_dob[1] = "May";
                    break;
                case "06":
                case "6":
                    str_dob[1] = "June";
                    break;
                case "07":
                case "7":
                    str_dob[1] = "July";
                    break;
                case "08":
                case "8":
                    str_dob[1] = "August";
                    break;
                case "09":
                case "9":
                    str_dob[1] = "September";
                    break;
                case "10":
                    str_dob[1] = "October";
                    break;
                case "11":
                    str_dob[1] = "November";
                    break;
                case "12":
                    str_dob[1] = "December";
                    break;
            }

            return str_dob[0] + " Of " + str_dob[1] ;
        }
        else
        return "";
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView shareBtn,img_profile;
        TextView txt_name, txt_date;
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);
            txt_name=(TextView)itemView.findViewById(R.id.txt_name);
            txt_date=(TextView)itemView.findViewById(R.id.txt_date);
            img_profile=(ImageView)itemView.findViewById(R.id.img_profile);
            cv = (CardView) itemView.findViewById(R.id.cvS);
            // Runs once per holder, so each card is drawn with no background colour of its own.
            cv.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
