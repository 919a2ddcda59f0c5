/*
 * Shows a list of CollectBjBean items as a RecyclerView of title rows. Tapping a row puts that
 * item into an Intent bundle under the key "topic" and opens CollectNoteDetailActivity.
 * setCollectNotes swaps in a new list and rebinds every row.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.CollectBjBean;
import com.norverio.ui.activity.CollectNoteDetailActivity;

import java.util.ArrayList;

public class CollectNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CollectBjBean> collectNotes;
    private LayoutInflater inflater;

    public CollectNoteAdapter(Context context, ArrayList<CollectBjBean> collectNotes) {
        this.context = context;
        this.collectNotes = collectNotes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params apply.
        return new CollectNoteViewHolder(inflater.inflate(R.layout.adapter_note_collect_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CollectNoteViewHolder noteHolder = (CollectNoteViewHolder) holder;
        noteHolder.titleView.setText(collectNotes.get(position).getName());
        // The listener captures the position given at bind time, and each rebind of a recycled row
        // replaces the old listener with a new one.
        noteHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // CollectBjBean must stay Serializable to go in the bundle.
                bundle.putSerializable("topic", collectNotes.get(position));
                intent.putExtras(bundle);
                intent.setClass(context, CollectNoteDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return collectNotes.size();
    }

    public void setCollectNotes(ArrayList<CollectBjBean> collectNotes) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // appear only after another notify call.
        this.collectNotes = collectNotes;
        notifyDataSetChanged();
    }

    class CollectNoteViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleView;

        public CollectNoteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
