/*
 * Wires the e-PIN input dialog's views to an EPinDialog. Five views are found by id and stored in
 * its fields. A click on the submit view calls submitEPin through ButterKnife's debouncing
 * listener. unbind nulls the five fields but leaves the submit click listener attached to its
 * view.
 */
package com.selvarex.talk2.purchase.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class EPinDialog$$ViewBinder<T extends EPinDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_edittext_code, "field 'mEditTextEpinCode'");
    target.mEditTextEpinCode = finder.castView(view, R.id.brandx_dialog_epin_input_edittext_code, "field 'mEditTextEpinCode'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_textview_error_spiel, "field 'mTextViewErrorSpiel'");
    target.mTextViewErrorSpiel = finder.castView(view, R.id.brandx_dialog_epin_input_textview_error_spiel, "field 'mTextViewErrorSpiel'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_linearlayout_content, "field 'mLinearLayoutContent'");
    target.mLinearLayoutContent = finder.castView(view, R.id.brandx_dialog_epin_input_linearlayout_content, "field 'mLinearLayoutContent'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_progressbar_loading, "field 'mProgressBarLoading'");
    target.mProgressBarLoading = finder.castView(view, R.id.brandx_dialog_epin_input_progressbar_loading, "field 'mProgressBarLoading'");
    // cancelView is stored as a plain View with no cast, so any view type works here. Its click
    // handling is set in EPinDialog.onCreate, not in this class.
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_textview_cancel, "field 'cancelView'");
    target.cancelView = view;
    // The submit view is looked up only to attach a listener, and no field keeps it. The quoted
    // text names the handler method for the lookup's error message.
    view = finder.findRequiredView(source, R.id.brandx_dialog_epin_input_textview_submit, "method 'submitEPin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitEPin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditTextEpinCode = null;
    target.mTextViewErrorSpiel = null;
    target.mLinearLayoutContent = null;
    target.mProgressBarLoading = null;
    target.cancelView = null;
  }
}
