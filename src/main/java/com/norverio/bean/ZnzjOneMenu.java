/*
 * Holds one knowledge-point menu row as flat Strings. It has the same menu_Id, parent_Id, menu_mc
 * and is_kp fields as TopicMenu but no child list or view state, so the link to a parent exists
 * only through parent_Id.
 */
package com.norverio.bean;

public class ZnzjOneMenu {

	private String profession_id;
	private String menu_Id; // 知识点id
	private String parent_Id; // 知识点父标识
	private String menu_mc; // 知识点名称
	/**
	 * Text like every field here, so a String sort puts "10" ahead of "2" and numeric order needs
	 * parsing first.
	 */
	private String order;
	private String is_kp; // 是否可做知识点跳过 1可做,0不可做
	private String menu_ms;

	public String getProfession_id() {
		return profession_id;
	}

	public void setProfession_id(String profession_id) {
		this.profession_id = profession_id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getParent_Id() {
		return parent_Id;
	}

	public void setParent_Id(String parent_Id) {
		this.parent_Id = parent_Id;
	}

	public String getMenu_ms() {
		return menu_ms;
	}

	public void setMenu_ms(String menu_ms) {
		this.menu_ms = menu_ms;
	}

	public String getIs_kp() {
		return is_kp;
	}

	public void setIs_kp(String is_kp) {
		this.is_kp = is_kp;
	}

	public String getMenu_Id() {
		return menu_Id;
	}

	public void setMenu_Id(String menu_Id) {
		this.menu_Id = menu_Id;
	}

	public String getMenu_mc() {
		return menu_mc;
	}

	public void setMenu_mc(String menu_mc) {
		this.menu_mc = menu_mc;
	}

}
