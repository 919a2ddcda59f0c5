/*
 * Lists CollectTopicBean groups, each row showing the group's name and the size of its group list
 * in a count label. Tapping an empty group only shows a toast asking the user to collect questions
 * first. Otherwise the bean goes into the Intent bundle under "topic", and its type decides which
 * detail activity opens. setCollectTopics swaps the list and rebinds all rows.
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
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.CollectTopicBean;
import com.norverio.ui.activity.CollectTopicDetailActivity;
import com.norverio.ui.activity.CollectTopicType2DetailActivity;

import java.util.ArrayList;

public class CollectTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CollectTopicBean> collectTopics;
    private LayoutInflater inflater;

    public CollectTopicAdapter(Context context, ArrayList<CollectTopicBean> collectTopics) {
        this.context = context;
        this.collectTopics = collectTopics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectTopicViewHolder(inflater.inflate(R.layout.adapter_topic_collect_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CollectTopicViewHolder topicHolder = (CollectTopicViewHolder) holder;
        topicHolder.titleView.setText(collectTopics.get(position).getName());
        // The count comes from getGrouplist(), so that list must be non-null; for example, three
        // entries give the label 共3题.
        topicHolder.countView.setText("共" + collectTopics.get(position).getGrouplist().size() + "题");
        topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before any Intent is built, so a detail screen never opens
                // for a group with no entries.
                if (collectTopics.get(position).getGrouplist().size() == 0) {
                    Toast.makeText(context, "您还未收藏题目，请前去收藏！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", collectTopics.get(position));
                intent.putExtras(bundle);
                // Type "1", in any letter case, selects CollectTopicDetailActivity, and any other
                // value selects the type-2 screen; getType() must be non-null here.
                if (collectTopics.get(position).getType().equalsIgnoreCase("1")) {
                    intent.setClass(context, CollectTopicDetailActivity.class);
                } else {
                    intent.setClass(context, CollectTopicType2DetailActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return collectTopics.size();
    }

    /**
     * Stores the list by reference and redraws every row.
     */
    public void setCollectTopics(ArrayList<CollectTopicBean> collectTopics) {
        this.collectTopics = collectTopics;
        notifyDataSetChanged();
    }

    class CollectTopicViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleView;
        private TextView countView;

        public CollectTopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_num);
        }
    }
}
