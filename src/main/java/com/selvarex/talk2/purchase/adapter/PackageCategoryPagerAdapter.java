/*
 * Serves a ViewPager pages that already exist as PackageCategoryView objects in categories, with
 * each page's tab text at the same index in titles. Callers fill both lists. Each page view is
 * attached when instantiated, detached when destroyed, and also serves as its own page key.
 */
package com.selvarex.talk2.purchase.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selvarex.talk2.purchase.fragment.PackageCategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter for Packages currently displayed on {@link ViewPager}.
 */
public final class PackageCategoryPagerAdapter extends PagerAdapter {

  public final Context context;

  /**
   * This list and titles run in parallel, so titles needs at least as many entries as categories
   * or getPageTitle fails for the extra pages.
   */
  public List<PackageCategoryView> categories;
  public List<String> titles;

  public PackageCategoryPagerAdapter(final Context context) {
    this.context = context;
    categories = new ArrayList<>();
    titles = new ArrayList<>();
  }

  @Override public final int getCount() {
    return categories.size();
  }

  @Override public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public final Object instantiateItem(ViewGroup container, int position) {
    ViewPager pager = (ViewPager) container;
    View view = categories.get(position);
    pager.addView(view);
    return view;
  }

  @Override public final void destroyItem(ViewGroup container, int position, Object obj) {
    container.removeView((View) obj);
  }

  /**
   * POSITION_NONE makes every data-set change destroy and re-add all pages, so edits to the lists
   * always appear.
   */
  @Override public final int getItemPosition(Object obj) {
    return POSITION_NONE;
  }

  @Override public final CharSequence getPageTitle(final int position) {
    return titles.get(position);
  }
}
