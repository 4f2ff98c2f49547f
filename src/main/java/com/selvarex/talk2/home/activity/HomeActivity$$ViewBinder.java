/*
 * Wires HomeActivity's views and click handlers once its layout exists. bind looks up each id
 * through the Finder, casts the view into the activity's field, and attaches debounced listeners
 * that call the activity's methods. unbind clears the view fields afterwards. The target's fields
 * and methods are assigned and called directly, so they must be visible to this class in the same
 * package. Any id missing from the layout makes findRequiredView fail, and the description string
 * names the field or method in the error.
 */
package com.selvarex.talk2.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

/**
 * Binder for HomeActivity: the drawer, pager, tabs, search field, connection bar, floating
 * button, drawer container and banner, plus the search back, search clear and floating button
 * clicks. All views are required.
 */
public class HomeActivity$$ViewBinder<T extends com.selvarex.talk2.home.activity.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the typed fields keep a reference to the views.
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_home_drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.brandx_activity_home_drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_home_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.brandx_activity_home_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.brandx_activity_home_tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.brandx_activity_home_tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_home_edit_text_search, "field 'mEditTextSearch'");
    target.mEditTextSearch = finder.castView(view, R.id.brandx_activity_home_edit_text_search, "field 'mEditTextSearch'");
    view = finder.findRequiredView(source, R.id.brandx_activity_home_text_view_connection_status, "field 'mTextViewConnectionStatus'");
    target.mTextViewConnectionStatus = finder.castView(view, R.id.brandx_activity_home_text_view_connection_status, "field 'mTextViewConnectionStatus'");
    // One lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.brandx_activity_home_floating_action_button, "field 'mFloatingActionButton' and method 'floatingActionButtonOnClick'");
    target.mFloatingActionButton = finder.castView(view, R.id.brandx_activity_home_floating_action_button, "field 'mFloatingActionButton'");
    // DebouncingOnClickListener drops a click on any debounced view that arrives before the main
    // thread has processed the previous one. A double tap therefore runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // The handler takes no View, so the clicked view is discarded.
          target.floatingActionButtonOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_navigation_view_container, "field 'mNavigationViewContainer'");
    target.mNavigationViewContainer = finder.castView(view, R.id.brandx_view_profile_drawer_navigation_view_container, "field 'mNavigationViewContainer'");
    // castView puts the view into the field's declared type, and a layout view of another type
    // fails with this description.
    view = finder.findRequiredView(source, R.id.brandx_activity_home_adview_banner, "field 'mSmartBannerAdView'");
    target.mSmartBannerAdView = finder.castView(view, R.id.brandx_activity_home_adview_banner, "field 'mSmartBannerAdView'");
    // Only a listener is bound here; the target has no field for the search back view, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.brandx_activity_home_image_view_search_back, "method 'hideSearchView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.hideSearchView();
        }
      });
    // The search clear view is likewise bound only for its click.
    view = finder.findRequiredView(source, R.id.brandx_activity_home_image_view_search_clear, "method 'clearSearchView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.clearSearchView();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only these eight fields are cleared. The anonymous listeners set in bind still capture
    // target, so a click after unbind still reaches the activity.
    target.mDrawerLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mEditTextSearch = null;
    target.mTextViewConnectionStatus = null;
    target.mFloatingActionButton = null;
    target.mNavigationViewContainer = null;
    target.mSmartBannerAdView = null;
  }
}
