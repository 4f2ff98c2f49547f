/*
 * Hosts the main screen: a three-page ViewPager of conversations, call list and contacts, a left
 * drawer, a search bar and a connection status banner. onCreate builds the toolbar, drawer toggle,
 * adapter and tabs. It then registers for GCM, queues an identities request, runs cleanup and
 * buddy sync off the main thread, and finally acts on the launching intent's action.
 * currentTabPosition, written by the tab listener, decides which fragment gets search text and
 * what the floating button opens. Receivers registered in onStart and removed in onStop show
 * dialogs and refresh the banner from stored SIP and XMPP flags, while Volley and GCM callbacks
 * save results to preferences and chain follow-up requests.
 */
package com.selvarex.talk2.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.BaseContainer;
import com.selvarex.talk2.common.HelperEngine;
import com.selvarex.talk2.common.Searchable;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.common.TalkApplication;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.dao.GroupsThreadDao;
import com.selvarex.talk2.gcm.GcmHelper;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationReceiver;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.home.callhistory.CallListFragment;
import com.selvarex.talk2.home.contacts.ContactsTabFragment;
import com.selvarex.talk2.home.conversation.ConversationListFragment;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.menudrawer.ProfileFragment;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.utility.Constants;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.NotificationHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.GetIdentitiesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.VcmRegisterRequest;
import com.selvarex.talk2.volley.response.BuddyMatchResponse;
import com.selvarex.talk2.volley.response.GetIdentitiesResponse;
import com.selvarex.talk2.volley.response.Match;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VcmRegisterResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class HomeActivity extends SipBaseFragmentActivity implements BaseContainer, GcmRegistrationReceiver, VolleyListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    
    ProfileFragment leftDrawerFragment;
    /**
     * The order of addFragment calls fixes page indexes 0 to 2, which the tab icons, the FAB
     * handler and the search code all rely on.
     */
    HomeActivity.Adapter pagerAdapter;
    /**
     * Stays 0 until a tab is selected, so search and the FAB act on the conversations page at
     * first.
     */
    int currentTabPosition;
    /**
     * Created with the activity, it runs the delayed banner hide; removeCallbacksAndMessages(null)
     * cancels that hide when the status drops.
     */
    private Handler handler = new Handler();
    public static final String ACTION_GO_TO_CONVERSATIONS_LIST = HomeActivity.class.getCanonicalName() + ".ACTION_GO_TO_CONVERSATIONS_LIST";
    public static final String ACTION_GO_TO_MISSED_CALL_LOGS = HomeActivity.class.getCanonicalName() + ".ACTION_GO_TO_MISSED_CALL_LOGS";
    /**
     * Doubles as the extra key holding the contact number in onCreate.
     */
    public static final String ACTION_GO_TO_THREAD_FROM_MISSED_CALL = HomeActivity.class.getCanonicalName() + ".ACTION_GO_TO_THREAD_FROM_MISSED_CALL";
    /**
     * Also the extra key holding the number to call back.
     */
    public static final String ACTION_CALL_BACK_A_NUMBER = HomeActivity.class.getCanonicalName() + ".ACTION_CALL_BACK_A_NUMBER";
    /**
     * Mirrors the search bar's visibility so that back closes search before the drawer or the
     * activity.
     */
    boolean searchVisible;
    //bindviews
    public DrawerLayout drawerLayout;
    ViewPager viewPager;
    TabLayout tabLayout;
    EditText searchEditText;
    TextView connectionStatusText;
    FloatingActionButton floatingActionButton;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Attached to the search field only while search is enabled.
     */
    private TextWatcher searchTextWatcher;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView so that the views exist when HomeActivity$$ViewInjector fills
        // the fields.
        ButterKnife.inject(this);

        leftDrawerFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.brandx_activity_home_leftdrawer_fragment);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.brandx_string_home_title_messages));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_burger_icon);
            }
        }
        // Registered as the drawer listener so the burger indicator tracks the drawer's slide
        // state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.brandx_toolbar), 0, 0) {};
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        // pagerAdapter
        pagerAdapter = new HomeActivity.Adapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ConversationListFragment.newInstance());
        pagerAdapter.addFragment(CallListFragment.newInstance());
        pagerAdapter.addFragment(ContactsTabFragment.newInstance());

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so getItem results stay
        // attached while switching tabs.
        viewPager.setOffscreenPageLimit(2);

        // Creates one tab per adapter page, which is why getTabAt(0) to getTabAt(2) below return
        // tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.brandx_drawable_selector_tabs_messages);
        tabLayout.getTabAt(1).setIcon(R.drawable.brandx_drawable_selector_tabs_calllogs);
        tabLayout.getTabAt(2).setIcon(R.drawable.brandx_drawable_selector_tabs_contacts);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = "";
                boolean hideFab = false;
                // Stored before the switch; a position outside 0 to 2 would leave the title empty.
                currentTabPosition = tab.getPosition();
                switch (currentTabPosition) {
                    case 0:
                        title = getResources().getString(R.string.brandx_string_home_title_messages);
                        break;
                    case 1:
                        title = getResources().getString(R.string.brandx_string_home_title_call_logs);
                        break;
                    case 2:
                        title = getResources().getString(R.string.brandx_string_home_title_contacts);
                        hideFab = false;
                        break;
                }
                if (hideFab) {
                    floatingActionButton.hide();
                } else {
                    floatingActionButton.show();
                }
                getSupportActionBar().setTitle(title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards each edit to the current page's fragment when it implements Searchable;
                // for example, typing "al" on tab 2 calls filterResults("al") on the contacts
                // fragment.
                Fragment fragment = pagerAdapter.getItem(currentTabPosition);
                if (fragment instanceof Searchable) {
                    ((Searchable) fragment).filterResults(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // register gcm listener
        GcmHelper gcmHelper = TalkApplication.getHelperEngine().gcmHelper;
        // The activity is both the context and the receiver, so results arrive in
        // onRegistrationResult.
        GcmHelper.register(this, this);

        // Its result is handled by the WALLET_IDENTITIES case of onVolleyResponse.
        VolleyHelper.getInstance(this).addRequest(new GetIdentitiesRequest(this, this));

        // Cleanup runs before the buddy sync in the same background task, and the task is started
        // on every onCreate.
        final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                NewUserUtility.triggerDbCleanUpAndCipherStoreRestoration(TalkApplication.getInstance());
                DbIntentService.syncBuddyMatches(HomeActivity.this);
                return null;
            }
        };
        asyncTask.execute();

        // At most one of the three notification actions is handled per launch.
        if (ACTION_GO_TO_THREAD_FROM_MISSED_CALL.equals(getIntent().getAction())) {
            NotificationHelper.clearAllNotifications(getApplicationContext());
            Intent threadIntent = new Intent(this, ConversationThreadFragmentActivity.class);
            String contact = getIntent().getStringExtra(ACTION_GO_TO_THREAD_FROM_MISSED_CALL);
            threadIntent.putExtra("jid", contact + "@sip.example");

            String conversationName = Utility.getCustomContactName(this, contact);
            // Falls back to the raw number when no custom contact name exists.
            if (TextUtils.isEmpty(conversationName)) {
                threadIntent.putExtra("extra_conversation_name", contact);
            } else {
                threadIntent.putExtra("extra_conversation_name", conversationName);
            }
            threadIntent.putExtra("extra_conversation_type", Message.Type.chat.toString());
            startActivity(threadIntent);
        } else if (ACTION_CALL_BACK_A_NUMBER.equals(getIntent().getAction())) {
            NotificationHelper.clearAllNotifications(this);
            String number_to_callback = getIntent().getStringExtra(ACTION_CALL_BACK_A_NUMBER);
            TalkLog.debugTagged(TAG, ">>>>Number called from notification action: " + number_to_callback);
            makeCall(number_to_callback, false);
        } else if (ACTION_GO_TO_MISSED_CALL_LOGS.equals(getIntent().getAction())) {
            // Index 1 is the call list page.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a stored number the user is reset
        if (TextUtils.isEmpty(PreferencesHelper.getInstance(this).getString("input_number", ""))) {
            NewUserUtility.resetUser(this);
            return;
        }

        if (PreferencesHelper.getInstance(this).getBoolean("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL")) {
            // The stored action and phrase fall back to the network-not-supported title string and
            // a fixed phrase when absent.
            String errorAction = PreferencesHelper.getInstance(HomeActivity.this).getString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.ACTION", getResources().getString(R.string.talk_string_network_not_supported_title));
            String errorPhrase = PreferencesHelper.getInstance(HomeActivity.this).getString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.PHRASE", "Something unexpected occured.");
            DialogHelper.showNetworkNotSupportedDialog(this, errorAction, errorPhrase);
        }
        // Called on every resume that passes the number check.
        DialogHelper.showEmptyBalanceDialog(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The messages icon switches to its unread variant when either one-to-one or group threads
        // have unread messages.
        updateMessagesTabIcon(ConversationThreadDao.hasUnread(HomeActivity.this) || GroupsThreadDao.hasUnread(HomeActivity.this));
    }

    private BroadcastReceiver emptySmsBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DialogHelper.showEmptyBalanceDialog(HomeActivity.this);
        }
    };

    private BroadcastReceiver networkNotSupportedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The phrase is read before the action is checked, so the intent must carry extras.
            String phrase = intent.getExtras().getString("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE");
            if ("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE".equals(action)) {
                DialogHelper.showEmptyBalanceDialog(HomeActivity.this);
            } else if ("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS".equals(action)
                    || "com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL".equals(action)) {
                // Passes the broadcast's own action string as the dialog's action argument,
                // whereas onResume passes a stored value.
                DialogHelper.showNetworkNotSupportedDialog(HomeActivity.this, action, phrase);
            }
        }
    };

    private BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the stored connection flags each time a SIP connection status broadcast
            // arrives.
            updateConnectionStatus();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter emptySmsBalanceIntentFilter = new IntentFilter();
        emptySmsBalanceIntentFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE");
        registerReceiver(emptySmsBalanceReceiver, emptySmsBalanceIntentFilter);

        IntentFilter networkNotSupportedIntentFilter = new IntentFilter();
        networkNotSupportedIntentFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS");
        networkNotSupportedIntentFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
        registerReceiver(networkNotSupportedReceiver, networkNotSupportedIntentFilter);

        // Refreshes the banner from the current flags before listening, so a change that happened
        // while stopped is still shown.
        updateConnectionStatus();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.SIP_CONNECTION_STATUS_ACTION);
        registerReceiver(callEventReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        // Unregisters the three receivers registered in onStart, before the superclass stops.
        unregisterReceiver(emptySmsBalanceReceiver);
        unregisterReceiver(networkNotSupportedReceiver);
        unregisterReceiver(callEventReceiver);
        super.onStop();
    }

    public final void updateMessagesTabIcon(boolean hasUnread) {
        int iconRes = hasUnread ? R.drawable.brandx_drawable_selector_tabs_messages_unread : R.drawable.brandx_drawable_selector_tabs_messages;
        // Tab 0 is the messages tab.
        tabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(this, iconRes));
    }

    @Override
    public final void onXmppAuthenticated() {

    }

    /**
     * Both flags must be true to count as connected; that case shows the connected label and hides
     * the banner after 2000 ms. Any other combination shows the connecting label and keeps the
     * banner visible.
     */
    final void updateConnectionStatus() {
        PreferencesHelper.getInstance(this);
        boolean isSipConnected = PreferencesHelper.getBoolean("is_sip_connected_status");
        boolean isXmppConnected = PreferencesHelper.getBoolean("is_xmpp_connected_status");

        if (isSipConnected && isXmppConnected) {
            connectionStatusText.setText(getResources().getString(R.string.brandx_string_label_status_connected));
            // Give delay of 2 seconds to hide Connected status text
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 8 is View.GONE, so any value other than View.VISIBLE takes the slide-up
                    // branch.
                    animateStatusVisibility(8);
                }
            }, 2000);
        } else {
            connectionStatusText.setText(getResources().getString(R.string.brandx_string_label_status_connecting_ellipsis));
            // Clear all other pending requests
            handler.removeCallbacksAndMessages(null);
            animateStatusVisibility(View.VISIBLE);
        }
    }

    /**
     * VISIBLE slides the banner back to 0 and makes it visible as the animation starts. Any other
     * value slides it up by its own height and sets it GONE when that animation ends. Each call
     * replaces the listener on the view's shared animator.
     */
    private void animateStatusVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            connectionStatusText.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    connectionStatusText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            connectionStatusText.animate().translationY(-connectionStatusText.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    connectionStatusText.setVisibility(View.GONE);
                }
            });
        }
    }

    public final void closeLeftDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Goes through the BaseContainer setters: setConnected(false) unlocks the drawer,
     * setLoading(true) shows the action bar, and setEnabled(false) closes the search bar and the
     * current fragment's search.
     */
    public final void hideSearchView() {
        setConnected(false);
        setLoading(true);
        setEnabled(false);
    }

    @Override
    public final void onRegistrationResult(int requestCode, String message) {
        // Code 1234 passes its message on to a VcmRegisterRequest whose reply is handled in
        // onVolleyResponse; code 4567 is only logged.
        switch (requestCode) {
            case 1234:
                TalkLog.debugTagged(TAG, message);
                VolleyHelper volleyHelper = TalkApplication.getHelperEngine().volleyHelper;
                volleyHelper.addRequest(new VcmRegisterRequest(message, this, this));
                break;
            case 4567:
                TalkLog.debugTagged(TAG, message);
                break;
        }
    }

    @Override
    public final void onVolleyResponse(VolleyRequestType requestType, Object responseObject) {
        switch (requestType) {
            case VCM_REGISTER:
                VcmRegisterResponse vcmRegisterResponse = (VcmRegisterResponse) responseObject;
                TalkLog.debugTagged(TAG, "VCM Register: " + vcmRegisterResponse.toString());
                // Marks the id as submitted; onError resets the same flag to false when this
                // request fails.
                PreferencesHelper.getInstance(this).putBoolean("is_gcm_id_submitted", true);
                break;
            case WALLET_REFRESH:
                // Reached after the RefreshTokenRequest queued in onRefreshTokenRequired succeeds,
                // so the held request is retried.
                HelperEngine.getInstance(this).volleyHelper.retryPendingRequest();
                break;
            case WALLET_IDENTITIES:
                GetIdentitiesResponse getIdentitiesResponse = (GetIdentitiesResponse) responseObject;
                // Stores the first identity's username, or null when the list is empty; the ranges
                // go into a set, which drops duplicates.
                PreferencesHelper.getInstance(this).putString("virtual_number", getIdentitiesResponse.identities.size() > 0 ? getIdentitiesResponse.identities.get(0).username : null);
                PreferencesHelper.putStringSet("number_ranges", new HashSet<>(getIdentitiesResponse.ranges));
                break;
            case POST_API_BUDDY_MATCH:
                BuddyMatchResponse response = (BuddyMatchResponse) responseObject;
                int totalMatches = response.totalMatches;

                Answers.getInstance().logCustom(new CustomEvent("BUDDY-MATCH-COUNT-PER-USER ")
                        .putCustomAttribute("Total-Matches", totalMatches));

                ArrayList<Match> matches = response.matches;

                // The stored match set is replaced only when at least one match arrives; a null or
                // empty list keeps the previous set, but the sync below still runs.
                if (matches != null && matches.size() > 0) {
                    Set<String> matchedNumbers = new HashSet<>();
                    for (Match match : matches) {
                        matchedNumbers.add(match.username);
                    }
                    PreferencesHelper.getInstance(this).putStringSet("buddy_matched_numbers", matchedNumbers);
                }

                DbIntentService.syncBuddyMatches(this);
                break;
        }
    }

    @Override
    public final void onError(VolleyRequestType requestType, TalkError talkError) {
        TalkLog.debugTagged(TAG, talkError.toString());
        // Only VCM_REGISTER failures change state; every error is logged.
        switch (requestType) {
            case VCM_REGISTER:
                PreferencesHelper.getInstance(this).putBoolean("is_gcm_id_submitted", false);
                break;
        }
    }

    @Override
    public final void onRefreshTokenRequired(VolleyRequestType requestType) {
        VolleyHelper volleyHelper = HelperEngine.getInstance(this).volleyHelper;
        volleyHelper.addRequest(new RefreshTokenRequest(this, this));
    }

    @Override
    public final void onSessionExpired() {
        NewUserUtility.restartRegistration(this);
    }

    @Override
    protected void onDestroy() {
        TalkLog.debugTagged(TAG, "Calling onDestroy. Unregistering SIP");
        // SIP is unregistered only when the service reference is present.
        if (xmppService != null) {
            xmppService.unregisterSip();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's indicator in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is consumed here
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true consumes the home button, so the superclass never handles it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setLoading(boolean loading) {
        // Does nothing without an action bar; true shows it and false hides it.
        if (getSupportActionBar() != null) {
            if (loading) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public final void setConnected(boolean connected) {
        // true locks the drawer closed, false unlocks it.
        drawerLayout.setDrawerLockMode(connected ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            // The text is cleared before the watcher is attached, so opening search does not
            // filter with an empty string.
            searchEditText.setText("");
            searchEditText.addTextChangedListener(searchTextWatcher);
            searchEditText.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

        } else {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            // The watcher is removed before the text is cleared, so the fragment gets closeSearch
            // rather than a filter on empty text.
            searchEditText.removeTextChangedListener(searchTextWatcher);
            searchEditText.setText("");

            Fragment searchableFragment = pagerAdapter.getItem(currentTabPosition);
            if (searchableFragment instanceof Searchable) {
                ((Searchable) searchableFragment).closeSearch();
            }
        }
        findViewById(R.id.brandx_activity_home_linear_layout_searchbar).setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Set last, after the bar's visibility, so onBackPressed sees the current state.
        searchVisible = enabled;
    }

    @Override
    public void onBackPressed() {
        // Back closes search first, then the open drawer, and only then leaves the activity.
        if (searchVisible) {
            hideSearchView();
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeLeftDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
