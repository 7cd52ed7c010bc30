/*
 * Shows a vertical RecyclerView for leave-status entries backed by ViewLeaveStatusAdapter.
 * onCreateView reads the stored user, finds the error layout, creates an empty list and binds the
 * adapter to it. This class never adds entries, so the adapter shows only what it holds.
 */
package com.quavivia.myoffice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.activity.AlertDialogManager;
import com.quavivia.myoffice.adapter.ViewLeaveStatusAdapter;
import com.quavivia.myoffice.model.LeaveStatusModel;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class LeaveStatus extends Fragment {

    AlertDialogManager alert = new AlertDialogManager();
    User user;
    Context context;
    LinearLayout error;

    /**
     * Passed by reference to the adapter, so entries added to this list appear after the adapter
     * is notified.
     */
    private List<LeaveStatusModel> list_leave;

    private RecyclerView recycler_leave_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_status, container, false);

        context = getActivity();

        user = UserPreference.getInstance(context).getPreference();

        error = (LinearLayout) view.findViewById(R.id.layout_error);

        list_leave = new ArrayList<>();


        recycler_leave_status = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_leave_status.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip relayout of itself when items change.
        recycler_leave_status.setHasFixedSize(true);


        initializeAdapter();
        return view;
    }


    /**
     * Must run after the layout manager is set and after list_leave exists, since the adapter is
     * built around that list.
     */
    private void initializeAdapter() {
        ViewLeaveStatusAdapter adapter = new ViewLeaveStatusAdapter(getActivity().getApplicationContext(), list_leave, getActivity());
        recycler_leave_status.setAdapter(adapter);
    }
}
