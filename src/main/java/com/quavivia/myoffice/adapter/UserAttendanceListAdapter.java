/*
 * Lists attendance records, one row per entry, with login time, logout time and date. Binding
 * turns the literal text "null" from the model into readable labels. A missing login marks both
 * times ABSENT, and a missing logout alone shows Not Logged Out.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.List;

public class UserAttendanceListAdapter extends RecyclerView.Adapter<UserAttendanceListAdapter.PersonViewHolder> {

    List<DirectoryModal> directory;
    private Context context;
    Activity activity;
    int[] array_color = {R.color.black, R.color.red};

    /**
     * Keeps a reference to the list passed in. Rows come from that list at bind time, so a change
     * to it shows up only after the adapter is notified.
     */
    public UserAttendanceListAdapter(Context context, List<DirectoryModal> directory, Activity activity)
    {
        this.context = context;
        this.activity = activity;
        this.directory = directory;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_attendance_adapter_layout, viewGroup, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {

        // Login is checked first, and when it is "null" the logout value is never read. A row with
        // login "null" and logout "18:00" still shows ABSENT twice.
        if (directory.get(i).getLogin_time().equalsIgnoreCase("null")) {
            personViewHolder.txt_login.setText("ABSENT");
            personViewHolder.txt_logout.setText("ABSENT");
        }
        else {
            personViewHolder.txt_login.setText(directory.get(i).getLogin_time());
            if (directory.get(i).getLogout_time().equalsIgnoreCase("null")) {
                personViewHolder.txt_logout.setText("Not Logged Out");
            }
            else {
                personViewHolder.txt_logout.setText(directory.get(i).getLogout_time());
            }
        }

        // The date is set whatever the login state.
        personViewHolder.txt_date.setText(directory.get(i).getattendancedate());

    }

    @Override
    public int getItemCount() {
        return directory.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_login, txt_logout, txt_date;
        CardView cv;
        View relLayout;

        /**
         * Looks up the views once per inflated row. The cast means the view with id relLayout must
         * be a LinearLayout, or construction throws ClassCastException.
         */
        PersonViewHolder(View itemView)
        {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cvS);
            txt_login = (TextView)itemView.findViewById(R.id.txt_login);
            txt_logout = (TextView)itemView.findViewById(R.id.txt_logout);
            txt_date = (TextView)itemView.findViewById(R.id.txt_date);
            relLayout = (LinearLayout)itemView.findViewById(R.id.relLayout);
        }

    }


}
