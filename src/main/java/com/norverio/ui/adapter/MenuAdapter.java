/*
 * Supplies a ListView with one row per ZnzjOneMenu, showing its getMenu_mc() text in the same
 * adapter_znzj_nmenu layout the juan list uses. A MenuViewHolder stored as the row's tag lets
 * recycled rows reuse the title TextView found when the row was inflated.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.ZnzjOneMenu;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter{

	private ArrayList<ZnzjOneMenu> menuList;
	private Context context;
	
	public MenuAdapter(ArrayList<ZnzjOneMenu> menuList, Context context) {
		this.menuList = menuList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder mViewHolder;
		// convertView is null only when the list has no row to recycle. In that case the layout is
		// inflated and its holder attached; otherwise the saved holder is read back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_znzj_nmenu, null);
			mViewHolder = new MenuViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (MenuViewHolder)convertView.getTag();
		}
		
		mViewHolder.titleView.setText(menuList.get(position).getMenu_mc());
		return convertView;
	}
	
	class MenuViewHolder{
		private View itemView;
		private TextView titleView;
		
		public MenuViewHolder(View itemView){
			this.itemView = itemView;
			bindViews(itemView);
		}
		
		private void bindViews(View itemView){
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

}
