/*
 * Lists DirectoryModal records in a RecyclerView, one projectlist_adapter_layout row per record
 * showing a serial number, employee name and working hours. The constructor keeps the caller's
 * list, and onBindViewHolder and getItemCount read it directly.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.PersonViewHolder> {

    List<DirectoryModal> directory;
    private Context context;
    private Activity activity;
    String status = "";

    public static String strDate = "";

    public ProjectListAdapter(Context context, List<DirectoryModal> directory, Activity activity, String strDate, String status){

        this.context = context;
        this.activity = activity;
        this.status = status;
        this.directory = directory;

    }

    /**
     * Looks up the serial number, name and hours views once per inflated row, so binds only set
     * text.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView txt_sNo, txt_emp_name, txt_wrk_hrs, txt_status;

        PersonViewHolder(View itemView) {
            super(itemView);

            txt_sNo = (TextView)itemView.findViewById(R.id.txt_sNo);
            txt_emp_name = (TextView)itemView.findViewById(R.id.txtName);
            txt_wrk_hrs = (TextView)itemView.findViewById(R.id.txt_work_hrs);

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.projectlist_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {

        holder.txt_sNo.setText(directory.get(position).getsNo());
        holder.txt_emp_name.setText(directory.get(position).getEmp_name());
        // Working hours equal to the text "null", in any case, are shown as "-". Any other value
        // is shown unchanged, so an actual value such as "7.5" displays as "7.5".
        if (directory.get(position).getWorking_hours().equalsIgnoreCase("null")){
            holder.txt_wrk_hrs.setText("-");
        }else {
            holder.txt_wrk_hrs.setText(directory.get(position).getWorking_hours());
        }

    }

    @Override
    public int getItemCount() {
        // One row per record in the list passed to the constructor.
        return directory.size();
    }


}
