/*
 * Runs a dialog in which the user enters a voucher PIN to top up their wallet and then sees the
 * result. Submitting a non-empty PIN queues a TopUpRequest with PaymentMethod.VOUCHER, shows the
 * progress container and locks both buttons. Results come back through the VolleyListener methods
 * and are keyed by VolleyRequestType. A successful top-up shows a toast summarising the loaded
 * minutes and sms, then dismisses the dialog; a failure marks the input as wrong and unlocks it.
 * When a WALLET_TOP_UP request starts, a RefreshTokenRequest is queued, and a WALLET_REFRESH
 * result, success or error alike, makes the helper retry its pending request.
 */
package com.selvarex.talk2.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.payment.PaymentMethod;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.TopUpRequest;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.TopUpResponse;

public class TopUpDialogFragment extends DialogFragment implements TextWatcher,
		View.OnClickListener, VolleyListener {
	private static final String logTag = TopUpDialogFragment.class
			.getSimpleName();
	EditText voucherPinEditText;
	Button submitVoucherPinButton;
	Button cancelVoucherPinButton;
	LinearLayout progressContainer;
	ImageView incorrectVoucherImageView;
	private VolleyHelper volleyHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_up, container);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		// The dialog cannot be dismissed by tapping outside it. Its window is made fullscreen with
		// a transparent background (colour 0), so only the layout's own drawing shows.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		submitVoucherPinButton.setOnClickListener(this);
		cancelVoucherPinButton.setOnClickListener(this);
		voucherPinEditText.addTextChangedListener(this);
		setProgressVisible(false);
		setButtonsClickable(true);
		// This helper is used only for the refresh and retry calls; the top-up request itself is
		// queued through TalkApplication.getHelperEngine().
		volleyHelper = HelperEngine.getInstance(getActivity()).volleyHelper;
	}

	/**
	 * Both buttons are toggled together. They are set to false while a top-up is in flight, so the
	 * PIN cannot be submitted twice or the dialog cancelled mid-request.
	 */
	private void setButtonsClickable(boolean isClickable) {
		cancelVoucherPinButton.setClickable(isClickable);
		submitVoucherPinButton.setClickable(isClickable);
	}

	/**
	 * Swaps the PIN input for the progress container. Using INVISIBLE rather than GONE keeps both
	 * views in the layout, so the dialog keeps its size.
	 */
	private void setProgressVisible(boolean isVisible) {
		if (isVisible) {
			voucherPinEditText.setVisibility(View.INVISIBLE);
			progressContainer.setVisibility(View.VISIBLE);
		} else {
			voucherPinEditText.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void handleResponse(VolleyRequestType requestType,
			Object dataResult) {
		TalkLog.log(logTag, "ON-RESPONSE: "
				+ TopUpDialogFragment.class.getSimpleName());
		switch (requestType) {
		case WALLET_TOP_UP:
			TalkLog.log(logTag, "Top up successful.");
			TopUpResponse response = (TopUpResponse) dataResult;
			int minutes = response.topUp.voiceMinutes;
			int sms = response.topUp.smsCount;
			// For example, 100 minutes and 50 sms give "...loaded with 100 voice minutes and 50
			// sms." With 0 minutes and 50 sms, both minute branches are skipped and the text reads
			// "...loaded with 50 sms."
			StringBuilder sb = new StringBuilder();
			sb.append("You have successfully been loaded with ");
			// -9999 marks an unlimited allowance
			if (minutes != 0 && sms != 0) {
				if (minutes == -9999) {
					sb.append(" unlimited voice minutes and ");
				} else {
					sb.append(minutes + " voice minutes and ");
				}
			} else if (minutes != 0) {
				// Minutes only: the sentence ends after the minutes, because the sms branch below
				// is skipped when sms is 0.
				if (minutes == -9999)
					sb.append(" unlimited voice minutes.");
				else
					sb.append(minutes + " voice minutes.");
			}
			if (sms != 0) {
				if (sms == -9999)
					sb.append("unlimited sms.");
				else {
					sb.append(sms + " sms.");
				}
			}
			Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_LONG)
					.show();
			this.dismiss();
			break;
		case WALLET_REFRESH:
			volleyHelper.retryPendingRequest();
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleErrorResponse(VolleyRequestType requestType,
			TalkError error) {

		// Utility.handleError runs for every failed request type before the per-type handling
		// below.
		Utility.handleError(getActivity(), error);
		TalkLog.log(logTag, error.toString());

		switch (requestType) {
		case WALLET_TOP_UP:
			Toast.makeText(getActivity(), error.message, Toast.LENGTH_SHORT).show();
			// The error marking stays until onTextChanged clears it on the next edit. Progress is
			// hidden and the buttons unlocked so the user can try again.
			incorrectVoucherImageView.setVisibility(View.VISIBLE);
			voucherPinEditText.setBackgroundResource(R.drawable.edit_text_bg_error_state);
			setProgressVisible(false);
			setButtonsClickable(true);
			break;
		case WALLET_REFRESH:
			volleyHelper.retryPendingRequest();
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleRequestStart(VolleyRequestType requestType) {

		switch (requestType) {
		case WALLET_TOP_UP:
			// Starting a top-up queues a token refresh through the shared volleyHelper, with this
			// fragment as its listener.
			RefreshTokenRequest request = new RefreshTokenRequest(
					getActivity(), this);
			volleyHelper.addRequest(request);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit clears the error marking that handleErrorResponse set.
		voucherPinEditText
				.setBackgroundResource(R.drawable.edit_text_bg_normal);
		incorrectVoucherImageView.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitVoucherPinButton:

			// Trimming means a PIN made only of spaces counts as empty and gets the please-enter
			// toast instead of a request.
			String voucherPINNumber = voucherPinEditText.getText().toString()
					.trim();
			if (voucherPINNumber.length() == 0) {
				Toast.makeText(getActivity(), R.string.please_enter_valid_pin,
						Toast.LENGTH_SHORT).show();
			} else {
				TopUpRequest topUpRequest = new TopUpRequest(getActivity(),
						PaymentMethod.VOUCHER, voucherPINNumber, this);
				TalkApplication.getHelperEngine().volleyHelper
						.addRequest(topUpRequest);
				// The progress view and locked buttons stay until handleResponse dismisses the
				// dialog or handleErrorResponse restores them.
				setProgressVisible(true);
				setButtonsClickable(false);
			}
			break;
		case R.id.cancelVoucherPinButton:
			this.dismiss();
			break;
		}
	}
}
