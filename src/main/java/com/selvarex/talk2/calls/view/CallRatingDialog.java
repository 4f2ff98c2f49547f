/*
 * Shows an untitled, non-cancelable dialog that asks for a star rating, shows a word for the
 * chosen band and reports a submit tap through a callback. onCreate inflates the layout, binds the
 * views, then wires the rating bar and the submit button. Submit starts disabled and is enabled by
 * the first rating change.
 */
package com.selvarex.talk2.calls.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallRatingDialog extends Dialog {

  @Bind(R.id.brandx_dialog_call_rating_ratingbar) public RatingBar mRatingBar;
  @Bind(R.id.brandx_dialog_call_rating_textview_rating_description) TextView mRatingDescriptionTextView;
  @Bind(R.id.brandx_dialog_call_rating_button_submit) Button mSubmitButton;

  /**
   * onSubmit carries no value, so the listener must read the rating from the public mRatingBar.
   */
  RatingSubmitListener listener;

  public CallRatingDialog(Context context, RatingSubmitListener l) {
    super(context);
    listener = l;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.brandx_dialog_call_rating);
    // Binding has to follow setContentView, because the views are looked up in the layout that was
    // just inflated.
    ButterKnife.bind(this);
    setCancelable(false);

    mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override public final void onRatingChanged(RatingBar ratingBar, float rating,
                                                  boolean fromUser) {
        mSubmitButton.setEnabled(true);
        // A rating below 1, such as 0.5, is raised to 1 on the bar. The local rating is still 0.5,
        // which is at most 1, so the text below shows the bad band.
        if (rating < 1.0F) ratingBar.setRating(1.0F);
        // Each band covers (n-1, n]. For example, 2.5 and 3.0 both give fair, and 3.01 gives good.
        // A rating above 5 leaves the text unchanged.
        if (rating <= 1.0F) {
          mRatingDescriptionTextView.setText(R.string.brandx_string_call_rating_bad);
        } else if (rating > 1.0F && rating <= 2.0F) {
          mRatingDescriptionTextView.setText(R.string.brandx_string_call_rating_poor);
        } else if (rating > 2.0F && rating <= 3.0F) {
          mRatingDescriptionTextView.setText(R.string.brandx_string_call_rating_fair);
        } else if (rating > 3.0F && rating <= 4.0F) {
          mRatingDescriptionTextView.setText(R.string.brandx_string_call_rating_good);
        } else if (rating > 4.0F && rating <= 5.0F) {
          mRatingDescriptionTextView.setText(R.string.brandx_string_call_rating_excellent);
        }
      }
    });
    // Submit stays disabled until the user has touched the rating bar at least once.
    mSubmitButton.setEnabled(false);
    mSubmitButton.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        listener.onSubmit();
      }
    });
  }

  public interface RatingSubmitListener {
    void onSubmit();
  }
}
