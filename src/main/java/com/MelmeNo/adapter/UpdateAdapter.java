/*
 * Shows a list of UpdateModel messages in a RecyclerView, one row per message. onCreateViewHolder
 * inflates row_update, and the ViewHolder looks up its two TextViews once per row view.
 * onBindViewHolder then fills those views from the list entry at the row's position, and
 * getItemCount reports the list's size.
 */
package com.MelmeNo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MelmeNo.R;
import com.MelmeNo.models.UpdateModel;

import java.util.List;

/**
 * Rows of the Messages tab: each message with its date.
 */
public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so later changes to that list change what the rows
     * show. A null list makes getItemCount throw.
     */
    private List<UpdateModel> updateModelList;

    public UpdateAdapter(List<UpdateModel> updateModelList, Context context) {
        this.updateModelList = updateModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_update, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The RecyclerView supplies i, which lies in 0..getItemCount()-1 of this same list.
        UpdateModel updateModel = updateModelList.get(i);
        viewHolder.tvMessage.setText(updateModel.getMessage());
        viewHolder.tvDate.setText(updateModel.getDate());
    }

    @Override
    public int getItemCount() {
        return updateModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvDate;

        ViewHolder(View view) {
            super(view);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
}
