package com.selvarex.talk2.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a plain list: one page per item, each page made by createView and filled by
 * bindView. Callers change items directly, then call notifyDataSetChanged if the pager is shown.
 */
public abstract class ViewPagerListAdapter extends PagerAdapter {

    public final List<Object> items = new ArrayList<Object>();

    protected abstract View createView();

    protected abstract void bindView(View view, Object data);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView();
        bindView(view, items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
