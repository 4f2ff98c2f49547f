/*
 * Shows a summary of a bought package passed as the "bought_package" parcelable argument. Once the
 * view exists, the views are bound, then the voice and SMS counts, a sentence with the description
 * in bold, and the validity in days are filled in. The continue button acts as a back press.
 */
package com.selvarex.talk2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.PackageModel;

public class ConfirmPurchasedPackageFragment extends Fragment implements View.OnClickListener {

	TextView voiceCountTextView;
	TextView smsCountTextView;
	TextView descriptionTextView;
	TextView validityTextView;

	Button continueButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View confirmPurchasedPackageLayout = inflater.inflate(R.layout.fragment_confirm_purchased_package, null);

		return confirmPurchasedPackageLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		// The argument must be set before the fragment is shown; voiceCount and smsCount must
		// parse as integers and description must be non-empty, or the lines below throw.
		PackageModel packageModel = (PackageModel) getArguments().getParcelable("bought_package");

		// -9999 marks an unlimited count
		if(Integer.parseInt(packageModel.voiceCount) == -9999)
			voiceCountTextView.setText("Unlimited");
		else
			voiceCountTextView.setText(packageModel.voiceCount + " Mins");

		if(Integer.parseInt(packageModel.smsCount) == -9999)
			smsCountTextView.setText("Unlimited");
		else
			smsCountTextView.setText(packageModel.smsCount);

		// Only the first character is lower-cased so the description reads mid-sentence, e.g.
		// "Call abroad" becomes "call abroad".
		String description = Character.toString(packageModel.description.charAt(0)).toLowerCase() + packageModel.description.substring(1);
		SpannableStringBuilder spannableDescription = new SpannableStringBuilder("You can now " + description + " through your app!");

		// Offset 12 is the length of "You can now ", so with "Call abroad" (11 chars) the bold
		// span covers 12 to 23, exactly the inserted description.
		spannableDescription.setSpan(new StyleSpan(Typeface.BOLD), 12, 12 + packageModel.description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionTextView.setText(spannableDescription);

		if(!TextUtils.isEmpty(packageModel.validity)) {
			// validity is stored in milliseconds
			long validityInDays = Long.parseLong(packageModel.validity) / 86400000L;
			// Integer division truncates: 2592000000 ms gives 30 days, while 129600000 ms (1.5
			// days) gives 1.
			validityTextView.setText("*Valid for " + validityInDays + " days");
		} else {
			validityTextView.setText("");
		}

		continueButton.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.continue_btn:
				getActivity().onBackPressed();
				break;
		}
	}

}
