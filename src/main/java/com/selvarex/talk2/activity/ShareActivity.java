/*
 * Referral-sharing screen: it shows the user's referral code and a grid of apps that accept
 * plain-text ACTION_SEND, with popular apps listed first. loadReferralCode either shows a code
 * stored under "mgm_share_code" or shows a progress layout and sends a request. handleResponse
 * stores a returned code and reloads it, while a null code or handleError shows the failure
 * layout, whose retry button starts over. hasReferralCode gates sharing at tap time: without a
 * code, a tap only shows a toast. The grid starts with at most six apps, and "see more" replaces
 * them with the full list.
 */
package com.selvarex.talk2.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.adapter.SharingAppsAdapter;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.MgmShareRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.MgmShareResponse;
import com.selvarex.talk2.volley.response.TalkError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends SipBaseFragmentActivity implements View.OnClickListener, VolleyListener {
	private static final String TAG = ShareActivity.class.getSimpleName();

	// Bound by ShareActivity$$ViewInjector
	GridView         appsGridView;
	TextView         referralCodeTextView;
	Button           seeMoreButton;
	Button           retryButton;
	RelativeLayout   failedIndicatorLayout;
	RelativeLayout   progressLayout;

	private PreferencesHelper preferencesHelper;
	/**
	 * All network requests on this screen, including token refreshes and pending-request retries,
	 * go through this shared helper from the HelperEngine instance.
	 */
	private VolleyHelper      volleyHelper;

	/**
	 * Set only by loadReferralCode and read by the grid listeners at each tap, so a code that
	 * arrives after the grid is built still enables sharing.
	 */
	boolean hasReferralCode = false;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);
		ButterKnife.a(this);

		HelperEngine engineHelper = HelperEngine.getInstance(this);
		preferencesHelper = PreferencesHelper.getInstance(this);
		volleyHelper = engineHelper.volleyHelper;

		// Set font for the referral code TextView
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.ttf");
		referralCodeTextView.setTypeface(tf);

		// Get referral code
		String code = PreferencesHelper.getString("mgm_share_code", (String) null);

		// Register OnClickListener
		retryButton.setOnClickListener(this);

		// Initialize referral code
		loadReferralCode(code);

		// Initialize ActionBar's layout
		getActionBar().setCustomView(R.layout.actionbar_share);
		((ImageView) ButterKnife.a(getActionBar().getCustomView(), R.id.iv_share_back)).setOnClickListener(this);

		// Set Apps List
		final List<ResolveInfo> apps = getSharingApps();
		List<ResolveInfo> appsList;
		// Example: with 9 matching apps, the first 6 are shown along with the "See More" button;
		// with 6 or fewer, all are shown and the button is hidden, so its listener is only
		// attached when it can be seen.
		if (apps.size() > 6) {
			// Get first six apps only!
			appsList = new ArrayList<>();
			for (int i = 0; i < 6; i++) {
				appsList.add(apps.get(i));
			}

			// Display the 'See More' Button
			seeMoreButton.setVisibility(View.VISIBLE);
			seeMoreButton.setOnClickListener(this);
		} else {
			seeMoreButton.setVisibility(View.GONE);
			appsList = apps;
		}

		// Initialize Apps Adapter
		final SharingAppsAdapter adapter = new SharingAppsAdapter(this, appsList);
		appsGridView.setAdapter(adapter);

		// Set OnItemClickListener
		appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position is resolved against the six-item (or full) adapter captured here.
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo resolveInfo = adapter.getApp(position);

				if (hasReferralCode) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setPackage(resolveInfo.activityInfo.packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
					// The shared text is built from whatever the code label currently shows, not
					// from the stored preference.
					intent.putExtra("android.intent.extra.TEXT", String.format(getString(R.string.share_body), referralCodeTextView.getText().toString()));
					startActivity(intent);
				} else {
					Toast.makeText(ShareActivity.this, "Unable to share without a referral code. Please check your network and try again.", Toast.LENGTH_SHORT).show();
				}

				// Log analytics event
				Map<String, String> event_parameters = new HashMap<>();
				// The analytics event is logged on every tap, including taps that only produced
				// the no-code toast.
				event_parameters.put("package_name", resolveInfo.activityInfo.packageName);
				TalkApplication.getAnalyzer(ShareActivity.this).logEvent(AnalyticsEvents.CLICKED_SHARE_APP.toString(), event_parameters);
			}
		});
	}

	/**
	 * A null code means nothing is cached, so the progress layout is shown and a request is sent
	 * whose result arrives in handleResponse or handleError. A non-null code is shown at once and
	 * made tappable for copying.
	 */
	private void loadReferralCode(String code) {
		hasReferralCode = (code != null);
		if (hasReferralCode) {
			// loaded from local storage ~ volley call not needed anymore

			// Display referral code
			referralCodeTextView.setText(code);
			referralCodeTextView.setOnClickListener(this);
			// gv_apps has no case in showStateLayout, so it falls to the default branch, which
			// hides both the progress and failure layouts.
			showStateLayout(R.id.gv_apps);
		} else {
			// not loaded from local storage ~ do volley call

			// change display
			showStateLayout(R.id.rl_progress);

			// make volley request
			volleyHelper.addRequest(new MgmShareRequest(this, this));
		}
	}

	/**
	 * Queries the activities that handle a plain-text ACTION_SEND and sorts them by display name.
	 * It then moves apps whose label matches an entry of popular_apps (via Utility.contains) ahead
	 * of the rest, and each group keeps its alphabetical order. Example: labels A, B, C with only
	 * C popular give C, A, B.
	 */
	private List<ResolveInfo> getSharingApps() {
		PackageManager pm = getPackageManager();

		Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "");
		shareIntent.setType("text/plain");
		List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, 0);
		// Sorting before partitioning is what keeps both groups in alphabetical order.
		Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));

		List<ResolveInfo> otherApps = new ArrayList<>();
		List<ResolveInfo> popularOnTop = new ArrayList<>();
		String[] popularApps = getResources().getStringArray(R.array.popular_apps);

		for (ResolveInfo app : activities) {
			String name = app.loadLabel(pm).toString();
			if (Utility.contains(name, popularApps)) {
				popularOnTop.add(app);
			} else {
				otherApps.add(app);
			}
		}

		popularOnTop.addAll(otherApps);

		for (ResolveInfo info : popularOnTop) {
			TalkLog.log("====>" + info.loadLabel(pm).toString());
			TalkLog.log("====>" + info.activityInfo.name);
		}

		return popularOnTop;
	}

	/**
	 * Handles the back icon, copying the code to the clipboard, expanding the grid, and retrying
	 * the code request.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_share_back:
				onBackPressed();
				break;
			case R.id.tv_referral_code:
				// Get referral code
				String code = referralCodeTextView.getText().toString();

				// Copy referral code to clipboard
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("clipboard data", code);
				clipboard.setPrimaryClip(clip);

				// notify user that referral code has been copied
				Toast.makeText(ShareActivity.this, "Referral code '" + code + "' copied to clipboard!", Toast.LENGTH_SHORT).show();
				break;
			// The full list is queried again, and the grid is stretched to fill the space below
			// the title. A new listener is needed because the earlier one captured the six-item
			// adapter and would map positions to the wrong list.
			case R.id.b_see_more:
				// Initialize Apps Adapter
				final SharingAppsAdapter adapter = new SharingAppsAdapter(ShareActivity.this, getSharingApps());
				appsGridView.setAdapter(adapter);

				// Adjust Layout
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_title);
				appsGridView.setLayoutParams(layoutParams);

				// Hide the 'See More' Button
				seeMoreButton.setVisibility(View.GONE);

				// Set OnItemClickListener
				appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ResolveInfo resolveInfo = adapter.getApp(position);

						if (hasReferralCode) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setPackage(resolveInfo.activityInfo.packageName);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
							intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_body), referralCodeTextView.getText().toString()));
							startActivity(intent);
						} else {
							Toast.makeText(ShareActivity.this, "Unable to share without a referral code. Please check your network and try again.", Toast.LENGTH_SHORT).show();
						}

						// Log analytics event
						Map<String, String> event_parameters = new HashMap<>();
						event_parameters.put("package_name", resolveInfo.activityInfo.packageName);
						TalkApplication.getAnalyzer(ShareActivity.this).logEvent(AnalyticsEvents.CLICKED_SHARE_APP.toString(), event_parameters);
					}
				});
				break;
			// loadReferralCode(null) ignores any cached code, shows the progress layout and sends
			// a fresh request.
			case R.id.b_retry:
				progressLayout.setVisibility(View.VISIBLE);
				loadReferralCode(null);
				break;
		}
	}

	/**
	 * A successful refresh retries the request that was waiting on it. A share response with a
	 * null code shows the failure layout; otherwise the code is persisted, so later launches skip
	 * the request, and then displayed.
	 */
	@Override
	public final void handleResponse(VolleyRequestType requestType, Object response) {
		switch (requestType) {
			case WALLET_REFRESH:
				// If refresh token succeeds, retry failed request
				volleyHelper.retryPendingRequest();
				break;
			case WALLET_MGM_SHARE:
				MgmShareResponse shareResponse = (MgmShareResponse) response;
				TalkLog.log(TAG, shareResponse.toString());

				String code = shareResponse.mgmCode;
				if (code == null) {
					showStateLayout(R.id.rl_failed);
					break;
				}
				PreferencesHelper.putString("mgm_share_code", code);
				loadReferralCode(code);
				break;
		}
	}

	/**
	 * Every error, for any request type, shows a toast with the error message and the failure
	 * layout, which holds the retry button.
	 */
	@Override
	public final void handleError(VolleyRequestType requestType, TalkError talkError) {
		Utility.handleError(this, talkError);
		Toast.makeText(this, talkError.message, Toast.LENGTH_SHORT).show();
		showStateLayout(R.id.rl_failed);
	}

	/**
	 * The refresh request uses this activity as its listener, so its outcome comes back through
	 * handleResponse or handleError.
	 */
	@Override
	public final void onTokenExpired(VolleyRequestType oldRequestType) {
		// Request a token refresh
		volleyHelper.addRequest(new RefreshTokenRequest(this, this));
	}

	/**
	 * Toggles only the progress and failure overlays and never changes the grid: rl_failed shows
	 * the failure overlay, rl_progress shows the progress overlay, and any other id hides both.
	 */
	private void showStateLayout(int id) {
		switch (id) {
			case R.id.rl_failed:
				progressLayout.setVisibility(View.GONE);
				failedIndicatorLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_progress:
				progressLayout.setVisibility(View.VISIBLE);
				failedIndicatorLayout.setVisibility(View.GONE);
				break;
			default:
				progressLayout.setVisibility(View.GONE);
				failedIndicatorLayout.setVisibility(View.GONE);
				break;
		}
	}
}
