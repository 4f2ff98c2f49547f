/*
 * Offers two ways on: skip straight to HomeActivity, or submit the typed promo code as a VOUCHER
 * top-up through the shared volley helper. A WALLET_TOP_UP response opens HomeActivity. Errors are
 * passed to Utility.handleError and shown as a toast. Analytics sessions bracket onStart and
 * onStop.
 */
package com.selvarex.talk2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.gtm.utils.GtmDataLayerUtils;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.payment.PaymentMethod;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.TopUpRequest;
import com.selvarex.talk2.volley.response.TalkError;

public class PromoCodeActivity extends Activity implements View.OnClickListener, VolleyListener {
	private static final String TAG = PromoCodeActivity.class.getSimpleName();
	
	EditText promoCodeField;
	Button continueButton;
	TextView skipButton;
	
	PreferencesHelper preferencesHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preferencesHelper = PreferencesHelper.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_code);
		ButterKnife.inject(this);
		
		// The span runs from 0 to the full length, so the whole skip label is underlined and reads
		// as a link.
		String message = getResources().getString(R.string.register_text_skip);
		SpannableString spannedMessage = new SpannableString(message);
		spannedMessage.setSpan(new UnderlineSpan(), 0, message.length(), 0);
		skipButton.setText(spannedMessage);
		skipButton.setClickable(true);
		skipButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// App activation is reported only when the package name matches exactly, so a build under
		// another package name skips it.
		if(getPackageName().equals("com.selvarex.talk2")){
			AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		}
	}

	@Override
	public void onClick(View viewClicked) {
		switch(viewClicked.getId()){
			case(R.id.promo_code_skip_button):{
				GtmDataLayerUtils.pushCustomEvent("shareMgmSkipped", "action", "clicked 'Skip' in Share MGM code");
				// This activity is not finished, so Back from HomeActivity returns to this screen;
				// the same holds after a successful top-up.
				startActivity(new Intent(getApplicationContext(), HomeActivity.class));
				break;
			}
			case(R.id.promo_code_continue_button):{
				TalkApplication.getAnalyzer(PromoCodeActivity.this).logEvent(AnalyticsEvents.CLICKED_PROMO_CONTINUE.toString());
				
				// The input is trimmed first, so a code of only spaces counts as empty and shows
				// the error toast instead of sending a request.
				String voucher = promoCodeField.getText().toString().trim();
				if (voucher.length() == 0) {
					Toast.makeText(this, R.string.error_insert_promo_code, Toast.LENGTH_SHORT).show();
				} else {
					// For example, typing " ABC " sends voucher "ABC" as a VOUCHER top-up; the
					// result comes back through handleVolleyResponse or handleVolleyError.
					TopUpRequest topUpRequest = new TopUpRequest(this, PaymentMethod.VOUCHER, voucher, this);
					TalkApplication.getHelperEngine().volleyHelper.addRequest(topUpRequest);
				}
				break;
			}
		}
	}
	
	@Override
	public final void handleVolleyResponse(VolleyRequestType requestType, Object response) {
		switch(requestType){
			case WALLET_TOP_UP: {
				TalkLog.d(TAG, "Referrer Top up successful.");
				GtmDataLayerUtils.pushCustomEvent("sharedMgmSuccess", "action", "clicked 'Share' in Share MGM code");
				startActivity(new Intent(getApplicationContext(), HomeActivity.class));
				break;
			}
			// Retries the requests the volley helper holds as pending; any other request type is
			// ignored.
			case WALLET_REFRESH:
				HelperEngine.getInstance(this).volleyHelper.retryPendingRequests();
				break;
		}
	}
	
	@Override
	public final void handleVolleyError(VolleyRequestType requestType, TalkError error) {
		Utility.handleError(this, error);
		Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void refreshAuthToken(VolleyRequestType requestType) {
		// requestType is not used; a RefreshTokenRequest is always queued with this activity as
		// its listener.
		HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so it spans exactly the visible
		// period.
		TalkApplication.getAnalyzer(PromoCodeActivity.this).startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TalkApplication.getAnalyzer(PromoCodeActivity.this).endSession();
	}
	
}
