/*
 * Lets the user share either a number (shareType 0) or a referral code (shareType 1) through any
 * app that accepts plain-text ACTION_SEND. onCreate lists those apps in a grid, shows any code
 * cached in PreferencesHelper and queues a GetIdentitiesRequest. The Volley callbacks store the
 * fresh code and show it again through loadShareContent. hasShareCode is set only in
 * loadShareContent and gates sharing, copying, and whether a failure may replace the screen.
 * showState switches among the loading, failed and content layouts, and delays the last two by one
 * second.
 */
package com.selvarex.talk2.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.HelperEngine;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.GetIdentitiesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.GetIdentitiesResponse;
import com.selvarex.talk2.volley.response.TalkError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareActivity extends SipBaseFragmentActivity implements VolleyListener {

	private static final String TAG = ShareActivity.class.getSimpleName();

	/**
	 * Package-private so ShareActivity$$ViewInjector can assign them and its reset can null them
	 * again.
	 */
	Toolbar toolbar;
	LinearLayout containerLayout;
	TextView headerTextView;
	TextView sharedContentTextView;
	GridView appsGridView;
	Button seeMoreButton;
	LinearLayout failedIndicatorLayout;
	LinearLayout loadingLayout;

	private PreferencesHelper preferencesHelper;
	// we have the data on shared content, hence, a share code.
	boolean hasShareCode = false;

	VolleyHelper volleyHelper;

	/**
	 * Taken from the "share_type" intent extra: 0 shares the number and 1 the referral code. The
	 * -1 default matches neither, so title, header and share text stay unset.
	 */
	int shareType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brandx_activity_share);

		ButterKnife.a(this);

		// check the share type
		shareType = getIntent().getIntExtra("share_type", -1);

		final HelperEngine helperEngine = HelperEngine.getInstance(this);
		preferencesHelper = PreferencesHelper.getInstance(this);
		volleyHelper = helperEngine.volleyHelper;

		// show toolbar
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				switch (shareType) {
					case 0:
						actionBar.setTitle(getResources().getString(R.string.brandx_string_title_share));
						break;

					case 1:
						actionBar.setTitle(getResources().getString(R.string.brandx_string_title_invite));
						break;

					default:
						TalkLog.e("This should not end up here!!");
						break;
				}
				actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
		}

		// Only the first six apps go in the grid at start. For example, 9 matches show entries 0
		// to 5 plus the see-more button, while 4 matches show all four and hide the button.
		final List<ResolveInfo> apps = closeSearch();
		List<ResolveInfo> appsToShow = new ArrayList<>();
		if (apps.size() > 6) {
			for (int i = 0; i < 6; i++) {
				appsToShow.add(apps.get(i));
			}

			// show the button to see more
			seeMoreButton.setVisibility(View.VISIBLE);
		} else {
			appsToShow = apps;

			// hide the button to see more
			seeMoreButton.setVisibility(View.GONE);
		}

		final SharingAppsAdapter adapter = new SharingAppsAdapter(this, appsToShow);
		appsGridView.setAdapter(adapter);

		appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter holds, so the clicked cell maps
				// straight to its ResolveInfo.
				shareUsingApp(adapter.getApp(position));
			}
		});

		switch (shareType) {
			case 0:
				headerTextView.setText(getResources().getString(R.string.brandx_string_label_share_virtual_number_header));
				break;

			case 1:
				headerTextView.setText(getResources().getString(R.string.brandx_string_label_share_mgm_code_header));
				break;

			default:
				TalkLog.e("This should not end up here!!");
				break;
		}

		// load the shared content
		loadShareContent();
		// retrieve the shared content
		volleyHelper.addRequest(new GetIdentitiesRequest(this, this));
	}

	/**
	 * Sends the shared code to the chosen app with an explicit component, so that exact activity
	 * opens with no chooser. With no code yet, it only shows a snackbar.
	 */
	void shareUsingApp(ResolveInfo launchable) {
		if (hasShareCode) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setPackage(launchable.activityInfo.packageName);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ComponentName name = new ComponentName(launchable.activityInfo.packageName, launchable.activityInfo.name);
			i.setComponent(name);

			i.setType("text/plain");

			// The body is this type's string resource formatted with the on-screen code. Type 0
			// also logs the chosen app to Answers, and any other type sends neither text nor
			// subject.
			switch (shareType) {
				case 0:
					Answers.getInstance().logCustom(new CustomEvent("SHARE-Using-APP")
							.putCustomAttribute("SHARE-Using-APP-Name", launchable.activityInfo.name)
							.putCustomAttribute("SHARE-Using-APP-Package-Name", launchable.activityInfo.packageName));

					// this is for share virtual number
					i.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.brandx_string_share_virtual_number_spiel_body), sharedContentTextView.getText().toString()));
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.brandx_string_share_virtual_number_spiel_subject));
					break;

				case 1:
					// this is for MGM
					i.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.brandx_string_share_mgm_code_spiel_body), sharedContentTextView.getText().toString()));
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.brandx_string_share_mgm_code_spiel_subject));
					break;

				default:
					break;
			}

			startActivity(i);
		} else {
			Snackbar.make(findViewById(android.R.id.content), "Unable to share without a referral code. Please check your network and try again.", Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onXmppAuthenticated() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts as back, and the item is still passed on to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the cached code for the current type. A non-empty code is shown, sets hasShareCode and
	 * reveals the content a second later, because the grid id falls into showState's default
	 * branch. A null or empty code clears hasShareCode and shows loading.
	 */
	private void loadShareContent() {
		String codeToShare = null;

		switch (shareType) {
			case 0:
				codeToShare = PreferencesHelper.getString(
						"virtual_number", null);
				break;

			case 1:
				codeToShare = PreferencesHelper.getString(
						"mgm_share_code", null);
				break;

			default:
				break;
		}

		if (!TextUtils.isEmpty(codeToShare)) {
			sharedContentTextView.setText(codeToShare);
			hasShareCode = true;
			showState(R.id.brandx_activity_share_grid_view_apps);
		} else {
			hasShareCode = false;
			showState(R.id.brandx_activity_share_linear_layout_loading);
		}
	}

	// apps able to share text, preferred ones first, each group sorted by label
	final List<ResolveInfo> closeSearch() {
		// Two lists keep the preferred apps ahead of the rest, and each list keeps the
		// alphabetical order of the sorted query. For example, sorted A, B (preferred), C yields
		// B, A, C.
		final List<ResolveInfo> quick = new ArrayList<>();
		final List<ResolveInfo> general = new ArrayList<>();
		final PackageManager pm = this.getPackageManager();

		// The text/plain type with an EXTRA_TEXT makes the query match activities that accept
		// shared text.
		final Intent mainIntent = new Intent(Intent.ACTION_SEND, null);
		mainIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		mainIntent.setType("text/plain");

		final List<ResolveInfo> launchables = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

		final String[] usuals = getResources().getStringArray(R.array.talk_string_array_preferred_launched_apps);

		for (ResolveInfo app : launchables) {
			final String label = app.loadLabel(pm).toString();

			// Utility.containsIgnoreCase decides, from the label, whether the app is in the
			// preferred-app string array.
			if (Utility.containsIgnoreCase(label, usuals)) {
				quick.add(app);
			} else {
				general.add(app);
			}
		}

		quick.addAll(general);

		for (ResolveInfo info : quick) {
			TalkLog.d("====>" + info.loadLabel(pm).toString());
			TalkLog.d("====>" + info.activityInfo.name);
		}

		return quick;
	}

	@Override
	public final void onRequestSuccess(VolleyRequestType requestType, Object result) {
		switch (requestType) {
			case WALLET_IDENTITIES:
				GetIdentitiesResponse response = (GetIdentitiesResponse) result;
				String codeToReplace = null;

				// Type 0 takes the first identity's value as the number. Either type caches a
				// non-empty code at once, so a later visit shows it before its own request
				// returns.
				switch (shareType) {
					case 0:
						codeToReplace = response.identities.get(0).value;

						// immediately store the new identity
						if (!TextUtils.isEmpty(codeToReplace)) {
							PreferencesHelper.putString("virtual_number", codeToReplace);
						}
						break;

					case 1:
						codeToReplace = response.mgm;
						// An empty MGM code leaves the cached one untouched, and the failed view
						// is shown below unless a cached code is on screen.
						if (!TextUtils.isEmpty(codeToReplace)) {
							PreferencesHelper.putString("mgm_share_code", codeToReplace);
						}
						break;

					default:
						break;
				}

				// A new code is shown by reading it back through loadShareContent. With no new
				// code, the failed view appears only if no cached code is on screen.
				if (!TextUtils.isEmpty(codeToReplace)) {
					loadShareContent();
				} else if (!hasShareCode) {
					showState(R.id.brandx_activity_share_linear_layout_failed_indicator);
				}
				break;

			case WALLET_REFRESH:
				// WALLET_REFRESH answers the RefreshTokenRequest queued in onRefreshTokenRequired,
				// after which the request that was waiting on the token is sent again.
				volleyHelper.retryPendingRequest();
				break;

			default:
				break;
		}
	}

	@Override
	public final void onError(VolleyRequestType requestType, TalkError talkError) {
		switch (requestType) {
			case WALLET_IDENTITIES:
				// An error keeps a cached code visible; only when none is shown does the failed
				// view replace loading.
				if (!hasShareCode)
					showState(R.id.brandx_activity_share_linear_layout_failed_indicator);
				break;

			default:
				break;
		}
	}

	@Override
	public final void onRefreshTokenRequired(VolleyRequestType requestType) {
		// The activity also listens to the refresh, so its success comes back as WALLET_REFRESH in
		// onRequestSuccess.
		volleyHelper.addRequest(new RefreshTokenRequest(this, this));
	}

	@Override
	public final void onSessionExpired() {
		NewUserUtility.restartRegistration(this);
	}

	/**
	 * Loading shows at once, while the failed view and the content layout appear 1000 ms later
	 * through a Handler post. The content layout covers any id other than the two named ones, so
	 * callers pass a view id only to pick a branch.
	 */
	public final void showState(int itemId) {
		switch (itemId) {
			case R.id.brandx_activity_share_linear_layout_failed_indicator:
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						failedIndicatorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						containerLayout.setVisibility(View.GONE);
					}
				}, 1000);

				break;

			case R.id.brandx_activity_share_linear_layout_loading:
				loadingLayout.setVisibility(View.VISIBLE);
				failedIndicatorLayout.setVisibility(View.GONE);
				containerLayout.setVisibility(View.GONE);
				break;

			default:
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						containerLayout.setVisibility(View.VISIBLE);
						failedIndicatorLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
					}
				}, 1000);

				break;
		}
	}
}
