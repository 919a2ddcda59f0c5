/*
 * Holds the fields of one app-version record. Every value, including isForce, App_date and
 * App_version, is kept as an unparsed String, so comparing versions or testing the force flag is
 * left to callers.
 */
package com.norverio.bean;

public class UpdateBean {

	/**
	 * app_uuid and App_ID are separate fields with separate accessors; setting one leaves the
	 * other untouched.
	 */
	private String app_uuid;
	private String App_ID;
	private String App_os;
	/**
	 * Compared as plain Strings, "1.10" sorts before "1.9", so a version check has to split the
	 * text and parse each part.
	 */
	private String App_version;
	private String App_url;
	private String App_date;
	private String App_des;
	private String zy_id;
	/**
	 * Text, not a boolean, so a check must compare against whatever string the data uses.
	 */
	private String isForce;

	public String getApp_uuid() {
		return app_uuid;
	}

	public void setApp_uuid(String app_uuid) {
		this.app_uuid = app_uuid;
	}

	public String getApp_os() {
		return App_os;
	}

	public void setApp_os(String app_os) {
		App_os = app_os;
	}

	public String getApp_des() {
		return App_des;
	}

	public void setApp_des(String app_des) {
		App_des = app_des;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getApp_url() {
		return App_url;
	}

	public void setApp_url(String app_url) {
		App_url = app_url;
	}

	public String getZy_id() {
		return zy_id;
	}

	public void setZy_id(String zy_id) {
		this.zy_id = zy_id;
	}

	public String getApp_version() {
		return App_version;
	}

	public void setApp_version(String app_version) {
		App_version = app_version;
	}

	public String getApp_ID() {
		return App_ID;
	}

	public void setApp_ID(String app_ID) {
		App_ID = app_ID;
	}

	public String getApp_date() {
		return App_date;
	}

	public void setApp_date(String app_date) {
		App_date = app_date;
	}
}
