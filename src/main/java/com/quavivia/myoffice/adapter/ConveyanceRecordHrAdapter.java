/*
 * Lists conveyance records for review: each row shows employee name, date, distance, route and
 * total over a coloured strip, and its details link opens a pop-up with every field of that
 * record. One dialog serves all rows; showDialog builds it and its text views on the first tap,
 * keeps them on the adapter and reuses them, so each tap calls showDialog before writing into
 * those views.
 */
package com.quavivia.myoffice.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.model.ConveyanceRecordModel;

import java.util.List;

public class ConveyanceRecordHrAdapter extends RecyclerView.Adapter<ConveyanceRecordHrAdapter.PersonViewHolder> {

    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Used both to build the dialog and to resolve strip colours.
     */
    Context context;

    Activity activity;
    List<ConveyanceRecordModel> conveyanceRecordModels;
    /**
     * Created lazily by showDialog; the text view fields below belong to this dialog, not to the
     * row holders, even where names such as txtDate match the holder's.
     */
    private Dialog dialog;
    TextView txtEmpName;
    TextView txtDate;
    TextView txtType;
    TextView txtFromWhere;
    TextView txtVia;
    TextView txtToPlace;
    TextView txtOrderBy;
    TextView txtMode;
    TextView txtKm;
    TextView txtPurpose;
    TextView txtTotalAmt;
    TextView txtClose;

    public ConveyanceRecordHrAdapter(Context context, List<ConveyanceRecordModel> conveyanceRecordModels, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.conveyanceRecordModels = conveyanceRecordModels;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.conveyance_recordhr_adapter, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        personViewHolder.textName.setText(conveyanceRecordModels.get(i).getEmployeeName());

        personViewHolder.txtDate.setText(conveyanceRecordModels.get(i).getDate());
        // Raw values gain display text: KM "12" shows as "12 KM", total "250" as "Total - ₹ 250",
        // and the route as "from To to".
        personViewHolder.textDistance.setText(conveyanceRecordModels.get(i).getKM() + " KM");
        personViewHolder.txtFromWhere.setText(conveyanceRecordModels.get(i).getFromWhere() + " To " + conveyanceRecordModels.get(i).getToPlace());
        personViewHolder.txtTotal.setText("Total - \u20B9 " + conveyanceRecordModels.get(i).getTotalAmt());

        // Strips are coloured only above KitKat and keep the layout's colour on older versions.
        // Colours cycle every four rows: positions 0 and 4 red, 1 and 5 green, 2 accent, 3 blue.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int index = i % 4;
            if (index == 0) {
                personViewHolder.relLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } else if (index == 1) {
                personViewHolder.relLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
            } else if (index == 2) {
                personViewHolder.relLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else if (index == 3) {
                personViewHolder.relLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue));
            }

        }

        // i is final so the dialog shows this row's record when tapped later.
        personViewHolder.txtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must come first: on the first tap it creates the dialog text views the next
                // lines write to, which are null until then.
                showDialog();

                txtEmpName.setText(conveyanceRecordModels.get(i).getEmployeeName());
                txtDate.setText(conveyanceRecordModels.get(i).getDate());
                txtType.setText(conveyanceRecordModels.get(i).getType());
                txtFromWhere.setText(conveyanceRecordModels.get(i).getFromWhere());
                txtVia.setText(conveyanceRecordModels.get(i).getVia());
                txtToPlace.setText(conveyanceRecordModels.get(i).getToPlace());
                txtOrderBy.setText(conveyanceRecordModels.get(i).getOrderBy());
                txtMode.setText(conveyanceRecordModels.get(i).getMode());
                txtKm.setText(conveyanceRecordModels.get(i).getKM());
                txtPurpose.setText(conveyanceRecordModels.get(i).getPurpose());
                txtTotalAmt.setText(conveyanceRecordModels.get(i).getTotalAmt());

            }
        });
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView textName, txtDate, textDistance, txtFromWhere, txtToPlace, txtTotal, txtDetails;
        /**
         * The coloured strip; the viewColor view must be a LinearLayout, as the cast requires.
         */
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);

            textName = (TextView) itemView.findViewById(R.id.textName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            textDistance = (TextView) itemView.findViewById(R.id.textDistance);
            txtFromWhere = (TextView) itemView.findViewById(R.id.txtFromWhere);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtDetails = (TextView) itemView.findViewById(R.id.txtDetails);

            relLayout = (LinearLayout) itemView.findViewById(R.id.viewColor);
        }
    }

    @Override
    public int getItemCount() {
        return conveyanceRecordModels.size();
    }

    /**
     * Builds the dialog once, finding its text views and wiring the close link, then shows it on
     * every call; later calls go straight to show.
     */
    private void showDialog() {

        if (null == dialog) {

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps do not close it, so txtClose is the only way out;
            // dismiss keeps the dialog object for reuse.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_fill_info);

            txtEmpName = (TextView) dialog.findViewById(R.id.txtEmpName);
            txtDate = (TextView) dialog.findViewById(R.id.txtDate);
            txtType = (TextView) dialog.findViewById(R.id.txtType);
            txtFromWhere = (TextView) dialog.findViewById(R.id.txtFromWhere);
            txtVia = (TextView) dialog.findViewById(R.id.txtVia);
            txtToPlace = (TextView) dialog.findViewById(R.id.txtToPlace);
            txtOrderBy = (TextView) dialog.findViewById(R.id.txtOrderBy);
            txtMode = (TextView) dialog.findViewById(R.id.txtMode);
            txtKm = (TextView) dialog.findViewById(R.id.txtKm);
            txtPurpose = (TextView) dialog.findViewById(R.id.txtPurpose);
            txtTotalAmt = (TextView) dialog.findViewById(R.id.txtTotalAmt);
            txtClose = (TextView) dialog.findViewById(R.id.txtClose);

            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }
}
