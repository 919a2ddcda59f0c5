/*
 * Renders the answer card shown after a paper is submitted: count numbered cells in a
 * RecyclerView, each colored pass, fail or no_answer from the matching TopicDetail. Tapping a cell
 * opens ZnzjSubmitTopicDetailActivity with the paper id, the url and the question's 0-based
 * position. The TopicDetail itself is attached only when topicList reaches that position. count is
 * independent of topicList, so later cells may have no topic.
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
import com.norverio.constant.AnswerKeys;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.ui.activity.ZnzjSubmitTopicDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubmitCardAdapter extends RecyclerView.Adapter<SubmitCardAdapter.SubmitCardViewHolder> {
	private Context context;
	private ArrayList<TopicDetail> topicList;
	private int count;
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "E",
											 "F", "G", "H", "I", "J", "K", "L", "M", "N", 
											 "O", "P", "Q", "R", "S", "T", "U",
											 "V", "W", "X", "Y", "Z"};
	private String paperId;
	private String url;

	public SubmitCardAdapter(Context context, ArrayList<TopicDetail> topicList, int count, 
			String paperId, String url) {
		this.topicList = topicList;
		this.context = context;
		this.count = count;
		this.paperId = paperId;
		this.url = url;
	}

	@Override
	public SubmitCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View adapterView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_card_recycler, parent, false);
		return new SubmitCardViewHolder(adapterView);
	}

	@Override
	public void onBindViewHolder(SubmitCardViewHolder viewHolder, final int position) {
		//跳转到对应的试题项
		viewHolder.cardView.setText((position + 1) + "");;
		
		// Cell labels are 1-based, so position 0 shows "1".
		if (topicList.size() > position) {
			String rightAnswer = "";
			List<OptionsBean> optionsList = topicList.get(position).getOptionsList();
			for (int i = 0; i < optionsList.size(); i++) {
				OptionsBean bean = optionsList.get(i);
				// Picks the XX_BZ of the first option whose IS_TRUE equals "1", ignoring case.
				// With no such option, rightAnswer stays empty.
				if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
					rightAnswer = bean.getXX_BZ();
					break;
				}
			}
			
			int checkid = topicList.get(position).getCheckid();
			
			if (checkid > 0) {
				// A checkid above zero means an option was chosen. It counts as correct when it
				// equals the answer's index in AnswerKeys.answers plus 1000, so index 0 pairs with
				// checkid 1000. A key missing from the array gives a negative binarySearch result
				// and so a sum under 1000.
				if (Arrays.binarySearch(AnswerKeys.answers, rightAnswer) + 1000
						//1000为选项下标的偏移量
						== checkid) {//表示答对了
					viewHolder.cardView.setBackground(context.getResources().getDrawable(R.drawable.pass));
				} else {//表示答错了
					viewHolder.cardView.setBackground(context.getResources().getDrawable(R.drawable.fail));
				}
			} else {
				viewHolder.cardView.setBackground(context.getResources().getDrawable(R.drawable.no_answer));
			}			
			
		} else {
			viewHolder.cardView.setBackground(context.getResources().getDrawable(R.drawable.no_answer));
		}
		
		viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("paper_id", paperId);
				bundle.putString("url", url);
				// isFinish tells the detail screen whether topicDetail was supplied. For positions
				// past the list it is false and no topic is put in the bundle.
				if(topicList.size() > position){
					bundle.putSerializable("topicDetail", (Serializable) topicList.get(position));
					bundle.putBoolean("isFinish", true);
				}else{
					bundle.putBoolean("isFinish", false);
				}
				intent.putExtras(bundle);
				intent.setClass(context, ZnzjSubmitTopicDetailActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return count;
	}

	class SubmitCardViewHolder extends RecyclerView.ViewHolder {

		private TextView cardView;

		public SubmitCardViewHolder(View itemView) {
			super(itemView);
			cardView = (TextView) itemView.findViewById(R.id.tv_card);
		}

	}

}
