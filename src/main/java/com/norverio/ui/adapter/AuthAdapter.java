/*
 * Feeds a ListView with one row per AuthBean. Each row shows its getZY_MC() value as the title,
 * its getOverTime() value as the time, and a pay button that opens PayActivity. Rows are inflated
 * once and then recycled, with an AuthViewHolder stored as the view tag so later binds skip the
 * findViewById lookups. setAuthList swaps in a whole new backing list and tells the list to
 * redraw.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.AuthBean;
import com.norverio.ui.activity.PayActivity;

import java.util.ArrayList;

public class AuthAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AuthBean> authList;
	
	
	public AuthAdapter(Context context, ArrayList<AuthBean> authList) {
		this.context = context;
		this.authList = authList;
	}
	
	@Override
	public int getCount() {
		return authList.size();
	}

	@Override
	public Object getItem(int position) {
		return authList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AuthViewHolder mViewHolder;
		// A null convertView means no recycled row is available, so one is inflated. Otherwise the
		// holder saved in the tag by an earlier call is reused.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_info, null);
			mViewHolder = new AuthViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (AuthViewHolder)convertView.getTag();
		}
		
		mViewHolder.titleView.setText(authList.get(position).getZY_MC());
		mViewHolder.timeView.setText(authList.get(position).getOverTime());
		
		// The listener is reattached on every bind, but it carries no row data, so PayActivity is
		// started the same way, with no extras, from any row.
		mViewHolder.payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than copying items; notifyDataSetChanged makes getCount
	 * and getView read the new list.
	 */
	public void setAuthList(ArrayList<AuthBean> authList) {
		this.authList = authList;
		notifyDataSetChanged();
	}
	
	
	
	class AuthViewHolder {
		private View itemView;
		private TextView titleView;
		private TextView timeView;
		private Button payButton;

		public AuthViewHolder(View itemView){
			this.itemView = itemView;
			bindViews(itemView);
		}
		
		private void bindViews(View itemView){
			titleView = (TextView)itemView.findViewById(R.id.tv_title);
			timeView = (TextView)itemView.findViewById(R.id.tv_time);
			payButton = (Button)itemView.findViewById(R.id.bt_pay);
		}
	}
}
