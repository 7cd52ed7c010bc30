/*
 * Binds attendance rows (DirectoryModal) into cards. Each card shows the employee's name, login
 * and logout times, mobile number, and the date held in AttendanceListActivity.date. It also has
 * an animated call button that opens the phone dialer. Times arrive as strings, and the literal
 * text "null" marks a missing time.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AttendanceListActivity;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.PersonViewHolder> {
    private Context context;
    Activity activity;
    int[] array_color = {R.color.black, R.color.red};
    List<DirectoryModal> directory;

    /**
     * activity is used to start the dialer, and context is used for the Glide loads.
     */
    public AttendanceListAdapter(Context context, List<DirectoryModal> directory, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.directory = directory;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {


        personViewHolder.txt_emp_name.setText(directory.get(i).getEmp_name());

        // A login of "null" marks the employee absent, and both fields read ABSENT. With a login
        // time but a logout of "null", the logout field reads Not Logged Out.
        if (directory.get(i).getLogin_time().equalsIgnoreCase("null")) {
            personViewHolder.txt_login.setText("ABSENT");
            personViewHolder.txt_logout.setText("ABSENT");
        } else {
            personViewHolder.txt_login.setText(directory.get(i).getLogin_time());
            if (directory.get(i).getLogout_time().equalsIgnoreCase("null")) {
                personViewHolder.txt_logout.setText("Not Logged Out");
            } else {
                personViewHolder.txt_logout.setText(directory.get(i).getLogout_time());
            }

        }


        personViewHolder.txt_mobile.setText(directory.get(i).getEmp_mobile());


        // Every row shows the same date, read from a static field of AttendanceListActivity each
        // time a row is bound.
        personViewHolder.txt_date.setText(AttendanceListActivity.date);

        // Alternates the two call GIFs by position: row 0 gets call1, row 1 gets call2, row 2 gets
        // call1 again.
        if (i % 2 == 0) {
            Glide.with(context).load(R.drawable.call1).asGif().into(personViewHolder.callButton);
        } else {
            Glide.with(context).load(R.drawable.call2).asGif().into(personViewHolder.callButton);
        }

        personViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. The number comes from index i, the position when this row was bound.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + directory.get(i).getEmp_mobile()));
                activity.startActivity(callIntent);
            }
        });



    }


    @Override
    public int getItemCount() {
        return directory.size();
    }


    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_emp_name,txt_login,txt_logout,txt_date;
        ImageView callButton;
        CardView cv;
        TextView txt_mobile;
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cvS);
            txt_emp_name = (TextView) itemView.findViewById(R.id.txt_emp_name);
            txt_login = (TextView) itemView.findViewById(R.id.txt_login);
            txt_logout = (TextView) itemView.findViewById(R.id.txt_logout);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);

            callButton = (ImageView) itemView.findViewById(R.id.callBtn);
            txt_mobile=(TextView)itemView.findViewById(R.id.txt_mobile);
            relLayout = (LinearLayout) itemView.findViewById(R.id.relLayout);

        }
    }
}
