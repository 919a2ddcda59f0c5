/*
 * Holds a flat list of TopicMenu nodes for a tree menu: expanding a node inserts its children
 * right after it, and collapsing removes the deeper nodes that follow it. toggleExpand changes the
 * shared list in place, renumbers every node after the clicked row and calls notifyDataSetChanged;
 * getCount treats a null list as empty.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norverio.bean.TopicMenu;

import java.util.ArrayList;
import java.util.List;

public class TopicMenuAdapter extends BaseAdapter {
	private List<TopicMenu> menus;
	private Context context;
	
	
	public TopicMenuAdapter(List<TopicMenu> menus, Context context) {
		this.menus = menus;
		this.context = context;
	}

	@Override
	public int getCount() {
		return menus ==null?0:menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus ==null?null:menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * 点击展开与折叠
	 */
	public TopicMenu toggleExpand(int position){
		// A node without children is returned unchanged and the list is left as it is; both toggle
		// paths return null.
		if(!menus.get(position).isHasChild()){
			return menus.get(position);
		}
		if(menus.get(position).isExpandAble()){
    		//如果已经是展开状态则变成关闭状态
    		menus.get(position).setExpandAble(false);
    		
    		TopicMenu nodeItem = menus.get(position);
    		List<TopicMenu> removeNodeItems = new ArrayList<TopicMenu>();
    		//把子节点数据清空
    		for (int i = position+1; i < menus.size(); i++) {
				// Descendants are the unbroken run after position with a deeper parentLevel; with
				// levels 0,1,2,1,0, clicking index 0 collects the three nodes before the next 0.
				if(nodeItem.getParentLevel() < menus.get(i).getParentLevel()){
					//找到比被点击项层级更深的子节点
					removeNodeItems.add(menus.get(i));
				}else{
					//找到细节的同级别的节点 退出循环
					break;
				}
			}
    		//删除子节点
    		menus.removeAll(removeNodeItems);
    		//修改位置 位置不能错
    		for (int i = position+1; i < menus.size(); i++) {
    			menus.get(i).setPosition(i);
    		}
    		
    		notifyDataSetChanged();
    	}else{
    		//如果已经是关闭状态则变成展开状态
    		TopicMenu nodeItem = menus.get(position);
    		nodeItem.setExpandAble(true);
    		// Children are set one level deeper and collapsed, then inserted in reverse at
    		// position+1 so they keep their order: A, B, C go in as C, B, A and read A, B, C.
    		int level = nodeItem.getParentLevel() + 1;
    		List<TopicMenu> sonList = nodeItem.getChildList();
    		for (int i=sonList.size()-1;i>=0;i--) {
    			sonList.get(i).setParentLevel(level);
    			sonList.get(i).setExpandAble(false);
    			menus.add(position+1, sonList.get(i));
    		}
    		//修改位置 位置不能错
    		for (int i = position+1; i < menus.size(); i++) {
    			System.out.println("-----------"+menus.get(i).getMenu_mc());
    			menus.get(i).setPosition(i);
    		}
    		
    		notifyDataSetChanged();
    	}
		return null;
	}
	

}
