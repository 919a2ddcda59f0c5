/*
 * Carries one question's data and the user's answer state in a single Serializable object. Many
 * field names match those in TopicSubmit. optionsList and overyearsOptions are two independent
 * option lists, and checkid, num, selectOption and isParse record what was picked and shown. Every
 * accessor reads or writes exactly one field with no checks, so the fields only agree with each
 * other when callers keep them in step.
 */
package com.norverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetail implements Serializable {

	private String TMZ_ID;
	private String TM_DA;
	private String TM_ID;
	private String TM_RIGHT_XXID;
	private String IS_DTP;
	/**
	 * tmz_ms and TMZ_MS are two separate fields reached through getTmz_ms and getTMZ_MS; writing
	 * one never changes the other.
	 */
	private String tmz_ms;
	private String TM_LSDA;
	private String TYPE;
	private String TM_TYPE;
	private String TM_JX;
	private String TX_ID;
	private String TM_SNXH;
	private String TM_TG;
	private String TX_MS;
	private String TM_ZW;
	private String MENU_ID;
	private String ORDER;
	private ArrayList<OptionsBean> optionsList;
	private String YH_ID;
	private String ZT_ZW;
	/**
	 * Starts at 0, like num, so a value that was never set reads the same as a stored 0.
	 */
	private int checkid; // 记录选中了哪个选项
	private String ZT_BT;
	private String TMZ_MS;
	private String ZT_JX;
	private String ZT_LSDA;
	private String ZT_TG;
	private String ZT_DA;
	private String ZT_SNXH;
	private String ZT_ID;
	private String storErrorOverTopic_id; // 存错题的体id
	/**
	 * ERROR_XXID, RIGHT_XXID and TM_RIGHT_XXID are three distinct fields; none is filled from
	 * another inside this class.
	 */
	private String ERROR_XXID; // 错题正确答案xxID
	private String RIGHT_XXID; //正确答案xxid
	/**
	 * Held apart from optionsList. Both getters return the stored list itself, so edits through
	 * either reference change this object.
	 */
	private ArrayList<OptionsBean> overyearsOptions; // 存已做题完成的选项内容
	private String ZTDY_MC;
	/**
	 * Starts false. isParse/setParse expose it under JavaBeans naming as a property called parse.
	 */
	private boolean isParse;
	private int num; // 记录上一次选择的哪一个
	/**
	 * Null until set, unlike the int fields, which default to 0.
	 */
	private String selectOption; // 选中的结果

	public String getRIGHT_XXID() {
		return RIGHT_XXID;
	}

	public void setRIGHT_XXID(String RIGHT_XXID) {
		this.RIGHT_XXID = RIGHT_XXID;
	}

	public String getStorErrorOverTopic_id() {
		return storErrorOverTopic_id;
	}

	public void setStorErrorOverTopic_id(String storErrorOverTopic_id) {
		this.storErrorOverTopic_id = storErrorOverTopic_id;
	}

	public String getERROR_XXID() {
		return ERROR_XXID;
	}

	public void setERROR_XXID(String ERROR_XXID) {
		this.ERROR_XXID = ERROR_XXID;
	}

	public String getZT_JX() {
		return ZT_JX;
	}

	public void setZT_JX(String ZT_JX) {
		this.ZT_JX = ZT_JX;
	}

	public String getZTDY_MC() {
		return ZTDY_MC;
	}

	public void setZTDY_MC(String zTDY_MC) {
		// The parameter differs from the field only in the case of its first letter. Java names
		// are case-sensitive, so the bare assignment writes the field.
		ZTDY_MC = zTDY_MC;
	}

	public ArrayList<OptionsBean> getOveryearsOptions() {
		return overyearsOptions;
	}

	public void setOveryearsOptions(ArrayList<OptionsBean> overyearsOptions) {
		this.overyearsOptions = overyearsOptions;
	}

	public String getZT_BT() {
		return ZT_BT;
	}

	public void setZT_BT(String zT_BT) {
		ZT_BT = zT_BT;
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

	public String getZT_LSDA() {
		return ZT_LSDA;
	}

	public void setZT_LSDA(String zT_LSDA) {
		ZT_LSDA = zT_LSDA;
	}

	public String getZT_ZW() {
		return ZT_ZW;
	}

	public void setZT_ZW(String zT_ZW) {
		ZT_ZW = zT_ZW;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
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

	public String getTmz_ms() {
		return tmz_ms;
	}

	public void setTmz_ms(String tmz_ms) {
		this.tmz_ms = tmz_ms;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isParse() {
		return isParse;
	}

	public void setParse(boolean isParse) {
		this.isParse = isParse;
	}

	public int getCheckid() {
		return checkid;
	}

	public void setCheckid(int checkid) {
		this.checkid = checkid;
	}

	public String getSelectOption() {
		return selectOption;
	}

	public void setSelectOption(String selectOption) {
		this.selectOption = selectOption;
	}

	public String getTMZ_ID() {
		return TMZ_ID;
	}

	public void setTMZ_ID(String tMZ_ID) {
		TMZ_ID = tMZ_ID;
	}

	public String getTM_JX() {
		return TM_JX;
	}

	public void setTM_JX(String tM_JX) {
		TM_JX = tM_JX;
	}

	public String getTM_SNXH() {
		return TM_SNXH;
	}

	public void setTM_SNXH(String tM_SNXH) {
		TM_SNXH = tM_SNXH;
	}

	public String getORDER() {
		return ORDER;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public String getMENU_ID() {
		return MENU_ID;
	}

	public void setMENU_ID(String mENU_ID) {
		MENU_ID = mENU_ID;
	}

	public String getTM_TYPE() {
		return TM_TYPE;
	}

	public void setTM_TYPE(String tM_TYPE) {
		TM_TYPE = tM_TYPE;
	}

	public ArrayList<OptionsBean> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(ArrayList<OptionsBean> optionsList) {
		this.optionsList = optionsList;
	}

	public String getTM_RIGHT_XXID() {
		return TM_RIGHT_XXID;
	}

	public void setTM_RIGHT_XXID(String tM_RIGHT_XXID) {
		TM_RIGHT_XXID = tM_RIGHT_XXID;
	}

	public String getTM_ID() {
		return TM_ID;
	}

	public void setTM_ID(String tM_ID) {
		TM_ID = tM_ID;
	}

	public String getTM_ZW() {
		return TM_ZW;
	}

	public void setTM_ZW(String tM_ZW) {
		TM_ZW = tM_ZW;
	}

	public String getTX_MS() {
		return TX_MS;
	}

	public void setTX_MS(String tX_MS) {
		TX_MS = tX_MS;
	}

	public String getTM_LSDA() {
		return TM_LSDA;
	}

	public void setTM_LSDA(String tM_LSDA) {
		TM_LSDA = tM_LSDA;
	}

	public String getIS_DTP() {
		return IS_DTP;
	}

	public void setIS_DTP(String iS_DTP) {
		IS_DTP = iS_DTP;
	}

	public String getTM_TG() {
		return TM_TG;
	}

	public void setTM_TG(String TM_TG) {
		// Here the parameter has exactly the field's name, so this. is what makes the assignment
		// reach the field; without it the parameter would be assigned to itself.
		this.TM_TG = TM_TG;
	}

	public String getTM_DA() {
		return TM_DA;
	}

	public void setTM_DA(String tM_DA) {
		TM_DA = tM_DA;
	}

	public String getTX_ID() {
		return TX_ID;
	}

	public void setTX_ID(String TX_ID) {
		this.TX_ID = TX_ID;
	}

	public String getYH_ID() {
		return YH_ID;
	}

	public void setYH_ID(String yH_ID) {
		YH_ID = yH_ID;
	}
}
