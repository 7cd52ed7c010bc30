/*
 * Shows holidays as a list of rows with a date and a name. Each HolidayListModel is bound straight
 * into two text views, with no formatting or checks.
 */
package com.quavivia.myoffice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.HolidayListModel;

import java.util.List;

public class ViewHolidayListAdapter extends RecyclerView.Adapter<ViewHolidayListAdapter.PersonViewHolder> {

    List<HolidayListModel> partnerModels;
    Context context;

    /**
     * Keeps a reference to the list passed in, and getItemCount follows its size, so changes to it
     * need a notify call to appear.
     */
    public ViewHolidayListAdapter(Context context, List<HolidayListModel> partnerModels)
    {
        this.context = context;
        this.partnerModels = partnerModels;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout parameters from the XML apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holiday_list, viewGroup, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        // The date and name strings are shown exactly as the model returns them.
        personViewHolder.txt_holiday_date.setText(partnerModels.get(i).getholiday_date());
        personViewHolder.txt_holiday_name.setText(partnerModels.get(i).getholiday_name());

    }

    @Override
    public int getItemCount() {
        return partnerModels.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_holiday_name, txt_holiday_date;
        View relLayout;

        /**
         * Finds the two text views once per inflated row so each bind only sets text.
         */
        PersonViewHolder(View itemView)
        {
            super(itemView);

            txt_holiday_name = (TextView)itemView.findViewById(R.id.txt_holiday_name);
            txt_holiday_date = (TextView)itemView.findViewById(R.id.txt_holiday_date);

        }

    }
}
