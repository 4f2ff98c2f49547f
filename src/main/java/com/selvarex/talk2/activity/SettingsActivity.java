/*
 * Settings screen that shows the app version, a list of options and the current SIP registration
 * state. onCreate fills the views and wires the back icon and list, then builds a receiver that
 * turns registration events into connection text. The receiver only listens between onResume,
 * which first sets the text from isRegistered, and onPause, which unregisters it. Tapping the
 * first list row deletes the account and logs an analytics event.
 */
package com.selvarex.talk2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.adapter.SettingsOptionsListAdapter;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;

public class SettingsActivity extends SipBaseFragmentActivity implements
												View.OnClickListener,
												AdapterView.OnItemClickListener {
	static final String     TAG = SettingsActivity.class.getSimpleName();
	/**
	 * Created once in onCreate but registered in every onResume and unregistered in every onPause;
	 * these two calls must stay paired, because Android throws IllegalArgumentException when a
	 * receiver that is not registered is unregistered.
	 */
	private BroadcastReceiver registrationReceiver;

	// Bound by SettingsActivity$$ViewInjector
	TextView versionNameTextView;
	TextView titleTextView;
	TextView connectionTextView;
	ListView listView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		ButterKnife.a(this);

		// Initialize ActionBar's layout
		getActionBar().setCustomView(R.layout.actionbar_settings);
		((ImageView) ButterKnife.a(getActionBar().getCustomView(), R.id.iv_back)).setOnClickListener(this);

		listView.setAdapter(new SettingsOptionsListAdapter(this));
		listView.setOnItemClickListener(this);

		// Display app version
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the label reads just "Version:
		// ".
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			TalkLog.log(TAG, e.getMessage());
		}
		versionNameTextView.setText(String.format("Version: %s", versionName));

		// Set font for the title TextView
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.ttf");
		titleTextView.setTypeface(tf);

		// Intents whose action is not the registration event are logged and otherwise ignored.
		registrationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				TalkLog.log(TAG, "action received");
				if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
					NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
					// With no embedded event arguments the connection text is left as it was.
					if (args == null) {
						TalkLog.log(TAG, "Invalid event arguments.");
						return;
					}
					// A failed unregistration shows "Connecting..." and a failed registration
					// shows "Disconnected"; an event type without a case here leaves the text
					// unchanged.
					switch (args.getEventType()) {
						case REGISTRATION_NOK:
							TalkLog.log(TAG, "Failed to register.");
							connectionTextView.setText("Disconnected");
							break;
						case UNREGISTRATION_NOK:
							TalkLog.log(TAG, "Failed to unregister.");
							connectionTextView.setText("Connecting...");
							break;
						case UNREGISTRATION_OK:
							TalkLog.log(TAG, "You are now unregistered.");
							connectionTextView.setText("Disconnected");
							break;
						case REGISTRATION_OK:
							TalkLog.log(TAG, "You are now registered.");
							connectionTextView.setText("Connected");
							break;
						case REGISTRATION_INPROGRESS:
							TalkLog.log(TAG, "Trying to register.");
							connectionTextView.setText("Connecting...");
							break;
						case UNREGISTRATION_INPROGRESS:
							TalkLog.log(TAG, "Trying to unregister.");
							connectionTextView.setText("Disconnecting...");
							break;
					}
				}
			}
		};
	}

	@Override protected void onResume() {
		super.onResume();

		// Events are missed while paused, so the text is first set from the current state and then
		// kept up to date by the receiver; a client that is not registered shows "Connecting...",
		// not "Disconnected".
		connectionTextView.setText(isRegistered() ? "Connected" : "Connecting...");

		// Add SIP Registration event callback
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.fenvavia.ngn.events.NgnRegistrationEventArgs.ACTION_REGISTRATION_CHANGEDTalk2");
		registerReceiver(registrationReceiver, intentFilter);
	}

	@Override protected void onPause() {
		super.onPause();
		unregisterReceiver(registrationReceiver);
	}


	/**
	 * Only the action bar's back icon is handled; any other id does nothing.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only position 0 has an action; taps on any other row are ignored.
		switch (position) {
			case 0:
				NewUserUtility.deleteAccount(view.getContext());

				// Log analytics event
				TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_DELETE_ACCOUNT.toString());

				break;
		}
	}
}
