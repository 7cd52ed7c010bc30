/*
 * Lists leave requests with type, start and end dates, day count and a status badge whose
 * background follows the status. Tapping a row's detail text opens an alert from a shared
 * AlertDialogManager. The alert shows the reason and the HR remarks from that row's model.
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
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.model.LeaveStatusModel;

import java.util.List;

public class ViewLeaveStatusAdapter extends RecyclerView.Adapter<ViewLeaveStatusAdapter.PersonViewHolder> {

    List<LeaveStatusModel> partnerModels;
    Context context;
    Activity activity;
    /**
     * One manager per adapter, reused for the dialog of every row.
     */
    AlertDialogManager alert = new AlertDialogManager();


    public ViewLeaveStatusAdapter(Context context, List<LeaveStatusModel> partnerModels, Activity activity)
    {
        this.context = context;
        this.activity = activity;
        this.partnerModels = partnerModels;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_leave_status, viewGroup, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        // Dates, day count and status text go in exactly as the model returns them.
        personViewHolder.txt_start_date.setText(partnerModels.get(i).getStart_date());
        personViewHolder.txt_end_date.setText(partnerModels.get(i).getEnd_date());
        personViewHolder.txt_days.setText(partnerModels.get(i).getDay());
        personViewHolder.txt_status.setText(partnerModels.get(i).getStatus());

        // Status colouring is case-insensitive. "approve" and "approved" are both treated as
        // approved. Only pending also sets the text colour, to black. "reject" and any other
        // status take the red background.
        if (partnerModels.get(i).getStatus().equalsIgnoreCase("pending")) {
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_yellow));
            personViewHolder.txt_status.setTextColor(context.getResources().getColor(R.color.black));
        }
        else if (partnerModels.get(i).getStatus().equalsIgnoreCase("approve") || partnerModels.get(i).getStatus().equalsIgnoreCase("approved")) {
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_green));
        }
        else {
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_red));
        }

        personViewHolder.txt_leave_type.setText(partnerModels.get(i).getL_type());

        // Each bind sets a new listener, replacing the one a recycled row carried. The row is read
        // from the list at tap time through the position i captured at bind time.
        personViewHolder.txt_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remarks that arrive as the text "null" are replaced with an empty string in the
                // model itself, so later taps and any other reader of the list see the empty
                // value.
                if (partnerModels.get(i).getHRRemarks().equalsIgnoreCase("null"))
                {
                    partnerModels.get(i).setHRRemarks("");
                }

                // For reason "Fever" and remarks "null", the message is the reason label plus
                // "Fever", a blank line, then the remarks label with nothing after it.
                alert.showAlertDialog(activity, "Leave Detail", context.getString(R.string.reasonString)+partnerModels.get(i).getReason()+"\n\n"+context.getString(R.string.remarksString)+partnerModels.get(i).getHRRemarks(), true);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor.
        return partnerModels.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_leave_type, txt_start_date, txt_end_date, txt_days, txt_status, txt_reason, txt_apply_date, txt_detail;
        View relLayout;

        /**
         * Finds the six bound text views once per inflated row. Each bind then only sets text,
         * backgrounds and the click listener.
         */
        PersonViewHolder(View itemView)
        {
            super(itemView);

            txt_leave_type = (TextView)itemView.findViewById(R.id.txt_leave_type);
            txt_start_date = (TextView)itemView.findViewById(R.id.txt_start_date);
            txt_end_date = (TextView)itemView.findViewById(R.id.txt_end_date);
            txt_days = (TextView)itemView.findViewById(R.id.txt_days);
            txt_status = (TextView)itemView.findViewById(R.id.txt_status);
            txt_detail = (TextView)itemView.findViewById(R.id.txt_detail);
        }

    }
}
