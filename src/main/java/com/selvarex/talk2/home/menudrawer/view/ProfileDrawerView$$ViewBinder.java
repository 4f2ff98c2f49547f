/*
 * Attaches a ProfileDrawerView to the views of its inflated layout. It fills five fields and gives
 * six views click listeners that call the drawer's matching click method. bind must run once the
 * layout is in place, since every lookup is required and fails on a missing id. unbind clears only
 * the fields.
 */
package com.selvarex.talk2.home.menudrawer.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ProfileDrawerView$$ViewBinder<T extends ProfileDrawerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each clickable view, since it is needed only long enough to attach that view's
    // listener.
    View view;
    // Each field lookup is required and then cast to the field's type, so either a missing id or a
    // view of the wrong class fails here.
    target.mImageViewProfilePicture = finder.castView(finder.findRequiredView(source, R.id.brandx_view_profile_drawer_imageview_profile_picture, "field 'mImageViewProfilePicture'"), R.id.brandx_view_profile_drawer_imageview_profile_picture, "field 'mImageViewProfilePicture'");
    target.mTextViewVirtualNumber = finder.castView(finder.findRequiredView(source, R.id.brandx_view_profile_drawer_textview_virtual_number, "field 'mTextViewVirtualNumber'"), R.id.brandx_view_profile_drawer_textview_virtual_number, "field 'mTextViewVirtualNumber'");
    target.mLayoutGetNumber = finder.castView(finder.findRequiredView(source, R.id.brandx_view_profile_drawer_layout_get_number, "field 'mLayoutGetNumber'"), R.id.brandx_view_profile_drawer_layout_get_number, "field 'mLayoutGetNumber'");
    target.mLayoutNumber = finder.castView(finder.findRequiredView(source, R.id.brandx_view_profile_drawer_layout_number, "field 'mLayoutNumber'"), R.id.brandx_view_profile_drawer_layout_number, "field 'mLayoutNumber'");
    // No cast is needed because the marker field is declared as a plain View.
    target.mViewPurchasePackageMarker = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_view_purchase_package_marker, "field 'mViewPurchasePackageMarker'");
    // The description names the method, so a missing button reports which click handler could not
    // be wired.
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_button_buy_package, "method 'onBuyPackageClicked'");
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after a handled
    // click, so a fast double tap reaches onBuyPackageClicked once. The same holds for the other
    // five listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBuyPackageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_linearlayout_check_balance, "method 'onCheckBalanceOptionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCheckBalanceOptionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_linearlayout_purchase_package, "method 'onPurchasePackageOptionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPurchasePackageOptionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_linearlayout_wallet, "method 'onWalletOptionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onWalletOptionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_linearlayout_voucher, "method 'onVoucherOptionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onVoucherOptionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_view_profile_drawer_linearlayout_settings, "method 'onSettingsOptionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingsOptionClicked();
      }
    });
  }

  /**
   * Only the five fields are reset here; the click listeners set in bind are not touched.
   */
  @Override public void unbind(T target) {
    target.mImageViewProfilePicture = null;
    target.mTextViewVirtualNumber = null;
    target.mLayoutGetNumber = null;
    target.mLayoutNumber = null;
    target.mViewPurchasePackageMarker = null;
  }
}
