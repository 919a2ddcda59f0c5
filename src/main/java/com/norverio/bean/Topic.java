/*
 * Groups a paper's topic groups with two int counters, and nothing in the class links the counters
 * to the list.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class Topic {

	private ArrayList<TopicBean> topiclist;
	/**
	 * count and topiccount are separate ints that start at 0 and are never derived from topiclist,
	 * so setting the list leaves them unchanged.
	 */
	private int count;
	private int topiccount;
	private String paper_id; // 试卷ID

	public ArrayList<TopicBean> getTopiclist() {
		return topiclist;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public void setTopiclist(ArrayList<TopicBean> topiclist) {
		this.topiclist = topiclist;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTopiccount() {
		return topiccount;
	}

	public void setTopiccount(int topiccount) {
		this.topiccount = topiccount;
	}

}
