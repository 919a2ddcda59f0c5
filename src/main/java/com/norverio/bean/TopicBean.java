/*
 * Describes a topic group that can hold child groups in list or the concrete questions in topics.
 * Both are stored and returned as the same list objects. It is Serializable, so when the object is
 * serialized its fields go with it, including the TopicDetail entries.
 */
package com.norverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicBean implements Serializable {

	private String groupid; // 题组id
	private String topictype; // 题组类型
	/**
	 * Has the same type as the enclosing class, so groups can nest to any depth; null until set.
	 */
	private ArrayList<TopicBean> list; // 题组列表
	/**
	 * Starts false. It is a boolean here while TopicSubmit keeps multiple as a String, so moving
	 * the value between the two needs a conversion.
	 */
	private boolean multiple; // 是否是多选
	private String tmz_ms; // 题目组名称
	private ArrayList<TopicDetail> topics; // 具体的题目
	private String menu_id;
	private String storTopic_id; //储存题目试题id

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getStorTopic_id() {
		return storTopic_id;
	}

	public void setStorTopic_id(String storTopic_id) {
		this.storTopic_id = storTopic_id;
	}

	public ArrayList<TopicDetail> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<TopicDetail> topics) {
		this.topics = topics;
	}

	public String getTmz_ms() {
		return tmz_ms;
	}

	public void setTmz_ms(String tmz_ms) {
		this.tmz_ms = tmz_ms;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTopictype() {
		return topictype;
	}

	public void setTopictype(String topictype) {
		this.topictype = topictype;
	}

	public ArrayList<TopicBean> getList() {
		return list;
	}

	public void setList(ArrayList<TopicBean> list) {
		this.list = list;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

}
