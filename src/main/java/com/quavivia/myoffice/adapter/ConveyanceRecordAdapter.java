/*
 * Backs a RecyclerView of conveyance records, inflating conveyance_record_adapter_layout for each
 * row and copying eleven fields of the ConveyanceRecordModel at that position straight into
 * matching text views, with no formatting.
 */
package com.quavivia.myoffice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.ConveyanceRecordModel;

import java.util.List;

public class ConveyanceRecordAdapter extends RecyclerView.Adapter<ConveyanceRecordAdapter.PersonViewHolder> {

    private Context context;

    /**
     * The caller's list; its size is the row count and each bind indexes into it by position.
     */
    List<ConveyanceRecordModel> directory;

    int array_color[] = {R.color.black, R.color.red};

    public ConveyanceRecordAdapter(Context context, List<ConveyanceRecordModel> directory) {
        this.context = context;
        this.directory = directory;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, since RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.conveyance_record_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        // Every field is set on each bind because holders are reused; a field left unset would
        // keep the previous record's value.
        personViewHolder.txt_sno.setText(directory.get(i).getsNo());
        personViewHolder.txt_date.setText(directory.get(i).getDate());
        personViewHolder.txt_type.setText(directory.get(i).getType());
        personViewHolder.txt_from.setText(directory.get(i).geFromWhere());
        personViewHolder.txt_via.setText(directory.get(i).getVia());
        personViewHolder.txt_to.setText(directory.get(i).getToPlace());
        personViewHolder.txt_orderby.setText(directory.get(i).getOrderBy());
        personViewHolder.txt_mode.setText(directory.get(i).getMode());
        personViewHolder.txt_km.setText(directory.get(i).getKM());
        personViewHolder.txt_reason.setText(directory.get(i).getPurpose());
        personViewHolder.txt_total.setText(directory.get(i).getTotalAmt());
    }

    /**
     * Finds the eleven text views once per inflated row; their ids carry a trailing 1 and must
     * exist in the row layout, or findViewById returns null and the first bind fails.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView txt_sno,txt_date,txt_type,txt_from,txt_via,txt_to,txt_orderby,txt_mode,txt_km,txt_reason,txt_total;

        PersonViewHolder(View itemView) {
            super(itemView);
            // Lookups run in a different order from the field list, but each view is matched to
            // its field by id, so order does not matter.
            txt_sno = (TextView)itemView.findViewById(R.id.txt_sNo1);
            txt_date = (TextView)itemView.findViewById(R.id.txt_date1);
            txt_reason = (TextView)itemView.findViewById(R.id.txt_reason1);
            txt_km = (TextView)itemView.findViewById(R.id.txt_KM1);
            txt_via = (TextView)itemView.findViewById(R.id.txt_via1);
            txt_to = (TextView)itemView.findViewById(R.id.txt_toplace1);
            txt_from = (TextView)itemView.findViewById(R.id.txt_fromplace1);
            txt_type = (TextView)itemView.findViewById(R.id.txt_type1);
            txt_orderby = (TextView)itemView.findViewById(R.id.txt_orderby1);
            txt_mode = (TextView)itemView.findViewById(R.id.txt_mode1);
            txt_total = (TextView)itemView.findViewById(R.id.txt_total1);
        }
    }

    @Override
    public int getItemCount() {
        return directory.size();
    }
}
