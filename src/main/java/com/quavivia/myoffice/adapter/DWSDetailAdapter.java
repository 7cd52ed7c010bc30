/*
 * Binds a list of DirectoryModal entries to cards in a RecyclerView, one card per entry, showing
 * project name, working hours and task description. Every card's date text comes from the static
 * strDate. So all cards, across every instance of the adapter, show whatever strDate holds when
 * each card is bound.
 */
package com.quavivia.myoffice.adapter;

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

public class DWSDetailAdapter extends RecyclerView.Adapter<DWSDetailAdapter.PersonViewHolder> {
    int[] array_color = new int[]{
            R.color.black,
            R.color.red
    };
    private Context context;
    List<DirectoryModal> directory;
    /**
     * Shared by all instances and read at bind time. A caller must set it before the list binds,
     * and a later change only shows on rows that are rebound afterwards.
     */
    public static String strDate = "";

    /**
     * Stores the context and list reference as given, so changes to the caller's list appear here
     * after a notify call. The date argument is not stored; the date shown comes from strDate.
     */
    public DWSDetailAdapter(Context context,List<DirectoryModal> directory,String date) {
        this.context = context;
        this.directory =directory;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dws_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        // Row i reads entry i of directory, so positions stay in step with the size that
        // getItemCount reports.
        personViewHolder.txt_project_name.setText(directory.get(i).getProject_name());
        personViewHolder.txt_work_hrs.setText(directory.get(i).getWorking_hours());
        personViewHolder.txt_desc.setText(directory.get(i).getTaskDescription());
        personViewHolder.txt_date.setText(strDate);
    }


    @Override
    public int getItemCount() {
        return directory.size();
    }


    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView txt_date,txt_project_name,txt_work_hrs,txt_desc ;
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cvS);
            txt_project_name = (TextView) itemView.findViewById(R.id.txt_project_name);
            txt_work_hrs = (TextView)itemView.findViewById(R.id.txt_work_hrs);
            txt_desc = (TextView)itemView.findViewById(R.id.txt_desc);
            txt_date = (TextView)itemView.findViewById(R.id.txt_date);
            relLayout = (LinearLayout) itemView.findViewById(R.id.relLayout);

        }
    }
}
