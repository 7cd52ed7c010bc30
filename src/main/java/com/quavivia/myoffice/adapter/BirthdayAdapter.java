/*
 * Backs a RecyclerView of people, one card per User, with name, a day-and-month date, a profile
 * picture loaded by URL, and buttons to send wishes or dial the user. Each bind reads the static
 * HomeFragmentNew.flag to choose between the birth and anniversary dates, then turns that raw
 * "day/month" string into text such as "21st Of March" through getDate. Card backgrounds rotate by
 * position, and the wishes and dial buttons launch from the activity field.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.quavivia.myoffice.activity.MessageDialog;
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.model.User;

import java.util.List;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.PersonViewHolder> {

    /**
     * Replaced by the parent's context in onCreateViewHolder; binds use it for colours, the image
     * URL prefix and AQuery.
     */
    private Context context;
    /**
     * Needed by the wishes dialog and the dial intent; only the three-argument constructor sets
     * it.
     */
    private Activity activity;
    List<User> users;

    public BirthdayAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public BirthdayAdapter(Context context, Activity activity, List<User> users) {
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
        // Takes the context from the parent so later binds resolve resources and load images
        // against the list's own context.
        context = viewGroup.getContext();

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.birthday_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    /**
     * Every field is rebound on each call because holders are reused; i is final so the click
     * listeners read the same user later.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        personViewHolder.txt_name.setText(users.get(i).getUserName());

        // Flag 1 shows the date of birth and 2 the anniversary date; for any other value the date
        // text is not set here and keeps what an earlier bind left.
        if(HomeFragmentNew.flag==1)
        {
          personViewHolder.txt_date.setText(getDate(users.get(i).getDob()));
        }

        else if(HomeFragmentNew.flag==2)
        {
            personViewHolder.txt_date.setText(getDate(users.get(i).getDoa()));
        }

        String imageURL = users.get(i).getUserImage();


        // Backgrounds cycle every three rows: position 4 gives 4 % 3 = 1, the gradient drawable,
        // as do positions 1 and 7.
        int index = i%3;
        if(index == 0)
        {
            personViewHolder.img_profile.setBackgroundResource(R.drawable.layout_bg_permission_nr);
        }else if(index == 1){
            personViewHolder.img_profile.setBackgroundResource(R.drawable.layout_gradient);
        }else if(index == 2){
            personViewHolder.img_profile.setBackgroundResource(R.drawable.layout_gradient_leave);
        }

        personViewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
        personViewHolder.txt_date.setTextColor(context.getResources().getColor(R.color.colorBlue));

        // With no image path the view keeps its current picture; otherwise each tilde is stripped
        // and the path appended to the img_url string, so "~/pics/a.jpg" loads img_url +
        // "/pics/a.jpg".
        if (imageURL != null) {

            imageURL = imageURL.replace("~","");
            Log.d("test","Test image"+imageURL);
            AQuery aQuery = new AQuery(context);
            aQuery.id(personViewHolder.img_profile).image(context.getString(R.string.img_url) + imageURL);
        }

        personViewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens a MessageDialog on the activity; the user at position i is not passed to it.
        personViewHolder.txt_sendwishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog(activity).show();
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
        personViewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +users.get(i).getMobile_no()));
                activity.startActivity(intent);
            }
        });
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        View relLayout;

        TextView txt_name,txt_date,txt_sendwishes;
        ImageView img_profile,shareBtn,callBtn;

        PersonViewHolder(View itemView) {
            super(itemView);

            txt_name = (TextView)itemView.findViewById(R.id.txt_name);
            txt_date = (TextView)itemView.findViewById(R.id.txt_date);

            img_profile = (ImageView)itemView.findViewById(R.id.img_profile);

            shareBtn = (ImageView) itemView.findViewById(R.id.shareBtn);
            callBtn = (ImageView) itemView.findViewById(R.id.callBtn);
            txt_sendwishes = (TextView) itemView.findViewById(R.id.txt_sendwishes);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * A null date yields an empty string. Only the first two slash parts are read, so a year is
     * dropped: "21/3/1990" gives "21st Of March".
     */
    public String getDate(String date)
    {
        if(date!=null)
        {
            // The input needs at least one slash, since parts[1] is read below without a check.
            String[] parts = date.split("/");


            // Unpadded 1, 2, 3, 21, 22, 23 and 31 get st, nd or rd; 11, 12 and 13 fall to the
            // default, as in "12th".
            switch (parts[0]) // Days...
            {
                case "1":case "21":case "31":

                  parts[0] = parts[0]+"st";

                    break;

                case "2":case "22":

                 parts[0] = parts[0]+"nd";

                    break;

                case "3":case "23":
                    parts[0] = parts[0]+"rd";
                    break;

                // Zero-padded days lose the zero, so "05" becomes "5th"; "10" or "15" reach the
                // default.
                case "01":

                    parts[0] = "1st";

                    break;

                case "02":

                    parts[0] = "2nd";

                    break;
                case "03":

                    parts[0] = "3rd";

                    break;

                case "04":
                    parts[0] = "4th";
                    break;

                case "05":

                    parts[0] = "5th";

                    break;

                case "06":
                    parts[0] = "6th";

                    break;

                case "07":
                    parts[0] = "7th";
                    break;

                case "08":
                    parts[0] = "8th";
                    break;


                case "09":
                    parts[0] = "9th";
                    break;

                default:
                    parts[0] = parts[0]+"th";
                    break;
            }




            // Padded and unpadded month numbers both map to names; an unlisted value such as "13"
            // matches no case and is printed as it is.
            switch (parts[1]) // Months...
            {
                case "1":

                    parts[1] = "January";

                    break;

                case "01":

                    parts[1] = "January";

                    break;

                case "2":

                    parts[1] = "February";

                    break;

                case "02":

                    parts[1] = "February";

                    break;

                case "3":
                    parts[1] = "March";

                    break;

                case "03":

                    parts[1] = "March";

                    break;

                case "4":

                    parts[1] = "April";

                    break;

                case "04":

                    parts[1] = "April";

                    break;

                case "5":
                    parts[1] = "May";

                    break;

                case "05":

                    parts[1] = "May";

                    break;

                case "6":

                    parts[1] = "June";

                    break;

                case "06":

                    parts[1] = "June";

                    break;


                case "7":

                    parts[1] = "July";

                    break;

                case "07":

                    parts[1] = "July";

                    break;

                case "8":
                    parts[1] = "August";

                    break;

                case "08":

                    parts[1] = "August";

                    break;


                case "9":

                    parts[1] = "September";

                    break;

                case "09":

                    parts[1] = "September";

                    break;

                case "10":

                    parts[1] = "October";

                    break;

                case "11":

                    parts[1] = "November";

                    break;

                case "12":

                    parts[1] = "December";

                    break;

            }





            // "01/12" ends here as "1st Of December".
            return parts[0]+" Of "+parts[1];
        }

        else
            return "";
    }
}
