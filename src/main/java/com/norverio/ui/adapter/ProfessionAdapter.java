/*
 * Shows a list of profession entries as one text row each. Each new row inflates adapter_draw_info
 * once and caches its name TextView in a holder stored as the view's tag. getItem returns the bean
 * at the given position of the list passed to the constructor.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.ProfressionBean;

import java.util.ArrayList;

public class ProfessionAdapter extends BaseAdapter {
    private ArrayList<ProfressionBean> professions;
    private Context context;
    public ProfessionAdapter(Context context,ArrayList<ProfressionBean> professions){
        this.context = context;
        this.professions = professions;
    }
    @Override
    public int getCount() {
        return professions.size();
    }

    @Override
    public Object getItem(int position) {
        return professions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfessionViewHolder holder;
        // A view is inflated only when there is none to recycle. Otherwise the holder is read back
        // from the tag, so tv_profession is looked up once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_draw_info, null);
            holder = new ProfessionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProfessionViewHolder) convertView.getTag();
        }
        holder.nameText.setText(professions.get(position).getZy_mc());
        return convertView;
    }

    /**
     * Finds the name TextView once, when the row view is first created.
     */
    class ProfessionViewHolder {
        private View rootView;
        private TextView nameText;
        public ProfessionViewHolder(View rootView) {
            this.rootView = rootView;
            this.initViews(rootView);

        }
        private void initViews(View rootView) {
            nameText = (TextView) rootView
                    .findViewById(R.id.tv_profession);

        }

    }
}
