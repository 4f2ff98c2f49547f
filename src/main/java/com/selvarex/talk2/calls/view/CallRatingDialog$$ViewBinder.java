/*
 * Binds the rating dialog's three views from its layout into the dialog's fields, and clears them
 * again. bind looks up each id with findRequiredView and then casts the view to the field's type.
 * unbind nulls the same three fields.
 */
package com.selvarex.talk2.calls.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallRatingDialog$$ViewBinder<T extends CallRatingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error that ButterKnife raises when the id is missing
    // from the source view.
    view = finder.findRequiredView(source, R.id.brandx_dialog_call_rating_ratingbar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.brandx_dialog_call_rating_ratingbar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_call_rating_textview_rating_description, "field 'mRatingDescriptionTextView'");
    target.mRatingDescriptionTextView = finder.castView(view, R.id.brandx_dialog_call_rating_textview_rating_description, "field 'mRatingDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_call_rating_button_submit, "field 'mSubmitButton'");
    target.mSubmitButton = finder.castView(view, R.id.brandx_dialog_call_rating_button_submit, "field 'mSubmitButton'");
  }

  /**
   * Clearing the fields means the dialog keeps no view references after unbinding. Any later use
   * of these fields will find null.
   */
  @Override public void unbind(T target) {
    target.mRatingBar = null;
    target.mRatingDescriptionTextView = null;
    target.mSubmitButton = null;
  }
}
