/*
 * Runs the main screen. A center pane switches between a conversation list and a call list,
 * DrawerLayout holds a left and a right drawer, and a separate CustomDrawer is shown only while
 * the call list is current. onCreate wires clicks and drawer listeners, picks the first pane,
 * starts GCM registration when the stored one is invalid, and acts on the launch intent's action.
 * A back-stack listener keeps button and drawer visibility in step with the current fragment.
 * onResume may hand off to the updater; otherwise it shows dialogs and registers two receivers,
 * which onPause unregisters.
 */
package com.selvarex.talk2.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.fragment.CallListFragment;
import com.selvarex.talk2.fragment.ContactsListFragment;
import com.selvarex.talk2.fragment.ConversationListFragment;
import com.selvarex.talk2.fragment.ProfileFragment;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationReceiver;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.helper.GcmHelper;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.sip.SipUnregisterTask;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.NotificationUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.VcmRegisterRequest;
import com.selvarex.talk2.volley.request.ViewCreditsRequest;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VcmRegisterResponse;
import com.selvarex.talk2.widget.CustomDrawer;

import ph.com.calmebex.updater.UpdaterActivity;
import ph.com.calmebex.updater.UpdaterService;

public class HomeActivity extends SipBaseFragmentActivity implements View.OnClickListener,GcmRegistrationReceiver, VolleyListener {
	private static final String TAG = HomeActivity.class.getSimpleName();
	
	/**
	 * onCreate compares the launching intent's action against these values. Each is prefixed with
	 * this class's canonical name, and ACTION_CALL_BACK_A_NUMBER is also the extra key that
	 * carries the number to call.
	 */
	public static final String ACTION_GO_TO_CONVERSATIONS_LIST = HomeActivity.class.getCanonicalName() + ".ACTION_GO_TO_CONVERSATIONS_LIST";
	public static final String ACTION_GO_TO_MISSED_CALL_LOGS = HomeActivity.class.getCanonicalName() + ".ACTION_GO_TO_MISSED_CALL_LOGS";
	public static final String ACTION_CALL_BACK_A_NUMBER = HomeActivity.class.getCanonicalName() + ".ACTION_CALL_BACK_A_NUMBER";
	
	/**
	 * Set by ButterKnife.inject in onCreate; every handler below dereferences them, so they must
	 * not be touched before that call.
	 */
	View createNewMessageButton;
	View rightDrawerToggleButton;
	View leftDrawerToggleButton;
	View callsTabButton;
	View conversationsTabButton;
	
	/**
	 * closeLeftDrawer and closeRightDrawer check isDrawerOpen before closing, so calling them when
	 * the drawer is already shut does nothing.
	 */
	public DrawerLayout drawerLayout;
	/**
	 * Visible only while the call list fills the pane. Its open and close listeners swap
	 * drawerHandleOpen and drawerHandleClose so that one handle shows at a time.
	 */
	CustomDrawer customDrawer;
	View drawerHandleClose;
	View drawerHandleOpen;
	
	/**
	 * The drawer listener compares the opened view with this one to know when to refresh credits.
	 */
	View profileDrawer;
	
	/**
	 * Created once per onCreate and reused for every tab switch, so showFragment always swaps in
	 * these same instances.
	 */
	private ConversationListFragment conversationListFragment;
	private CallListFragment callListFragment;
	/**
	 * Taken from the inflated layout by id rather than created here; the drawer listener queues
	 * its credit request through this fragment's volleyHelper.
	 */
	ProfileFragment profileFragment;
	
