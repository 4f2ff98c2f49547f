/*
 * Binds four view fields of a PromoCodeActivity and attaches click handlers to the skip link and
 * the submit button. Skip leaves for HomeActivity. Submit trims the typed code and either queues
 * an EPinAvailmentRequest or shows a snackbar asking for one. The submit button is looked up only
 * to attach its listener, so it has no field, and unbind clears just the four fields.
 */
package com.selvarex.talk2.registration;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.request.EPinAvailmentRequest;

// Generated code from Butter Knife. Do not modify!
public class PromoCodeActivity$$ViewBinder<T extends PromoCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_promo_code_linearlayout_container, "field 'mLinearLayoutContainer'");
    target.mLinearLayoutContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.brandx_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.brandx_activity_promo_code_edit_text_promo_code_field, "field 'mPromoCodeFieldEditText'");
    target.mPromoCodeFieldEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.brandx_activity_promo_code_textview_skip, "field 'mSkipTextView' and method 'skipToHomeScreen'");
    target.mSkipTextView = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          // Skip the promo code and go to the home screen
          Intent intent = new Intent(target, HomeActivity.class);
          // finish is called first so the promo screen leaves the back stack; startActivity still
          // works because the activity is not yet destroyed.
          target.finish();
          target.startActivity(intent);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_promo_code_button_submit, "method 'submitVCode'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          // Trimming means input of only spaces counts as empty, and " AB12 " is sent as "AB12".
          String promoCode = target.mPromoCodeFieldEditText.getText().toString().trim();
          if (!TextUtils.isEmpty(promoCode)) {
            // The activity, a VolleyListener, fills both argument positions; its onResponse
            // handles POST_API_EPIN_AVAILMENT.
            VolleyHelper.getInstance(target).addRequest(new EPinAvailmentRequest(target, target, promoCode));
          } else {
            Snackbar.make(target.mLinearLayoutContainer, "Please input a promo code.", Snackbar.LENGTH_SHORT).show();
          }
        }
      });
  }

  /**
   * The click listeners stay attached; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mLinearLayoutContainer = null;
    target.toolbar = null;
    target.mPromoCodeFieldEditText = null;
    target.mSkipTextView = null;
  }
}
