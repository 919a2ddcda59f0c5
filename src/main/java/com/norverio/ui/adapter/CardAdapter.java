/*
 * Builds an answer-card grid for a RecyclerView with one numbered cell per position up to count.
 * Each cell is colored by whether the matching TopicDetail was answered correctly, wrongly or not
 * at all. Tapping a cell reports its 1-based number to the StateListener so the caller can move to
 * that question. count sets the cell total independently of topicList, so the list may be shorter
 * than the grid.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.listener.StateListener;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
	private Context context;
	private ArrayList<TopicDetail> topicList;
	private int count;
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "E",
											 "F", "G", "H", "I", "J", "K", "L", "M", "N", 
											 "O", "P", "Q", "R", "S", "T", "U",
											 "V", "W", "X", "Y", "Z"};

	private StateListener clickListener;

	public CardAdapter(Context context,
			ArrayList<TopicDetail> topicList, StateListener clickListener, final int count) {
		this.topicList = topicList;
		this.clickListener = clickListener;
		this.context = context;
		this.count = count;
	}

	@Override
	public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View adapterView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_card_recycler, parent, false);
		return new CardViewHolder(adapterView);
	}

	@Override
	public void onBindViewHolder(CardViewHolder viewHolder, final int position) {
		//跳转到对应的试题项
		viewHolder.cardView.setText((position + 1) + "");;
		
		// Positions past the end of topicList have no topic yet and fall through to the no_answer
		// background.
		if (topicList.size() > position) {
			String rightAnswer = "";
			List<OptionsBean> optionsList = topicList.get(position).getOptionsList();
			// The correct answer is the XX_BZ of the first option whose IS_TRUE is "1", ignoring
			// case. If no option is marked, it stays empty.
			for (int i = 0; i < optionsList.size(); i++) {
				OptionsBean bean = optionsList.get(i);
				if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
					rightAnswer = bean.getXX_BZ();
					break;
				}
			}
			
			int checkid = topicList.get(position).getCheckid();
			
			// A checkid of zero or less means nothing was chosen. Otherwise checkid is compared
			// with the index of the correct answer in AnswerKeys.answers plus 1000, so an answer
			// found at index 2 matches checkid 1002. binarySearch returns a negative value when
			// the key is absent, which gives a sum below 1000.
			if (checkid > 0) {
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
				clickListener.onPageChanged(position + 1);
			}
		});
	}

	@Override
	public int getItemCount() {
		return count;
	}

	class CardViewHolder extends RecyclerView.ViewHolder {

		private TextView cardView;

		public CardViewHolder(View itemView) {
			super(itemView);
			cardView = (TextView) itemView.findViewById(R.id.tv_card);
		}

	}

}