	/**
	 * Guards onPause. onResume can return early without registering, and unregistering a receiver
	 * that was never registered throws IllegalArgumentException.
	 */
	private boolean receiversRegistered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar);
		// Placed after both setContentView and setCustomView so every looked-up view is already
		// inflated; the listener wiring below needs the injected fields.
		ButterKnife.inject(this);
		
		createNewMessageButton.setOnClickListener(this);
		rightDrawerToggleButton.setOnClickListener(this);
		leftDrawerToggleButton.setOnClickListener(this);
		callsTabButton.setOnClickListener(this);
		conversationsTabButton.setOnClickListener(this);
		// The handle swap and the analytics event both happen only on CustomDrawer events, not on
		// DrawerLayout ones.
		customDrawer.setOnDrawerOpenListener(new CustomDrawer.OnDrawerOpenListener() {
			@Override
			public final void onDrawerOpened() {
				drawerHandleOpen.setVisibility(View.GONE);
				drawerHandleClose.setVisibility(View.VISIBLE);
				
				TalkApplication.getAnalyzer(HomeActivity.this).logEvent(AnalyticsEvents.OPENED_DIAL_PAD_DRAWER.toString());
			}
		});
		customDrawer.setOnDrawerCloseListener(new CustomDrawer.OnDrawerCloseListener() {
			@Override
			public final void onDrawerClosed() {
				drawerHandleClose.setVisibility(View.GONE);
				drawerHandleOpen.setVisibility(View.VISIBLE);
			}
		});
		drawerLayout.setScrimColor(getResources().getColor(R.color.background_translucent));
		drawerLayout.setDrawerShadow(getResources().getDrawable(R.drawable.drawer_shadow_left), Gravity.LEFT);
		drawerLayout.setDrawerShadow(getResources().getDrawable(R.drawable.drawer_shadow_right), Gravity.RIGHT);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}
			
			@Override
			public void onDrawerStateChanged(int stat) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// Every time the profile drawer opens, a ViewCreditsRequest is queued with the
				// profile fragment as its listener, so credits are fetched again on each open.
				if (drawerView != null && drawerView.equals(profileDrawer)) {
					ProfileFragment fragment = profileFragment;
					TalkLog.d(ProfileFragment.TAG, "Repopulate credits");
					fragment.volleyHelper.addRequest(new ViewCreditsRequest(fragment.getActivity(), fragment));
				}
				// Only two drawer ids log analytics events; any other view that opens logs
				// nothing.
				if (drawerView != null) {
					switch (drawerView.getId()) {
					case R.id.fragment_profile_drawer:
						TalkApplication.getAnalyzer(HomeActivity.this).logEvent(AnalyticsEvents.OPENED_MENU_DRAWER.toString());
						break;
					case R.id.fragment_reusable_contacts_list:
						TalkApplication.getAnalyzer(HomeActivity.this).logEvent(AnalyticsEvents.OPENED_CONTACTS_DRAWER.toString());
						break;
					}
				}
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				// Closing any drawer hides the soft keyboard if some view has focus; with no
				// focused view there is no window token to pass, so the step is skipped.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focusedView = getCurrentFocus();
				if (focusedView != null) {
					inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
				}
			}
		});
		// After recreation the pane already holds a restored fragment, so these fresh instances
		// are used only by later tab switches.
		callListFragment= new CallListFragment();
		conversationListFragment = new ConversationListFragment();
		
		profileFragment = (ProfileFragment) getFragmentManager().findFragmentById(2131361935);
		
		// Back pops the center pane's back stack without going through onClick. This listener
		// recomputes visibility from the fragment now shown, because onClick only sets it on
		// forward switches.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				syncTabViews();
			}
		});
		// On a first launch conversations are shown. On recreation the FragmentManager has
		// restored the pane, so only visibility is synced.
		if (savedInstanceState == null) {
			showFragment(conversationListFragment);
		} else {
			syncTabViews();
		}
		
		// Registration is restarted only when the stored id is not valid; its result arrives in
		// handleGcmRegistration.
		if(!GcmHelper.isRegistrationValid(this)) TalkApplication.getHelperEngine().gcmHelper.startRegistration(this, this);
		
		TalkLog.d(TAG, ">>>>>>"+getIntent().getAction());
		// Each notification action clears notifications first. The two tab actions then simulate a
		// click, so they take the same onClick path. For example, with conversations already
		// showing, the conversations click only closes drawers. Any other action just resets
		// notifications.
		if (ACTION_GO_TO_CONVERSATIONS_LIST.equals(getIntent().getAction())){
			NotificationUtility.clearNotifications(getApplicationContext());
			findViewById(R.id.menu_conversations_button).performClick();
		}else if(ACTION_CALL_BACK_A_NUMBER.equals(getIntent().getAction())){
			NotificationUtility.clearNotifications(getApplicationContext());
			String num = getIntent().getStringExtra(ACTION_CALL_BACK_A_NUMBER);
			TalkLog.d(TAG, ">>>>>>NUM:"+num);
			// makeCall is inherited from the superclass; the number comes from the extra named
			// after the action itself.
			makeCall(num);
		}else if(ACTION_GO_TO_MISSED_CALL_LOGS.equals(getIntent().getAction())){
			NotificationUtility.clearNotifications(getApplicationContext());
			findViewById(R.id.menu_calls_button).performClick();
		}else{
			NotificationUtility.resetNotifications(getApplicationContext());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		int updateStatus = UpdaterService.getMainUpdateStatus(this);
		TalkLog.d(TAG, "at onResume, updateStatus = " + updateStatus);
		// these update statuses send the user to the updater first
		if (updateStatus == -1 ||
				updateStatus == 2) {
			// Finishing and returning skips everything below, including receiver registration, so
			// receiversRegistered stays false and onPause unregisters nothing.
			startActivity(new Intent(this, UpdaterActivity.class));
			finish();
			return;
		}
		// A stored flag brings up the network-not-supported dialog. Its title and message are read
		// from preferences, with a string resource and a fixed phrase passed as defaults.
		if(PreferencesHelper.getInstance(this).getBoolean("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL")) {
			DialogHelper.showNetworkNotSupportedDialog(this, PreferencesHelper.getInstance(this).getString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.ACTION", getResources().getString(R.string.network_not_supported_title)), 
					PreferencesHelper.getInstance(this).getString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.PHRASE", "Something unexpected occured."));
		}
		// Restarting loader 0 reloads the contacts list on every resume, with the fragment itself
		// as the loader callbacks.
		ContactsListFragment contactsListFragment = (ContactsListFragment) getFragmentManager().findFragmentById(2131361937);
		contactsListFragment.getLoaderManager().restartLoader(0, null, contactsListFragment);
		
		// Called on each resume as well as from emptySmsBalanceReceiver, so the dialog check does
		// not depend on a broadcast arriving while the screen is visible.
		DialogHelper.showEmptySmsBalanceDialog(this);
		
		IntentFilter emptySmsFilter = new IntentFilter();
		emptySmsFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE");
		// Both receivers live only between onResume and onPause, so their dialogs appear only
		// while this screen is in front.
		registerReceiver(emptySmsBalanceReceiver, emptySmsFilter);
		
		IntentFilter networkNotSupportedFilter = new IntentFilter();
		networkNotSupportedFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS");
		networkNotSupportedFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
		registerReceiver(networkNotSupportedReceiver, networkNotSupportedFilter);
		receiversRegistered = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (receiversRegistered) {
			unregisterReceiver(emptySmsBalanceReceiver);
			unregisterReceiver(networkNotSupportedReceiver);
			receiversRegistered = false;
		}
	}
	/**
	 * Each switch replaces the center pane; when a fragment is already shown it adds a back-stack
	 * entry, so Back steps through earlier tabs before leaving.
	 */
	private void showFragment(Fragment fragment)
	{
			final FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_reusable_center_pane, fragment);
			// On the first call the pane is empty, so no back-stack entry is added; Back then
			// leaves the activity instead of popping to a blank pane.
			if (getFragmentManager().findFragmentById(R.id.fragment_reusable_center_pane) != null) {
				ft.addToBackStack(null);
			}
			ft.commit();
	}
	
	/**
	 * With the call list current, CustomDrawer is shown and the new-message button is made
	 * INVISIBLE. Otherwise the button is shown and CustomDrawer is closed if open, then set to
	 * GONE. onClick reads these exact visibility values to tell which tab is active.
	 */
	private void syncTabViews() {
		if (getFragmentManager().findFragmentById(R.id.fragment_reusable_center_pane) instanceof CallListFragment) {
			customDrawer.setVisibility(View.VISIBLE);
			createNewMessageButton.setVisibility(View.INVISIBLE);
		} else {
			createNewMessageButton.setVisibility(View.VISIBLE);
			if (customDrawer.isOpened) {
				customDrawer.closeDrawer();
			}
			customDrawer.setVisibility(View.GONE);
		}
	}
	
    private BroadcastReceiver emptySmsBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	DialogHelper.showEmptySmsBalanceDialog(HomeActivity.this);
        }
    };
    
    private BroadcastReceiver networkNotSupportedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The broadcast's action is passed as the dialog's second argument, and the SIP phrase
        	// extra as its third.
        	String action = intent.getAction();
        	String phrase = intent.getExtras().getString("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE");
        	if("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE".equals(action)) {
        		DialogHelper.showEmptySmsBalanceDialog(HomeActivity.this);
        	}
        	else if("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS".equals(action) || "com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL".equals(action)) {
	        	DialogHelper.showNetworkNotSupportedDialog(HomeActivity.this, action, phrase);
        	}
        }
    };
	@Override
	public void onClick(View viewClicked) {
		switch(viewClicked.getId())
		{
			// Opening one side drawer closes the other, so a header toggle leaves at most one side
			// drawer open.
			case R.id.header_left_drawer_toggle: {
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					closeLeftDrawer();
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
					closeRightDrawer();
				}
				break;
			}
			case R.id.header_right_drawer_toggle:{
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					drawerLayout.openDrawer(Gravity.RIGHT);
					closeLeftDrawer();
				}
		        break;
			}
			case R.id.menu_calls_button:{
				TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_CALL_HISTORY.toString());
				
				// A GONE CustomDrawer means conversations are current. Only then does the pane
				// switch, so tapping the active calls tab adds no duplicate back-stack entry.
				if (customDrawer.getVisibility() == View.GONE) {
					customDrawer.setVisibility(View.VISIBLE);
					createNewMessageButton.setVisibility(View.INVISIBLE);
					showFragment(callListFragment);
				}
				// Drawers close and notifications clear even when the tab did not change.
				closeLeftDrawer();
				closeRightDrawer();
				NotificationUtility.clearNotifications(getApplicationContext());
				break;
				
			}
			case R.id.menu_conversations_button:{
				TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_MESSAGES.toString());
				
				// An INVISIBLE new-message button means the calls tab is current; this is the same
				// guard against re-adding the shown fragment.
				if (createNewMessageButton.getVisibility() == View.INVISIBLE) {
					createNewMessageButton.setVisibility(View.VISIBLE);
					if (customDrawer.isOpened) {
						customDrawer.closeDrawer();
					}
					customDrawer.setVisibility(View.GONE);
					showFragment(conversationListFragment);
				}
				closeLeftDrawer();
				closeRightDrawer();
				break;
			}

			case R.id.menu_new_message_button:{
				TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_NEW_MESSAGE.toString());
				
				Intent newConversationIntent = new Intent(this, ConversationThreadFragmentActivity.class);
				startActivity(newConversationIntent);
				// The custom fade pair replaces the default transition into the new-conversation
				// screen.
				overridePendingTransition(R.anim.fade_in_add_new_conversation_activity, R.anim.fade_out_add_new_conversation_activity);
				break;
			}
		}
	}
	public final void closeLeftDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	public final void closeRightDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Each press closes one thing, in fixed order: CustomDrawer, then the left drawer, then the
	 * right one. Only when all three are closed does the superclass handle Back.
	 */
	@Override
	public void onBackPressed() {
		if (customDrawer.isOpened) {
			customDrawer.closeDrawer();
		} else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();	
		}
	}
	
	@Override
	public final void handleGcmRegistration(int requestCode, String registrationId) {
		
		// Code 1234 sends the id to the server with a VcmRegisterRequest, 4567 only logs it, and
		// any other code is ignored.
		switch(requestCode) {
			case 1234:
				TalkLog.d(TAG, registrationId);
				TalkApplication.getHelperEngine().volleyHelper.addRequest(new VcmRegisterRequest(registrationId, this, this));
				break;
			case 4567:
				TalkLog.d(TAG, registrationId);
				break;
		}
	}
	
	@Override
	public final void handleVolleyResponse(VolleyRequestType requestType, Object response) {
		switch(requestType){
			// A successful VCM_REGISTER stores is_gcm_id_submitted as true. WALLET_REFRESH retries
			// the requests the volley helper holds as pending. Other types are ignored.
			case VCM_REGISTER:
				VcmRegisterResponse vcmRegisterResponse = (VcmRegisterResponse) response;
				TalkLog.d(TAG, "VCM Register: " + vcmRegisterResponse.toString());
				PreferencesHelper.getInstance(this).putBoolean("is_gcm_id_submitted", true);
				break;
				
			case WALLET_REFRESH:
				HelperEngine.getInstance(this).volleyHelper.retryPendingRequests();
				break;
		}
	}
	
	@Override
	public final void handleVolleyError(VolleyRequestType requestType, TalkError error) {
		// Every error goes through Utility.handleError, is logged and shown as a toast.
		// VCM_REGISTER additionally stores is_gcm_id_submitted as false.
		Utility.handleError(this, error);
		TalkLog.d(TAG, error.toString());
		switch(requestType){
			case VCM_REGISTER:
				PreferencesHelper.getInstance(this).putBoolean("is_gcm_id_submitted", false);
				break;
		}
		Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void refreshAuthToken(VolleyRequestType requestType) {
		// requestType is not used; the refresh outcome comes back through this activity's
		// handleVolleyResponse or handleVolleyError.
		HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, so it spans exactly the time
		// the activity is visible.
		TalkApplication.getAnalyzer(HomeActivity.this).startSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TalkApplication.getAnalyzer(HomeActivity.this).endSession();
	}
	
	@Override
	protected void onDestroy() {
		TalkLog.d(TAG, "Calling on destroy. Will unregister from sip.");
		super.onDestroy();
		// SIP unregistration runs after super.onDestroy on the serial executor, off the main
		// thread and in order with other tasks on that executor.
		new SipUnregisterTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
}
