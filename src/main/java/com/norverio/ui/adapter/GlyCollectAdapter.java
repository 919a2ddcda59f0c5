/*
 * Shows a list of GlyBean items, each with a title and a cover image loaded by Glide. Tapping a
 * row serializes that bean into the Intent bundle under "topic" and opens
 * CollectGlyDetailActivity. setGlyList swaps the list and rebinds every row.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norverio.R;
import com.norverio.bean.GlyBean;
import com.norverio.ui.activity.CollectGlyDetailActivity;

import java.util.ArrayList;

public class GlyCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GlyBean> glyList;
    private LayoutInflater inflater;

    public GlyCollectAdapter(Context context, ArrayList<GlyBean> glyList) {
        this.context = context;
        this.glyList = glyList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GlyViewHolder(inflater.inflate(R.layout.adapter_gly_collect_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GlyViewHolder glyHolder = (GlyViewHolder) holder;
        glyHolder.titleView.setText(glyList.get(position).getPS_BT());
        // The image URL is a fixed server prefix with the bean's cover path appended directly, so
        // any separator has to come from the cover path itself. The placeholder colour shows until
        // the load finishes, SOURCE disk caching keeps the original download, and centerCrop fills
        // the icon view by cropping the image.
        Glide.with(context)
                .load("http://203.0.113.10/img" + glyList.get(position).getPS_cover())
                .placeholder(R.color.bg_main_color)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                .into(glyHolder.iconView);
        // As in the other collect adapters, the click listener keeps the position from bind time
        // and is replaced on each rebind.
        glyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // GlyBean must stay Serializable to go in the bundle.
                bundle.putSerializable("topic", glyList.get(position));
                intent.putExtras(bundle);
                intent.setClass(context, CollectGlyDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the size of the current list, which must be non-null.
        return glyList.size();
    }

    public void setGlyList(ArrayList<GlyBean> glyList) {
        this.glyList = glyList;
        notifyDataSetChanged();
    }

    /**
     * Holds the title and icon views so that each bind can skip repeated findViewById lookups.
     */
    class GlyViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleView;
        private ImageView iconView;

        public GlyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
