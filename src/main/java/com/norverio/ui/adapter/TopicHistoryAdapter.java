/*
 * Lists saved topic-history records, each showing its subtitle, a circular progress bar and
 * finished and unfinished counts. The category string given at construction, not the record,
 * decides on tap which detail activity opens and how the subtitle is split into extras. setData
 * swaps in a new list and redraws it.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.db.TopicHistoryBean;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.KqccTopicDetailActivity;
import com.norverio.ui.activity.LnztTopicDetailActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.ui.activity.ZnzjTopicDetailActivity;
import com.norverio.views.CircleBar;

import java.util.List;

public class TopicHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater inflater;
    private List<TopicHistoryBean> items;
    private Context context;
    /**
     * Compared ignoring case against five fixed labels in the click handler; any other value
     * matches no branch.
     */
    private String category;

    public TopicHistoryAdapter(Context context, List<TopicHistoryBean> items, String category) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHistoryHolder(inflater.inflate(R.layout.adapter_topic_history_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopicHistoryHolder mHolder = (TopicHistoryHolder)holder;
        mHolder.title.setText(items.get(position).getSubtitle());
        int finishCount = items.get(position).getFinishCount();
        int topicCount = items.get(position).getTopicCount();
        // Percentage of finished topics, truncated: 3 of 4 gives 0.75 × 100 = 75. With topicCount
        // 0, the float division yields NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
        mHolder.progress.setProgress((int)(((float)finishCount/(float)topicCount)*100));
        mHolder.finishText.setText("已完成："+finishCount);
        // The unfinished count is derived, not stored: for 3 of 4 it shows 1.
        mHolder.unfinishText.setText("未完成："+(topicCount-finishCount));

        mHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(category.equalsIgnoreCase("章节练习")){
                    intent.putExtra("menu_id",items.get(position).getMenu_id());
                    // The subtitle is read as two parts joined by an em dash: "A—B" gives menu_mc
                    // B and title A. A subtitle with no dash yields a one-element array, so index
                    // 1 throws.
                    intent.putExtra("menu_mc",items.get(position).getSubtitle().split("—")[1]);
                    intent.putExtra("title",items.get(position).getSubtitle().split("—")[0]);
                    intent.setClass(context,ZjlxTopicDetailActivity.class);
                }else if(category.equalsIgnoreCase("历年真题")){
                    intent.putExtra("ztdy_id",items.get(position).getMenu_id());  //历年真题id
                    intent.putExtra("ztdy_mc",items.get(position).getSubtitle().split("—")[1]);
                    intent.putExtra("title",items.get(position).getSubtitle().split("—")[0]);
                    intent.setClass(context,LnztTopicDetailActivity.class);
                }else if(category.equalsIgnoreCase("智能组卷")){
                    intent.putExtra("menu_id",items.get(position).getMenu_id());
                    intent.putExtra("juan_id",items.get(position).getJuan_id());  //模拟卷juan_id
                    intent.putExtra("title",items.get(position).getSubtitle());  //模拟卷大标题
                    intent.setClass(context,ZnzjTopicDetailActivity.class);
                }else if(category.equalsIgnoreCase("考前冲刺")){
                    intent.putExtra("ztdy_id",items.get(position).getMenu_id());  //冲刺卷id
                    intent.putExtra("ztdy_mc",items.get(position).getSubtitle().split("—")[1]);
                    intent.putExtra("title",items.get(position).getSubtitle().split("—")[0]);
                    intent.setClass(context,KqccTopicDetailActivity.class);
                }else if(category.equalsIgnoreCase("笔记")){
                    intent.putExtra("menu_id",items.get(position).getMenu_id());  //笔记id
                    intent.putExtra("menu_mc",items.get(position).getSubtitle().split("—")[1]);  //笔记 名称
                    intent.putExtra("title",items.get(position).getSubtitle().split("—")[0]);  //笔记大标题
                    intent.setClass(context,BjTopicDetailActivity.class);
                }

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    /**
     * Replaces the list reference as passed and redraws all rows.
     */
    public void setData(List<TopicHistoryBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the four views of one row, found once when the row is created; rootView receives the
     * clicks.
     */
    class TopicHistoryHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView title,finishText,unfinishText;
        private CircleBar progress;

        public TopicHistoryHolder(View view){
            super(view);
            this.rootView = view;
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.finishText = (TextView) view.findViewById(R.id.tv_finish);
            this.unfinishText = (TextView) view.findViewById(R.id.tv_unfinish);
            this.progress = (CircleBar) view.findViewById(R.id.progress);
        }
    }
}
