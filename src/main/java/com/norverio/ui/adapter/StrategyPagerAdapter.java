/*
 * Shows cards of GlyBean entries in a RecyclerView: each element of data is one card, and the
 * first six entries of its list fill fixed slots, the first with a cover image loaded through
 * Glide. Binding shows or hides each slot by whether its entry exists, and attaches a click
 * listener that opens GlyTopicDetailActivity with that entry's id, title and strategy id. setData
 * swaps in a new list of cards and redraws them all.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norverio.R;
import com.norverio.bean.GlyBean;
import com.norverio.ui.activity.GlyTopicDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.recycler.adapter.BaseRecyclerAdapter;

public class StrategyPagerAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {


    private LayoutInflater inflater;
    /**
     * One element per card; an inner list may be shorter than six or hold nulls, and entries past
     * index 5 are never shown.
     */
    private ArrayList<List<GlyBean>> data;
    private Context context;


    public StrategyPagerAdapter(Context context, ArrayList<List<GlyBean>> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Counts cards, not entries: for example, 13 entries grouped as 6, 6 and 1 give three
        // cards, the last showing only row0.
        return data.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params but with attachToRoot false, since the
        // RecyclerView attaches item views itself.
        return new TopicTypeHolder(inflater.inflate(R.layout.adapter_topic_type_bly, parent, false));
    }

    /**
     * Entry 0 fills the icon, the main title and row0. Entries 1 to 5 fill title1..title5 and
     * row1..row5. A missing or null entry hides its row.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.Holder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a TopicTypeHolder, whatever the
        // view type.
        TopicTypeHolder mHolder = (TopicTypeHolder)holder;
        // Final so the click listeners can capture it; each listener reads the list when clicked,
        // not when bound, so a list changed in place after binding changes what is sent.
        final List<GlyBean> list = data.get(position);
        // Like the other rows, row0 is shown or hidden on every bind. The cover value is appended
        // directly to a fixed base address, with no separator added.
        if(list.size()>0 && list.get(0) != null){
            mHolder.row0.setVisibility(View.VISIBLE);
            // The placeholder colour shows while loading, SOURCE caches the downloaded original
            // rather than resized copies, and centerCrop fills the icon by cropping.
            Glide.with(context).load("http://203.0.113.10/img"+list.get(0).getPS_cover())
                    .placeholder(R.color.bg_main_color)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(mHolder.icon);
            mHolder.title.setText(list.get(0).getPS_BT());

            // Every row passes gl_id, title and storStrategyId.
            mHolder.row0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // gl_id carries getPS_ID, while title carries getPS_BT, the same text that
                    // row0 shows.
                    intent.putExtra("gl_id",list.get(0).getPS_ID());
                    intent.putExtra("storStrategyId",list.get(0).getStorStrategyId());
                    intent.putExtra("title",list.get(0).getPS_BT());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            mHolder.row0.setVisibility(View.GONE);
        }

        // The size check comes before get so a short list is not indexed past its end; for
        // example, a list of size 3 shows row0 to row2 and hides row3 to row5.
        if(list.size()>1 && list.get(1) != null){
            mHolder.title1.setText(list.get(1).getPS_BT());
            // Rows 1 to 5 set only a title; no image is loaded for them.
            mHolder.row1.setVisibility(View.VISIBLE);

            mHolder.row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gl_id",list.get(1).getPS_ID());
                    intent.putExtra("storStrategyId",list.get(1).getStorStrategyId());
                    intent.putExtra("title",list.get(1).getPS_BT());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            // A hidden row keeps any listener from an earlier bind, but a GONE view takes no
            // clicks, and the listener is replaced when the row is shown again.
            mHolder.row1.setVisibility(View.GONE);
        }

        if(list.size()>2 && list.get(2) != null){
            mHolder.title2.setText(list.get(2).getPS_BT());
            mHolder.row2.setVisibility(View.VISIBLE);
            mHolder.row2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gl_id",list.get(2).getPS_ID());
                    // Extras go into a keyed bundle, so putting them in a different order than in
                    // rows 0 and 1 has no effect.
                    intent.putExtra("title",list.get(2).getPS_BT());
                    intent.putExtra("storStrategyId",list.get(2).getStorStrategyId());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            mHolder.row2.setVisibility(View.GONE);
        }

        if(list.size()>3 && list.get(3) != null){
            mHolder.title3.setText(list.get(3).getPS_BT());
            mHolder.row3.setVisibility(View.VISIBLE);
            mHolder.row3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gl_id",list.get(3).getPS_ID());
                    intent.putExtra("title",list.get(3).getPS_BT());
                    intent.putExtra("storStrategyId",list.get(3).getStorStrategyId());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            mHolder.row3.setVisibility(View.GONE);
        }

        if(list.size()>4 && list.get(4) != null){
            mHolder.title4.setText(list.get(4).getPS_BT());
            mHolder.row4.setVisibility(View.VISIBLE);
            mHolder.row4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gl_id",list.get(4).getPS_ID());
                    intent.putExtra("title",list.get(4).getPS_BT());
                    intent.putExtra("storStrategyId",list.get(4).getStorStrategyId());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            mHolder.row4.setVisibility(View.GONE);
        }

        if(list.size()>5 && list.get(5) != null){
            mHolder.title5.setText(list.get(5).getPS_BT());
            mHolder.row5.setVisibility(View.VISIBLE);
            mHolder.row5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gl_id",list.get(5).getPS_ID());
                    intent.putExtra("title",list.get(5).getPS_BT());
                    intent.putExtra("storStrategyId",list.get(5).getStorStrategyId());
                    intent.setClass(context,GlyTopicDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            mHolder.row5.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the reference without copying and redraws every card, since notifyDataSetChanged
     * gives no finer change information.
     */
    public void setData(ArrayList<List<GlyBean>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one card, looked up once when the card is created.
     */
    class TopicTypeHolder extends BaseRecyclerAdapter.Holder {
        private View rootView;
        private ImageView icon;
        /**
         * title belongs to row0; title1 to title5 pair with row1 to row5 by number.
         */
        private TextView title,title1,title2,title3,title4,title5;
        private RelativeLayout row0,row1,row2,row3,row4,row5;


        public TopicTypeHolder(View view){
            super(view);
            this.rootView = view;
            this.title = (TextView) rootView.findViewById(R.id.tv_title);
            this.icon  = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.title1 = (TextView) rootView.findViewById(R.id.tv_title1);
            this.title2 = (TextView) rootView.findViewById(R.id.tv_title2);
            this.title3 = (TextView) rootView.findViewById(R.id.tv_title3);
            this.title4 = (TextView) rootView.findViewById(R.id.tv_title4);
            this.title5 = (TextView) rootView.findViewById(R.id.tv_title5);
            this.row0 = (RelativeLayout) rootView.findViewById(R.id.rl_0);
            this.row1 = (RelativeLayout) rootView.findViewById(R.id.rl_1);
            this.row2 = (RelativeLayout) rootView.findViewById(R.id.rl_2);
            this.row3 = (RelativeLayout) rootView.findViewById(R.id.rl_3);
            this.row4 = (RelativeLayout) rootView.findViewById(R.id.rl_4);
            this.row5 = (RelativeLayout) rootView.findViewById(R.id.rl_5);
        }
    }
}
