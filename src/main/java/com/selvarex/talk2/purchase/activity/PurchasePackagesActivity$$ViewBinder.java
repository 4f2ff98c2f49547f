/*
 * Binds the purchase-packages activity's annotated view fields to views in its layout and clears
 * them again. `bind` looks up each required view by resource id through the finder, casts it to
 * the field's declared type and stores it on the target. It then attaches a click handler to the
 * refresh text view that calls the activity's `refreshPackages`. `unbind` resets the seven fields
 * to null, and the click listener set in `bind` stays on the refresh view.
 */
package com.selvarex.talk2.purchase.activity;

import android.view.View;

public class PurchasePackagesActivity$$ViewBinder<T extends com.selvarex.talk2.purchase.activity.PurchasePackagesActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` gets a label naming the field so a missing view can be reported by name,
    // and `castView` turns the plain View into the field's type (TextView here); every pair below
    // follows the same two steps.
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_text_view_unclaimed_credits, "field 'mTextViewUnclaimedCredits'");
    target.mTextViewUnclaimedCredits = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_text_view_unclaimed_credits, "field 'mTextViewUnclaimedCredits'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_linear_layout_refresh, "field 'mLinearLayoutRefresh'");
    target.mLinearLayoutRefresh = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_linear_layout_refresh, "field 'mLinearLayoutRefresh'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_image_view_error, "field 'mErrorImageView'");
    target.mErrorImageView = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_image_view_error, "field 'mErrorImageView'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_text_view_error, "field 'mErrorTextView'");
    target.mErrorTextView = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_text_view_error, "field 'mErrorTextView'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_linear_layout_progress, "field 'mLinearLayoutProgress'");
    target.mLinearLayoutProgress = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_linear_layout_progress, "field 'mLinearLayoutProgress'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_viewpager_container, "field 'mViewPagerContainer'");
    target.mViewPagerContainer = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_viewpager_container, "field 'mViewPagerContainer'");
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_tablayout_categories, "field 'mTabLayoutCategories'");
    target.mTabLayoutCategories = finder.castView(view, com.selvarex.talk2.R.id.brandx_activity_purchase_package_tablayout_categories, "field 'mTabLayoutCategories'");
    // The refresh text view is looked up only to attach a listener and is never stored in a field,
    // which is why its label names a method rather than a field.
    view = finder.findRequiredView(source, com.selvarex.talk2.R.id.brandx_activity_purchase_package_text_view_refresh, "method 'refreshPackages'");
    // The debouncing listener ignores clicks that arrive in quick succession, so rapid taps on the
    // reload link trigger one `refreshPackages` call rather than several fetches.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.refreshPackages();
      }
    });
  }

  /**
   * Only the seven view fields are nulled here.
   */
  @Override public void unbind(T target) {
    target.mTextViewUnclaimedCredits = null;
    target.mLinearLayoutRefresh = null;
    target.mErrorImageView = null;
    target.mErrorTextView = null;
    target.mLinearLayoutProgress = null;
    target.mViewPagerContainer = null;
    target.mTabLayoutCategories = null;
  }
}
