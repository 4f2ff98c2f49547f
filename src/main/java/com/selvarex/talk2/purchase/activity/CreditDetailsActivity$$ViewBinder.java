/*
 * Binds CreditDetailsActivity's seven views and two click handlers. Every lookup uses
 * findRequiredView, which throws, naming the field or method, if the id is absent from the source,
 * and castView checks the view's type against the field. The refresh text and the buy-package view
 * get debouncing listeners that call requestForCreditDetails and onBuyPackagesClicked, so fast
 * double taps don't fire twice.
 */
package com.selvarex.talk2.purchase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class CreditDetailsActivity$$ViewBinder<T extends CreditDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields are filled in this order; if any lookup throws, the later fields stay unset.
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_textview_sms_total, "field 'mTextViewSmsTotal'");
    target.mTextViewSmsTotal = finder.castView(view, R.id.brandx_activity_credit_details_textview_sms_total, "field 'mTextViewSmsTotal'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_textview_voice_total, "field 'mTextViewVoiceTotal'");
    target.mTextViewVoiceTotal = finder.castView(view, R.id.brandx_activity_credit_details_textview_voice_total, "field 'mTextViewVoiceTotal'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_listview_credit_availments, "field 'mCreditAvailmentsListView'");
    target.mCreditAvailmentsListView = finder.castView(view, R.id.brandx_activity_credit_details_listview_credit_availments, "field 'mCreditAvailmentsListView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_linear_layout_progress, "field 'mLinearLayoutProgress'");
    target.mLinearLayoutProgress = finder.castView(view, R.id.brandx_activity_credit_details_linear_layout_progress, "field 'mLinearLayoutProgress'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_linear_layout_empty, "field 'mLinearLayoutEmptyCreditDetails'");
    target.mLinearLayoutEmptyCreditDetails = finder.castView(view, R.id.brandx_activity_credit_details_linear_layout_empty, "field 'mLinearLayoutEmptyCreditDetails'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_linearlayout_retry, "field 'mLinearLayoutRetry'");
    target.mLinearLayoutRetry = finder.castView(view, R.id.brandx_activity_credit_details_linearlayout_retry, "field 'mLinearLayoutRetry'");
    // This id is looked up in the activity's own view tree, not in the list header the activity
    // inflates later, so the activity layout must contain it.
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_header_textview_last_updated, "field 'mTextViewLastUpdatedEmpty'");
    target.mTextViewLastUpdatedEmpty = finder.castView(view, R.id.brandx_list_item_credit_detail_header_textview_last_updated, "field 'mTextViewLastUpdatedEmpty'");
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_text_view_refresh, "method 'requestForCreditDetails'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.requestForCreditDetails();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_credit_details_buy_package, "method 'onBuyPackagesClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBuyPackagesClicked();
        }
      });
  }

  /**
   * Only the seven view fields are cleared. The click listeners stay on their views and keep a
   * reference to the target until those views are gone.
   */
  @Override public void unbind(T target) {
    target.mTextViewSmsTotal = null;
    target.mTextViewVoiceTotal = null;
    target.mCreditAvailmentsListView = null;
    target.mLinearLayoutProgress = null;
    target.mLinearLayoutEmptyCreditDetails = null;
    target.mLinearLayoutRetry = null;
    target.mTextViewLastUpdatedEmpty = null;
  }
}
