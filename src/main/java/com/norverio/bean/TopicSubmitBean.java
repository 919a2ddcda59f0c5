/*
 * Packages a question for submission as a TopicSubmit holding the question's fields, plus the
 * option list that goes with it. TopicSubmit is a non-static inner class. Each instance is
 * therefore created through an existing TopicSubmitBean, as in outer.new TopicSubmit(), and keeps
 * a reference to that outer object.
 */
package com.norverio.bean;

import java.util.ArrayList;

/**
 * 封装试题提交
 *
 */
public class TopicSubmitBean {
	private TopicSubmit topic;
	/**
	 * The getter and setter share this list reference with the caller rather than copying it.
	 */
	private ArrayList<OptionsBean> options; // 存放每一个选择题对应的 +"选项"+","+"xxID"

	public TopicSubmit getTopic() {
		return topic;
	}

	public void setTopic(TopicSubmit topic) {
		this.topic = topic;
	}

	public ArrayList<OptionsBean> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionsBean> options) {
		this.options = options;
	}

	/**
	 * All its fields are Strings, including multiple, which TopicBean holds as a boolean.
	 */
	public class TopicSubmit {

		private String TMZ_ID;
		/**
		 * Exists only here; TopicDetail has a ZTDY_MC field but no field by this name.
		 */
		private String ZTDY_ID;
		private String TMZ_MS;
		private String ZT_JX;
		private String ZT_TG;
		private String ZT_DA;
		private String ZT_SNXH;
		private String ZT_ID;
		/**
		 * Kept as text, as in TopicDetail, so a plain String comparison puts "10" before "9".
		 */
		private String ORDER;
		private String TX_MS;
		private String TX_ID;
		private String multiple;
		/**
		 * Named like TopicDetail's RIGHT_XXID, so the value can be copied across with the matching
		 * getter and setter.
		 */
		private String RIGHT_XXID;

		public String getRIGHT_XXID() {
			return RIGHT_XXID;
		}

		public void setRIGHT_XXID(String RIGHT_XXID) {
			this.RIGHT_XXID = RIGHT_XXID;
		}

		public String getZTDY_ID() {
			return ZTDY_ID;
		}

		public void setZTDY_ID(String zTDY_ID) {
			ZTDY_ID = zTDY_ID;
		}

		public String getTMZ_ID() {
			return TMZ_ID;
		}

		public void setTMZ_ID(String tMZ_ID) {
			TMZ_ID = tMZ_ID;
		}

		public String getZT_JX() {
			return ZT_JX;
		}

		public void setZT_JX(String zT_JX) {
			ZT_JX = zT_JX;
		}

		public String getORDER() {
			return ORDER;
		}

		public void setORDER(String oRDER) {
			ORDER = oRDER;
		}

		public String getZT_TG() {
			return ZT_TG;
		}

		public void setZT_TG(String zT_TG) {
			ZT_TG = zT_TG;
		}

		public String getTMZ_MS() {
			return TMZ_MS;
		}

		public void setTMZ_MS(String tMZ_MS) {
			TMZ_MS = tMZ_MS;
		}

		public String getTX_MS() {
			return TX_MS;
		}

		public void setTX_MS(String tX_MS) {
			TX_MS = tX_MS;
		}

		public String getZT_ID() {
			return ZT_ID;
		}

		public void setZT_ID(String zT_ID) {
			ZT_ID = zT_ID;
		}

		public String getZT_DA() {
			return ZT_DA;
		}

		public void setZT_DA(String zT_DA) {
			ZT_DA = zT_DA;
		}

		public String getZT_SNXH() {
			return ZT_SNXH;
		}

		public void setZT_SNXH(String zT_SNXH) {
			ZT_SNXH = zT_SNXH;
		}

		public String getMultiple() {
			return multiple;
		}

		public void setMultiple(String multiple) {
			this.multiple = multiple;
		}

		public String getTX_ID() {
			return TX_ID;
		}

		/**
		 * The parameter and the field share one name, so this. is required for the assignment to
		 * reach the field.
		 */
		public void setTX_ID(String TX_ID) {
			this.TX_ID = TX_ID;
		}
	}
}
