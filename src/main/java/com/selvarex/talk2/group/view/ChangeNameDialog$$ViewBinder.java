/*
 * Connects ChangeNameDialog's layout to its fields and click handlers. bind assigns the name
 * editor and the error text view. It also attaches debounced listeners that call
 * onCancelButtonClicked and submitNewName. unbind clears only the two fields and leaves the
 * listeners on the views.
 */
package com.selvarex.talk2.group.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ChangeNameDialog$$ViewBinder<T extends ChangeNameDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_dialog_group_change_name_edittext_name, "field 'mNewNameEditText'");
    target.mNewNameEditText = finder.castView(view, R.id.brandx_dialog_group_change_name_edittext_name, "field 'mNewNameEditText'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_group_change_name_textview_error_spiel, "field 'mErrorSpielTextView'");
    target.mErrorSpielTextView = finder.castView(view, R.id.brandx_dialog_group_change_name_textview_error_spiel, "field 'mErrorSpielTextView'");
    // The description names a method because this view is required only for its click handler, not
    // for a field.
    view = finder.findRequiredView(source, R.id.brandx_dialog_group_change_name_textview_cancel, "method 'onCancelButtonClicked'");
    // DebouncingOnClickListener drops a repeat click that arrives before the first has been
    // handled, so a quick double tap does not dismiss or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelButtonClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_dialog_group_change_name_textview_submit, "method 'submitNewName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitNewName();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mNewNameEditText = null;
    target.mErrorSpielTextView = null;
  }
}
