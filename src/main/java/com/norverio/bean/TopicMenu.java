/*
 * Represents one knowledge-point node in a tree: childList holds child nodes of the same type, and
 * the other fields carry view state for showing the tree. No flag is derived from childList, so
 * callers must keep isHasChild and isExpandAble in step with it themselves.
 */
package com.norverio.bean;

import java.util.List;

public class TopicMenu {
	private String menu_Id; // 知识点id
	private String parent_Id; // 知识点父标识
	private String menu_mc; // 知识点名称
	/**
	 * Stored as text, so a check must compare against the string "1", not the number 1.
	 */
	private String is_kp; // 是否可做知识点跳过 1可做,0不可做
	private boolean isHasChild; // 是否含有子节点
	private boolean isExpandAble; // 是否向下拓展
	/**
	 * position and parentLevel start at 0 and are plain stored values with no bounds check.
	 */
	private int position;
	private int parentLevel; // 父级目录索引
	private List<TopicMenu> childList;

	public int getParentLevel() {
		return parentLevel;
	}

	public void setParentLevel(int parentLevel) {
		this.parentLevel = parentLevel;
	}

	public boolean isExpandAble() {
		return isExpandAble;
	}

	public void setExpandAble(boolean isExpandAble) {
		this.isExpandAble = isExpandAble;
	}

	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getParent_Id() {
		return parent_Id;
	}

	public void setParent_Id(String parent_Id) {
		this.parent_Id = parent_Id;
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

	public String getIs_kp() {
		return is_kp;
	}

	public void setIs_kp(String is_kp) {
		this.is_kp = is_kp;
	}

	public List<TopicMenu> getChildList() {
		return childList;
	}

	public void setChildList(List<TopicMenu> childList) {
		this.childList = childList;
	}

}
