/*
 * Shows leave requests from a list of DirectoryModal records as cards in a RecyclerView, with a
 * text filter and approve/reject actions for pending entries. onBindViewHolder fills each card,
 * then picks button visibility and a status badge from the record's status. The approve and reject
 * buttons open a remarks dialog whose OK button calls updateStatus. updateStatus POSTs the
 * decision and, when the reply's status is "1", updates both the card and the record. getFilter
 * narrows the full list held in mArrayList into directory, which is the list every other method
 * reads.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListAdapter extends RecyclerView.Adapter<LeaveListAdapter.PersonViewHolder> implements Filterable{
    private Context context;
    /**
     * Shows the detail dialog from the detail button and the error dialogs from the update
     * callback.
     */
    AlertDialogManager alert=new AlertDialogManager();
    Activity activity;
    /**
     * directory is the list currently shown and indexed by position. mArrayList starts as the same
     * list object and stays the unfiltered source that performFiltering searches.
     */
    List<DirectoryModal> directory, mArrayList;
    /**
     * Holds the most recently created remarks dialog, so each Cancel handler dismisses whichever
     * dialog was opened last by either button.
     */
    AlertDialog alertDialog = null;
    /**
     * Text typed into the last remarks dialog that was accepted with OK, read just before
     * updateStatus is called.
     */
    private String remarkString;

    public LeaveListAdapter(Context context, List<DirectoryModal> directory, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.directory = directory;
        // Both fields point to the caller's list at first, so records changed through directory,
        // such as a status after an update, are the same objects the filter later searches.
        mArrayList = this.directory;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. The visible list is held in directory, which only
        // publishResults assigns, on the UI thread, so getItemCount and onBindViewHolder read the
        // latest result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case because the query and every searched field are lowercased
                // before contains. For example "sick" matches a leave type "Sick Leave".
                String charString = constraint.toString().toLowerCase();
                List<DirectoryModal> shown;
                // An empty query restores the full source list itself rather than a copy of it.
                if (charString.isEmpty()) {
                    shown = mArrayList;
                } else {
                    ArrayList<DirectoryModal> filteredList = new ArrayList<>();
                    for (DirectoryModal leave : mArrayList) {
                        // A record stays if the query appears in its employee name, applied-on
                        // date or leave type. Status and the from/to dates are not searched.
                        if (leave.getEmp_name().toLowerCase().contains(charString) || leave.getLeaveAppliedOn().toLowerCase().contains(charString) || leave.getLeaveType().toLowerCase().contains(charString)) {
                            filteredList.add(leave);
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
                // Replacing directory changes what getItemCount and onBindViewHolder see.
                // mArrayList is untouched, so the next query starts again from all records.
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
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        personViewHolder.txt_emp_name.setText(directory.get(position).getEmp_name());
        personViewHolder.txt_status.setText(directory.get(position).getLeaveStatus());
        personViewHolder.txt_currentdate.setText(directory.get(position).getLeaveAppliedOn());
        personViewHolder.txt_fromdate.setText(directory.get(position).getLeaveFromDate());
        personViewHolder.txt_todate.setText(directory.get(position).getLeaveToDate());
        personViewHolder.txt_numberOfDays.setText(directory.get(position).getNumberOfDaysOnLeave());

        // The status comparison ignores case. "Pending" shows both buttons with a yellow badge and
        // black text, while "approve" or "approved" hides them with a green badge. Each branch
        // sets visibility explicitly because recycled cards keep the previous record's state.
        if (directory.get(position).getLeaveStatus().equalsIgnoreCase("pending")){
            personViewHolder.btn_reject.setVisibility(View.VISIBLE);
            personViewHolder.btn_approve.setVisibility(View.VISIBLE);
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_yellow));
            personViewHolder.txt_status.setTextColor(context.getResources().getColor(R.color.black));
        }else if (directory.get(position).getLeaveStatus().equalsIgnoreCase("approve") || directory.get(position).getLeaveStatus().equalsIgnoreCase("approved")){
            personViewHolder.btn_reject.setVisibility(View.GONE);
            personViewHolder.btn_approve.setVisibility(View.GONE);
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_green));
        }else {
            personViewHolder.btn_reject.setVisibility(View.GONE);
            personViewHolder.btn_approve.setVisibility(View.GONE);
            // "Reject" and any other status hide the buttons and take the red badge.
            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_round_red));
        }

        // The listeners capture this bind's position and holder. updateStatus uses them to find
        // the record and to redraw the same card.
        personViewHolder.btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the root view's context and holds one single-line text
                // field; its text becomes the HR remark.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                builder.setMessage("HR Remarks");
                final EditText input = new EditText(v.getRootView().getContext());
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarkString = input.getEditableText().toString();
                        // Sends the status text "Approve". updateStatus also stores this text in
                        // the record and compares against it to choose the green badge.
                        updateStatus("Approve", remarkString, position, personViewHolder);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses the dialog held in alertDialog, which is the one created last.
                        alertDialog.dismiss();
                    }
                });

                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        personViewHolder.btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                builder.setMessage("HR Remarks");
                final EditText input = new EditText(v.getRootView().getContext());
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarkString = input.getEditableText().toString();
                        // Sends "Reject". Any status other than exactly "Approve" gets the red
                        // badge in updateStatus.
                        updateStatus("Reject", remarkString, position, personViewHolder);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        personViewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark equal to the text "null", in any case, is blanked in the record itself,
                // so the dialog shows an empty remark line rather than that word.
                if (directory.get(position).getRemarksByHR().equalsIgnoreCase("null")){
                    directory.get(position).setRemarksByHR("");
                }
                // The message is the reason label plus the leave reason, then a blank line, then
                // the remarks label plus the HR remark.
                alert.showAlertDialog(activity, "Leave Detail", context.getString(R.string.reasonString) + directory.get(position).getLeaveReason() + "\n\n" + context.getString(R.string.remarksString)+directory.get(position).getRemarksByHR(), true);
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled and posts Key, HR_Reason, ID and Status to
     * the leave endpoint. The JSON reply is handled in the callback, which dismisses the progress
     * dialog once the reply is handled.
     */
    public void updateStatus(final String leaveStatus, String remark, final int position, final PersonViewHolder personViewHolder){
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AQuery aQuery = new AQuery(context);
        Map<String,String> params = new HashMap<>();
        params.put("Key",context.getString(R.string.enc_key));
        params.put("HR_Reason",remark);
        // The ID is read now from directory at the bound position, so the list in effect at this
        // call decides which leave is updated.
        params.put("ID",directory.get(position).geLeaveID());
        params.put("Status",leaveStatus);

        // The endpoint name is appended straight to the base string resource, with no separator
        // added between them.
        String url = context.getString(R.string.app_url_dotnet)+"ApproveRejectLeaveDetail";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d("Checking", "json testing: " + url + " " + object);
                try {
                    String status_message;
                    if (object != null) {
                        // Both "status" and "Error" are read before branching. getString throws
                        // JSONException when a key is absent, which jumps to the catch without
                        // showing any message.
                        status_message = object.getString("status");
                        String errorMessage = object.getString("Error");
                        // Only a status of "1", compared ignoring case, counts as success. Any
                        // other value shows the server's Error text.
                        if (status_message.equalsIgnoreCase("1")) {

                            Toast.makeText(context, "Leave Status Updated", Toast.LENGTH_SHORT).show();
                            personViewHolder.btn_reject.setVisibility(View.GONE);
                            personViewHolder.btn_approve.setVisibility(View.GONE);
                            // The model stores the status as it was sent, so a later rebind hides
                            // the buttons again and keeps the badge colour set here.
                            directory.get(position).setLeaveStatus(leaveStatus);
                            personViewHolder.txt_status.setText(directory.get(position).getLeaveStatus());
                            // For example, sending "Reject" gives the red badge and sending
                            // "Approve" gives the green one.
                            personViewHolder.txt_status.setBackgroundDrawable(context.getResources().getDrawable(leaveStatus.equals("Approve") ? R.drawable.textview_round_green : R.drawable.textview_round_red));

                        } else {
                            alert.showAlertDialog(context, "Error",errorMessage, false);
                        }
                    } else if (object == null) {
                        // Covers a callback that receives no JSON object at all.
                        alert.showAlertDialog(context, "Error","No Response", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after a caught JSONException, so the progress
                // dialog that cannot be cancelled is removed.
                progressDialog.dismiss();
            }
        };
        // The same parameter map goes to the callback and to the ajax call, and the method is set
        // to POST, so the request is sent as a POST carrying these fields.
        cb.params(params).method(AQuery.METHOD_POST);
        aQuery.ajax(url, params, JSONObject.class, cb);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which is the filtered one once a filter has run.
        return directory.size();
    }

    /**
     * Looks up each card's views once when the card is inflated, so later binds reuse them.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView txt_emp_name, txt_fromdate, txt_todate, txt_status, txt_currentdate, txt_numberOfDays;
        View relLayout;
        Button btn_approve, btn_reject, btn_detail;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cvS);
            txt_emp_name = (TextView)itemView.findViewById(R.id.txt_emp_name);
            txt_fromdate = (TextView)itemView.findViewById(R.id.txt_fromDate);
            txt_todate = (TextView)itemView.findViewById(R.id.txt_todate);
            txt_status = (TextView)itemView.findViewById(R.id.txt_status);
            txt_currentdate = (TextView)itemView.findViewById(R.id.txt_date);
            txt_numberOfDays = (TextView)itemView.findViewById(R.id.txt_days);

            btn_approve = (Button)itemView.findViewById(R.id.btn_approve);
            btn_reject = (Button)itemView.findViewById(R.id.btn_reject);
            btn_detail = (Button)itemView.findViewById(R.id.btn_detail);
        }
    }
}
