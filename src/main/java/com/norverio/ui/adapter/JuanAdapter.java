/*
 * Supplies a ListView with one row per ZnzjJuan, each showing only its getJuanName() text in the
 * adapter_znzj_nmenu layout. Rows are recycled through convertView, with a JuanViewHolder kept in
 * the view tag so each reused row skips the findViewById lookup.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.ZnzjJuan;

import java.util.ArrayList;

public class JuanAdapter extends BaseAdapter{

	private ArrayList<ZnzjJuan> juanList;
	private Context context;
	
	public JuanAdapter(ArrayList<ZnzjJuan> juanList, Context context) {
		this.juanList = juanList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return juanList.size();
	}

	@Override
	public Object getItem(int position) {
		return juanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JuanViewHolder mViewHolder;
		// Only a fresh row is inflated and given a holder. A recycled row must already carry the
		// holder set here, or the tag cast would fail.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_znzj_nmenu, null);
			mViewHolder = new JuanViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (JuanViewHolder)convertView.getTag();
		}
		
		mViewHolder.titleView.setText(juanList.get(position).getJuanName());
		return convertView;
	}
	
	class JuanViewHolder{
		private View itemView;
		private TextView titleView;
		
		public JuanViewHolder(View itemView){
			this.itemView = itemView;
			bindViews(itemView);
		}
		
		private void bindViews(View itemView){
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

}
