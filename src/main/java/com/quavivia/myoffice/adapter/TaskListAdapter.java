/*
 * Shows employees as a filterable list of serial number, name, working hours and a colour-coded
 * status, and opens a detail screen for rows labelled Filled. The adapter holds two lists:
 * mArrayList, the full list, and directory, the rows on screen. Both start as the list given to
 * the constructor. getFilter builds a subset from mArrayList, and publishResults swaps it into
 * directory. From then on, binding, clicks and getItemCount read only directory.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.DWSDetailActivity;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.PersonViewHolder> implements Filterable{
    /**
     * The rows currently shown. Each bind, click and getItemCount reads it, and publishResults
     * replaces it.
     */
    List<DirectoryModal> directory;
    String status = "";
    /**
     * The full list that each filter pass starts from. Only the constructor assigns it.
     */
    List<DirectoryModal> mArrayList;
    private Context context;
    private Activity _activity, activity;
    /**
     * Static, so one value is shared by every instance of this adapter. The click handler sends it
     * as the Date extra.
     */
    public static String strDate = "";
    int[] array_color = {R.color.black, R.color.red};

    /**
     * Both list fields point to the list passed in, so until a filter runs, the shown list and the
     * full list are one object.
     */
    public TaskListAdapter(Context context, List<DirectoryModal> directory, Activity activity, String strDate, String status)
    {
        this.context = context;
        this.activity = activity;
        this.status = status;
        this.mArrayList= directory;
        this.directory = mArrayList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                // Runs on a worker thread, so the list on screen is only swapped in publishResults.
                List<DirectoryModal> shown;

                if (filterString.isEmpty()){
                    // Empty text gives back the full list itself, not a copy, so clearing the
                    // filter shows every row again.
                    shown = mArrayList;
                } else {
                    ArrayList<DirectoryModal> filteredList = new ArrayList<>();
                    for (DirectoryModal row: mArrayList) {
                        // A row has to pass two checks. First, one of hours, status or name must
                        // contain the text. Second, the text as a whole must be one of the three
                        // status words, or else the name must contain it.
                        if ((row.getWorking_hours().toLowerCase().contains(filterString)) || (row.getStatus().toLowerCase().contains(filterString)) ||
                                (row.getEmp_name().toLowerCase().contains(filterString))) {

                            // The text "filled" also matches inside "Not Filled". This check keeps
                            // a row with status Filled and drops one whose trimmed status is Not
                            // Filled.
                            if (filterString.equalsIgnoreCase("Filled")) {
                                if (!row.getStatus().trim().equalsIgnoreCase("Not Filled")) {
                                    filteredList.add(row);
                                }
                            }
                            else
                            {
                                // For Not Filled or On Leave, each row that passed the contains
                                // check is kept, with no further test of its status.
                                if (filterString.equalsIgnoreCase("Not Filled")) {
                                    filteredList.add(row);
                                }
                                else
                                {
                                    if (filterString.equalsIgnoreCase("On Leave")) {
                                        filteredList.add(row);
                                    }
                                    else if (row.getEmp_name().toLowerCase().contains(filterString)) {
                                        filteredList.add(row);
                                    }
                                }
                            }
                        }
                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. After this, bind and getItemCount see the new list, and
                // notifyDataSetChanged redraws every row.
                directory = (ArrayList<DirectoryModal>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tasklist_adapter_layout, viewGroup, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {

        personViewHolder.txt_sNo.setText(directory.get(i).getsNo());
        personViewHolder.txt_emp_name.setText(directory.get(i).getEmp_name());

        // Missing hours arrive as the text "null" and are shown as a dash.
        if (directory.get(i).getWorking_hours().equalsIgnoreCase("null")) {
            personViewHolder.txt_wrk_hrs.setText("-");
        }
        else {
            personViewHolder.txt_wrk_hrs.setText(directory.get(i).getWorking_hours());
        }

        // Only Not Filled and ON LEAVE, in any case, get their own label. Every other status,
        // including an empty one, is shown as Filled in dark green.
        if (directory.get(i).getStatus().equalsIgnoreCase("Not Filled")) {
            personViewHolder.txt_status.setText("Not Filled");
            personViewHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
        }
        else {
            if (directory.get(i).getStatus().equalsIgnoreCase("ON LEAVE")) {
                personViewHolder.txt_status.setText("On Leave");
                personViewHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.color1));
            }
            else {
                personViewHolder.txt_status.setText("Filled");
                personViewHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
            }
        }


        // Each bind replaces the listener of a recycled row. It tests the shown label, so only
        // Filled rows open the detail screen. The row is looked up by the position i captured at
        // bind time.
        personViewHolder.txt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (personViewHolder.txt_status.getText().toString().equalsIgnoreCase("Filled")) {
                    Intent intent = new Intent(activity, DWSDetailActivity.class);
                    intent.putExtra("EmpId", directory.get(i).getEmp_Id());
                    intent.putExtra("Date", TaskListAdapter.strDate);
                    activity.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return directory.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_sNo, txt_emp_name, txt_status, txt_wrk_hrs;

        PersonViewHolder(View itemView)
        {
            super(itemView);
            txt_sNo = (TextView)itemView.findViewById(R.id.txt_sNo);
            txt_emp_name = (TextView)itemView.findViewById(R.id.txtName);
            txt_status = (TextView)itemView.findViewById(R.id.txtStatus);
            txt_wrk_hrs = (TextView)itemView.findViewById(R.id.txt_work_hrs);
        }

    }
}
