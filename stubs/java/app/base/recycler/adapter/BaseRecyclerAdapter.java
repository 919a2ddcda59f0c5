/*
 * Stand-in for the outside pager-adapter library the app was built with, which can't be had:
 * a ViewPager adapter whose pages are made through RecyclerView-style view holders.
 */
package app.base.recycler.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Holders are not reused: the adapters add option views while binding, without clearing them. */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.Holder> extends PagerAdapter {

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = onCreateViewHolder(container, getItemViewType(position));
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((Holder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Holder) object).itemView == view;
    }

    /** POSITION_NONE, so notifyDataSetChanged redraws the pages on screen. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class Holder {
        public final View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }
    }
}
