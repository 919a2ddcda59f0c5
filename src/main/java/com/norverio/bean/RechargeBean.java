/*
 * Holds one recharge option. Through rechargeList it also holds a list of further RechargeBean
 * entries, so the same class serves both as a container and as each item in it. Every value is
 * stored as given, with no parsing or checks.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class RechargeBean {

	private String body;
	/**
	 * The getter and setter pass this list reference straight through, so changes a caller makes
	 * to the list are seen by this bean and the reverse.
	 */
	private ArrayList<RechargeBean> rechargeList;
	private String rechargeListID; //充值列表标识
	/**
	 * Kept as text like giveIntegral and monthCount, so any arithmetic needs the value parsed
	 * first.
	 */
	private String price;
	private String professionID;
	private String giveIntegral; //积分
	private String monthCount; //月数
	/**
	 * Starts false. Under JavaBeans naming, isSelected/setSelected expose a property called
	 * selected, not isSelected.
	 */
	private boolean isSelected; //列表中的条目是否选中

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList<RechargeBean> getRechargeList() {
		return rechargeList;
	}

	public void setRechargeList(ArrayList<RechargeBean> rechargeList) {
		this.rechargeList = rechargeList;
	}

	public String getRechargeListID() {
		return rechargeListID;
	}
	public void setRechargeListID(String rechargeListID) {
		this.rechargeListID = rechargeListID;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProfessionID() {
		return professionID;
	}
	public void setProfessionID(String professionID) {
		this.professionID = professionID;
	}
	public String getGiveIntegral() {
		return giveIntegral;
	}
	public void setGiveIntegral(String giveIntegral) {
		this.giveIntegral = giveIntegral;
	}
	public String getMonthCount() {
		return monthCount;
	}
	public void setMonthCount(String monthCount) {
		this.monthCount = monthCount;
	}
	
	
}
