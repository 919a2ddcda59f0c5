/*
 * Draws the rows of a topic menu tree: each row gets an icon for its state and an indent for its
 * level. The icon shows whether the node has children, whether it is expanded, and whether it sits
 * at parent level 0. Count, item, id and expand toggling are all handed straight to
 * TopicMenuAdapter. The same list passed to the superclass is also kept here, and getView reads
 * rows from it by position.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.TopicMenu;

import java.util.ArrayList;

public class MenuTreeAdapter extends TopicMenuAdapter {
    private  LayoutInflater inflater;
    /**
     * getView indexes this reference directly rather than going through getItem, so it has to line
     * up with the rows the superclass counts.
     */
    private ArrayList<TopicMenu> menus;
    public MenuTreeAdapter(ArrayList<TopicMenu> mMenuData, Context context) {
        super(mMenuData, context);
        inflater = LayoutInflater.from(context);
        this.menus = mMenuData;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but when a recycled view arrives it is replaced
        // by the one stored in the view's tag. Only the inflate branch fills this new instance.
        MenuViewHolder holder = new MenuViewHolder();
        TopicMenu node = menus.get(position);
        if (convertView == null) {
            // Inflated with no parent, so layout attributes on the row's root that need a parent
            // to resolve are not applied.
            convertView = inflater.inflate(R.layout.adapter_menu, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ic_img);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_treeview_connection);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // Each branch sets an image, so a recycled row never keeps the previous node's icon. A
        // node without children gets the leaf icon. Otherwise it gets the expanded or collapsed
        // image, with a separate root variant when the parent level is 0.
        if (node.isHasChild()) {
            if (node.isExpandAble()) {
                if (node.getParentLevel() == 0) {
                    holder.icon.setImageResource(R.drawable.knowledgetree_rootexpanded);
                } else {
                    holder.icon.setImageResource(R.drawable.knowledgetree_expanded);
                }
            }
            else {
                if (node.getParentLevel() == 0) {
                    holder.icon.setImageResource(R.drawable.knowledgetree_rootunexpanded);
                } else {
                    holder.icon.setImageResource(R.drawable.knowledgetree_unexpanded);
                }
            }
        } else {
            holder.icon.setImageResource(R.drawable.knowledgetree_leaf);
        }
        // Indents 40 px per level past the first: level 1 gets 12, level 3 gets 92; a level 0 root
        // gets 12 like level 1.
        holder.title.setPadding(12 + Math.max(node.getParentLevel()- 1, 0)*40,8,8,8);
        // Colour and text are set on every bind so a reused row shows the current node.
        holder.title.setTextColor(Color.BLACK);
        holder.title.setText(node.getMenu_mc());
        return convertView;
    }

    @Override
    public TopicMenu toggleExpand(int position) {
        return super.toggleExpand(position);
    }
    class MenuViewHolder {
        RelativeLayout layout;

        ImageView icon;

        TextView title;
    }
}
