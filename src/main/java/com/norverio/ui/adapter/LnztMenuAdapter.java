/*
 * Feeds an ExpandableListView from a list of LnztMenu objects: each menu is a group whose title
 * comes from getLNZT_BT, and each entry of its getUnits list is a child whose text comes from
 * getZTDY_MC. Group and child rows reuse recycled views through small holder objects kept in each
 * view's tag.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.LnztMenu;

import java.util.ArrayList;

public class LnztMenuAdapter extends BaseExpandableListAdapter {


    /**
     * Held by reference as passed in; group positions index straight into it, and each menu's
     * getUnits list must be non-null, since the counts and child lookups call it unguarded.
     */
    private ArrayList<LnztMenu> menus;
    private Context context;

    public LnztMenuAdapter(ArrayList<LnztMenu> menus, Context context) {
        this.menus = menus;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return menus.get(groupPosition).getUnits().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menus.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menus.get(groupPosition).getUnits().get(childPosition);
    }

    /**
     * Ids are the positions themselves, so an id changes when items are inserted or removed before
     * it; hasStableIds therefore says they are not stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder stored in the tag; a recycled row reuses that tag, so findViewById runs only once
        // per inflated view.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_second_group_item,null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.text.setText(menus.get(groupPosition).getLNZT_BT());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_second_child_item,null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Looks up the unit through the same group and child positions that getChildrenCount
        // bounds.
        holder.text.setText(menus.get(groupPosition).getUnits().get(childPosition).getZTDY_MC());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder{
        TextView text;
        public GroupHolder(View view){
            text = (TextView) view.findViewById(R.id.tv_second_group_item);
        }
    }

    class ChildHolder{
        TextView text;
        public ChildHolder(View view){
            text = (TextView) view.findViewById(R.id.tv_second_child_item);
        }
    }
}
