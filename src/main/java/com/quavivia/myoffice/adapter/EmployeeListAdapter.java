/*
 * Shows ReportsModel entries as rows with the employee's name, mobile number, today's date and an
 * animated call button that opens the dialer. Today's date is rebuilt into the static date field
 * each time a holder is created. Every bound row shows that shared value.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.ReportsModel;

import java.util.Calendar;
import java.util.List;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.PersonViewHolder> {
    private Context context;
    List<ReportsModel> directory;
    /**
     * Static, so all instances share the value last written by any onCreateViewHolder call. It
     * stays null until the first holder is created.
     */
    public static String date;
    private int mYear, mDay, mMonth;
    Activity activity;

    public EmployeeListAdapter( Context context,List<ReportsModel> directory,Activity activity) {
        this.context = context;
        this.activity=activity;
        this.directory =directory;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.employeelist_adapter_layout, viewGroup, false);

        PersonViewHolder pvh = new PersonViewHolder(v);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added. There is no zero padding, so day 5
        // with a MONTH value of 2 gives 5/3/ followed by the year.
        mMonth = c.get(Calendar.MONTH)+1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        date=mDay+"/"+mMonth+"/"+mYear;

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        // Name and mobile must be non-null, as trim is called on both.
        personViewHolder.txt_emp_name.setText(directory.get(i).getEmpName().trim());
        personViewHolder.txt_mobile.setText(directory.get(i).getMobileNo().trim());
        personViewHolder.txt_date.setText(date);

        // Even positions get the call1 gif and odd positions get call2, so neighbouring rows
        // alternate animations.
        if (i%2==0)
        {
            Glide.with(context).load(R.drawable.call1).asGif().into(personViewHolder.callButton);

        }
        else
        {
            Glide.with(context).load(R.drawable.call2).asGif().into(personViewHolder.callButton);

        }
        personViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. It uses the untrimmed mobile number of entry i.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" +  directory.get(i).getMobileNo()));
                activity.startActivity(phoneIntent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return directory.size();
    }


    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_emp_name,txt_mobile,txt_date;
        ImageView callButton;

        PersonViewHolder(View itemView) {
            super(itemView);

            txt_emp_name = (TextView) itemView.findViewById(R.id.txt_emp_name);
            callButton = (ImageView) itemView.findViewById(R.id.callBtn);
            txt_mobile = (TextView) itemView.findViewById(R.id.txt_mobile);
            txt_date=(TextView)itemView.findViewById(R.id.txt_date);


        }
    }
}
