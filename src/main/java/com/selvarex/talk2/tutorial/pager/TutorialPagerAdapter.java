/*
 * Supplies the four tutorial pages to a ViewPager, inflating a page's layout when the pager asks
 * for it and removing the view when the pager destroys it. Each page view also serves as the key
 * object handed back to the pager, so isViewFromObject compares by identity. The static layout
 * array is exposed so callers can build one indicator per page.
 */
package com.selvarex.talk2.tutorial.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarex.talk2.R;

public final class TutorialPagerAdapter extends PagerAdapter {
    private static final int[] PAGE_LAYOUTS = new int[]{
            R.layout.brandx_view_tutorial_page_1,
            R.layout.brandx_view_tutorial_page_2,
            R.layout.brandx_view_tutorial_page_3,
            R.layout.brandx_view_tutorial_page_4
    };

    private final LayoutInflater inflater;

    public TutorialPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the array itself rather than a copy, so callers share it with the adapter.
     */
    public static int[] getPageLayouts() {
        return PAGE_LAYOUTS;
    }

    @Override public final int getCount() {
        return PAGE_LAYOUTS.length;
    }

    @Override public final boolean isViewFromObject(View view, Object o) {
        return view == (View) o;
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container; position must lie in 0 to 3.
        View view = inflater.inflate(PAGE_LAYOUTS[position], null);
        container.addView(view);
        return view;
    }

    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
