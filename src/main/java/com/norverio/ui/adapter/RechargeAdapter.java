/*
 * Feeds a list of RechargeBean recharge options to a list widget, one row per bean. Each row is
 * built from adapter_recharge_list, and its views are cached in a RechargeHolder stored as the
 * row's tag, so a recycled row skips the view lookups. Each bean's month count, price and selected
 * flag decide what its row shows.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.RechargeBean;
import com.norverio.utils.AppUtils;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as the caller's own list, not a copy. getCount and getView read it on every call, so
     * the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<RechargeBean> rechargeList;

    public RechargeAdapter(Context context,ArrayList<RechargeBean> rechargeList){
        this.context = context;
        this.rechargeList = rechargeList;
    }

    @Override
    public int getCount() {
        return rechargeList.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RechargeHolder holder;
        if (convertView == null){
            // New rows are inflated without a parent and get a holder as their tag; a recycled
            // convertView already carries one.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_list,null);
            holder = new RechargeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RechargeHolder) convertView.getTag();
        }

        // A month count of "0", compared ignoring case, shows a fixed lifetime-membership label
        // and hides the description. Any other value is shown as given. Both branches set the
        // visibility because the row may be recycled.
        if (rechargeList.get(position).getMonthCount().equalsIgnoreCase("0")){
            holder.monthText.setText("永久会员");
            holder.decText.setVisibility(View.GONE);
        } else {
            holder.monthText.setText(rechargeList.get(position).getMonthCount());
            holder.decText.setVisibility(View.VISIBLE);
        }

        // The yuan sign is appended before formatting, so a price of 30 reaches
        // AppUtils.formatPrice as "30元".
        holder.priceText.setText(AppUtils.formatPrice(rechargeList.get(position).getPrice() + "元"));
        // Only a selected bean gets the green background. Other rows set null so that a recycled
        // row does not keep the highlight.
        if (rechargeList.get(position).isSelected()){
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_green_bg));
        } else {
            holder.contentLayout.setBackground(null);
        }

        return convertView;
    }

    /**
     * Caches the four child views of one row, so bindViews runs once per inflated row rather than
     * on every getView.
     */
    class RechargeHolder{
        private LinearLayout contentLayout;
        private View rootView;
        private TextView monthText;
        private TextView priceText;
        private TextView decText;

        public RechargeHolder(View rootView){
            this.rootView = rootView;
            bindViews(rootView);
        }

        private void bindViews(View rootView){
            monthText = rootView.findViewById(R.id.tv_month);
            priceText = rootView.findViewById(R.id.tv_price);
            decText = rootView.findViewById(R.id.tv_dec);
            contentLayout = rootView.findViewById(R.id.ll_content);
        }
    }
}
