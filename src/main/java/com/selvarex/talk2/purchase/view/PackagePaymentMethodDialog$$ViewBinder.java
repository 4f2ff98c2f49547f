/*
 * Hooks the three clickable views of the payment-method dialog, PayPal, Google in-app billing and
 * cancel, to PackagePaymentMethodDialog's handlers. Each view is looked up only to receive a
 * debouncing click listener, so no fields are assigned. unbind is empty because there are no
 * fields to clear, and the listeners stay on their views.
 */
package com.selvarex.talk2.purchase.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class PackagePaymentMethodDialog$$ViewBinder<T extends PackagePaymentMethodDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the handler method in the error ButterKnife raises when this id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.brandx_dialog_package_payment_method_linearlayout_paypal, "method 'onPaypalMethodSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPaypalMethodSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_dialog_package_payment_method_linearlayout_google_iab, "method 'onGoogleInAppBillingSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoogleInAppBillingSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_dialog_package_payment_method_textview_cancel, "method 'onCancelDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelDialog();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
