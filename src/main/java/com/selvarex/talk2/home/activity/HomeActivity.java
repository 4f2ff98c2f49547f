/*
 * Runs the main screen: a three-page pager (conversations, call logs, contacts) bound to a tab
 * bar, a profile side drawer, a search bar, a floating action button, a connection-status strip,
 * and banner and interstitial ads. onCreate wires the views and listeners. onStart and onStop
 * register and unregister the SIP registration and connection receivers as a pair, and onResume
 * refreshes status, credits, bulletins and the drawer. Server results arrive through
 * handleBroadcast, which updates the e-PIN dialog, the banner, the drawer or the bulletin board.
 * selectedTabPosition and searchModeActive are shared by the tab listener, the debounced search
 * watcher and the floating button, so each action reaches the page on screen.
 */
package com.selvarex.talk2.home.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.gartevex.sip.SipProfile;
import com.selvarex.talk2.R;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.ads.view.SmartBannerAdView;
import com.selvarex.talk2.bulletinboard.view.BulletinBoardDialog;
import com.selvarex.talk2.calls.activity.DialPadActivity;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AdLoader;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.LogoutHelper;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.MessageNotifier;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.NoCreditsDialogs;
import com.selvarex.talk2.common.util.SipStatusNotifier;
import com.selvarex.talk2.data.api.model.ApiError;
import com.selvarex.talk2.data.api.model.AvailedEPinPackage;
import com.selvarex.talk2.data.api.model.Bulletin;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;
import com.selvarex.talk2.data.api.model.SubscriberContact;
import com.selvarex.talk2.data.api.model.UserProfile;
import com.selvarex.talk2.data.api.request.GcmRegisterRequest;
import com.selvarex.talk2.data.api.response.BulletinResponse;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.gcm.holder.GcmHolder;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationListener;
import com.selvarex.talk2.gcm.registration.GcmRegistrationTask;
import com.selvarex.talk2.group.activity.CreateGroupActivity;
import com.selvarex.talk2.home.calllog.fragment.CallLogFragment;
import com.selvarex.talk2.home.contacts.fragment.ContactsTabFragment;
import com.selvarex.talk2.home.conversation.activity.ComposeMessageActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.conversation.fragment.ConversationListFragment;
import com.selvarex.talk2.home.menudrawer.view.ProfileDrawerView;
import com.selvarex.talk2.inappbilling.purchase.BillingManager;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;
import com.selvarex.talk2.permission.PermissionActivity;
import com.selvarex.talk2.purchase.activity.AvailedPackageActivity;
import com.selvarex.talk2.purchase.activity.CreditDetailsActivity;
import com.selvarex.talk2.purchase.activity.PurchasePackagesActivity;
import com.selvarex.talk2.purchase.view.EPinDialog;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.settings.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * The Home Activity
 */
public class HomeActivity extends SipBaseActivity implements GcmRegistrationListener {

    /**
     * Tag passed to every LogUtil and Logger2 call in this class.
     */
    static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Each action string is the canonical class name plus a suffix, so it cannot clash with
     * actions built the same way by other classes. handleBroadcastIntent compares the intent's
     * action against these three.
     */
    public static final String ACTION_GO_TO_MISSED_CALL_LOGS = HomeActivity.class.getCanonicalName()
            + ".ACTION_GO_TO_MISSED_CALL_LOGS";
    /**
     * The same string is also the extra key from which handleBroadcastIntent reads the mobile
     * number for the conversation thread.
     */
    public static final String ACTION_GO_TO_THREAD_FROM_MISSED_CALL = HomeActivity.class.getCanonicalName()
            + ".ACTION_GO_TO_THREAD_FROM_MISSED_CALL";
    /**
     * Likewise used both as the action and as the extra key holding the number to call back.
     */
    public static final String ACTION_CALL_BACK_A_NUMBER = HomeActivity.class.getCanonicalName()
            + ".ACTION_CALL_BACK_A_NUMBER";

    /**
     * Drawer holding the profile view. hideSearchView unlocks it again through
     * setDrawerLockEnabled(false).
     */
    @Bind(R.id.brandx_activity_home_drawer_layout)
    DrawerLayout mDrawerLayout;

    /**
     * Pager whose page index is kept in step with the tab bar by the tab listener.
     */
    @Bind(R.id.brandx_activity_home_viewpager)
    ViewPager mViewPager;

    @Bind(R.id.brandx_activity_home_tablayout)
    public TabLayout mTabLayout;

    /**
     * Search field. The debounced watcher is attached to it only while search mode is on.
     */
    @Bind(R.id.brandx_activity_home_edit_text_search)
    EditText mEditTextSearch;

    /**
     * Status strip that animateConnectionStatus slides in and out.
     */
    @Bind(R.id.brandx_activity_home_text_view_connection_status)
    TextView mTextViewConnectionStatus;

    @Bind(R.id.brandx_activity_home_floating_action_button)
    FloatingActionButton mFloatingActionButton;

    /**
     * NavigationView that receives profileDrawerView as its only added child in onCreate.
     */
    @Bind(R.id.brandx_view_profile_drawer_navigation_view_container)
    NavigationView mNavigationViewContainer;

    /**
     * Banner paused, resumed and destroyed with the activity lifecycle, and shown or hidden by
     * updateBannerAd.
     */
    @Bind(R.id.brandx_activity_home_adview_banner)
    SmartBannerAdView mSmartBannerAdView;

    /**
     * Holds the fragment instances created in onCreate. getItem returns those same instances,
     * which the ContactsTabFragment casts and the ResultListener checks rely on.
     */
    HomePagerAdapter pagerAdapter;
    /**
     * Index of the last selected tab. It starts at 0, matching the first page, and is read by the
     * search runnable, setSearchMode and the floating button.
     */
    int selectedTabPosition;
    /**
     * True between setSearchMode(true) and setSearchMode(false). It is checked by the back button,
     * the tab-unselect callback and the delayed search runnable.
     */
    boolean searchModeActive;

    private ActionBarDrawerToggle drawerToggle;
    ProfileDrawerView profileDrawerView;
    /**
     * Recreated on each voucher click. The -14 and 14 cases in handleBroadcast act on the most
     * recent instance.
     */
    EPinDialog ePinDialog;
    private TextWatcher searchTextWatcher;

    private BillingManager billingManager;

    /**
     * Set when the purchase screen returns RESULT_OK. updateBannerAd consumes it and shows the
     * interstitial once.
     */
    private boolean showAdOnResume;
    /**
     * Reloaded each time it is closed, so a later show has an ad to display.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_home);
        // Binding must follow setContentView because it looks up each @Bind view in the inflated
        // layout. Every bound field is null before this line.
        ButterKnife.bind(this);

        // Used in onStart to query purchases for the drawer's marker.
        billingManager = BillingManager.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        // The toolbar is optional. The action bar is configured only when it exists, and the
        // drawer toggle below receives the same lookup result.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.brandx_string_title_home_messages));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_home_toggle_drawer);
            }
        }

        // The toggle keeps the home indicator in step with the drawer state. The anonymous
        // subclass adds a drawer refresh and an identity fetch on every opening.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, (Toolbar) findViewById(R.id.brandx_toolbar), R.string.brandx_string_app_name, R.string.brandx_string_app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                LogUtil.log(TAG, "onOpened", "Home - Profile Drawer");

                // Refreshing on each opening makes the drawer show the latest stored profile and
                // virtual number.
                refreshProfileDrawer();

                ApiRequester.getInstance().fetchUserIdentities();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                LogUtil.log(TAG, "onClosed", "Home - Profile Drawer");
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle so its open and close callbacks above actually fire.
        mDrawerLayout.addDrawerListener(drawerToggle);
        mDrawerLayout.setAnimation(null);

        // Add Fragments in Tab Layout
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // Page order is fixed: 0 is conversations, 1 is call logs and 2 is contacts. The tab
        // switch, the floating button switch, the getItem(2) casts and the missed-call-logs action
        // (page 1) all depend on this order.
        pagerAdapter.addFragment(ConversationListFragment.newInstance());
        pagerAdapter.addFragment(CallLogFragment.newInstance());
        pagerAdapter.addFragment(ContactsTabFragment.newInstance());
        pagerAdapter.notifyDataSetChanged();

        mViewPager.setAdapter(pagerAdapter);
        // With three pages, an off-screen limit of two keeps every page attached whichever one is
        // shown, so switching tabs does not rebuild the fragments.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates one tab per adapter page, so icons can only be set after this
        // call. getPageTitle returns null, so the tabs show icons only.
        mTabLayout.setupWithViewPager(mViewPager);

        TabLayout.Tab inboxTabLayout = mTabLayout.getTabAt(0);
        TabLayout.Tab callLogTabLayout = mTabLayout.getTabAt(1);
        TabLayout.Tab contactsTabLayout = mTabLayout.getTabAt(2);
        // Each tab is null-checked in case the adapter holds fewer pages.
        if (inboxTabLayout != null) {
            inboxTabLayout.setIcon(R.drawable.brandx_drawable_selector_tabs_inbox);
        }
        if (callLogTabLayout != null) {
            callLogTabLayout.setIcon(R.drawable.brandx_drawable_selector_tabs_call_logs);
        }
        if (contactsTabLayout != null) {
            contactsTabLayout.setIcon(R.drawable.brandx_drawable_selector_tabs_address_book);
        }

        // Selecting a tab moves the pager, records the position, and then sets the title and
        // floating button icon for that page.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                selectedTabPosition = tab.getPosition();

                switch (tab.getPosition()) {
                    case 0:
                        LogUtil.log(TAG, "onTabSelected", "Home - Conversations Tab");
                        getSupportActionBar().setTitle(getResources().getString(R.string.brandx_string_title_home_messages));
                        setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_compose_message);
                        break;
                    case 1:
                        LogUtil.log(TAG, "onTabSelected", "Home - Call Logs Tab");
                        getSupportActionBar().setTitle(getResources().getString(R.string.brandx_string_title_home_logs));
                        setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_dialpad);
                        break;
                    case 2:
                        LogUtil.log(TAG, "onTabSelected", "Home - Contacts List Tab");
                        getSupportActionBar().setTitle(getResources().getString(R.string.brandx_string_title_home_contacts));
                        // On the contacts page, the icon depends on which sub-tab the fragment has
                        // selected, contacts or groups. Any other selectedTabId leaves the current
                        // icon unchanged.
                        ContactsTabFragment contactsTabFragment = (ContactsTabFragment) pagerAdapter.getItem(2);
                        if (contactsTabFragment.selectedTabId == R.id.brandx_fragment_contacts_tab_radio_button_contacts_header) {
                            setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_add_contact);
                        } else if (contactsTabFragment.selectedTabId == R.id.brandx_fragment_contacts_tab_radio_button_groups_header) {
                            setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_add_group);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab while searching closes the search. setSearchMode also sends
                // onFailure to the page, so a query does not carry over to another tab.
                if (searchModeActive) {
                    hideSearchView();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Debounces typing in the search field and hands the trimmed query to the page currently
        // shown.
        searchTextWatcher = new TextWatcher() {

            private final Handler handler = new Handler();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Post a delayed task to avoid unnecessary and fast changes in the value of query
                //  the filter changes will be applied only if the value stays the same for the specified
                //  time period
                final String query = s.toString().trim();
                // Removing every pending callback before posting means only the last edit
                // survives. For example, if "a" and then "ab" are typed within 200 ms, the "a" run
                // is cancelled and only "ab" is delivered, 200 ms after the last key.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The flag is re-checked when the runnable runs, so a query is dropped if
                        // search closed during the delay. The page is chosen from
                        // selectedTabPosition at run time, and pages that are not a ResultListener
                        // ignore the query.
                        if (searchModeActive) {
                            Fragment currentFragment = pagerAdapter.getItem(selectedTabPosition);
                            if (currentFragment instanceof ResultListener) {
                                ((ResultListener) currentFragment).onResult(query);
                            }
                        }
                    }
                }, 200);
            }
        };

        // Drawer content. Each listener callback closes the drawer first and then opens its target
        // screen or dialog.
        profileDrawerView = new ProfileDrawerView(this);
        profileDrawerView.setListener(new ProfileDrawerView.ProfileDrawerListener() {

            @Override
            public void onPurchasePackage() {
                Analytics.logEvent("PURCHASE-PKG-Clicks");
                LogUtil.log(TAG, "onClick", "Home - Purchase Package Option ListItem");
                closeDrawerIfOpen();
                // Request code 1 is what onActivityResult checks to arm the interstitial after a
                // successful purchase.
                startActivityForResult(new Intent(getApplicationContext(), PurchasePackagesActivity.class), 1);
            }

            @Override
            public void onBuyPackage() {
                Analytics.logEvent("PURCHASE-PKG-Clicks");
                LogUtil.log(TAG, "onClick", "Home - Purchase Package Option ListItem");
                closeDrawerIfOpen();
                // Same screen and request code as onPurchasePackage, so both drawer entries lead
                // to the same flow.
                startActivityForResult(new Intent(getApplicationContext(), PurchasePackagesActivity.class), 1);
            }

            @Override
            public void onWallet() {
                // The wallet entry only closes the drawer.
                closeDrawerIfOpen();
            }

            @Override
            public void onVoucher() {
                Analytics.logEvent("USE-VOUCHER-Clicks");
                LogUtil.log(TAG, "onClick", "Home - Use Voucher Option ListItem");
                closeDrawerIfOpen();
                // A fresh dialog is created for each click and becomes the one handleBroadcast
                // updates with the e-PIN result.
                ePinDialog = new EPinDialog(HomeActivity.this);
                ePinDialog.show();
            }

            @Override
            public void onSettings() {
                Analytics.logEvent("SETTINGS-Clicks");
                LogUtil.log(TAG, "onClick", "Home - Settings Option ListItem");
                closeDrawerIfOpen();
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCheckBalance() {
                LogUtil.log(TAG, "onClick", "Home - View Credit Details Option ListItem");
                closeDrawerIfOpen();
                Intent intent = new Intent(getApplicationContext(), CreditDetailsActivity.class);
                startActivity(intent);
            }
        });

        // The drawer view fills its container and is centred. The scrim colour dims the content
        // behind the open drawer.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mDrawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.brandx_color_scrim_color));
        // Index -1 appends the view after any existing children.
        mNavigationViewContainer.addView(profileDrawerView, -1, params);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Loads the next interstitial as soon as the user closes one, so showAdOnResume always has
        // a loaded ad to try.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdLoader.loadInterstitial(interstitialAd);
            }
        });

        // First load happens here so an ad can be ready by the first successful purchase.
        AdLoader.loadInterstitial(interstitialAd);

        // Handles the action of the launching intent. onNewIntent does the same for intents that
        // arrive while the activity exists.
        handleBroadcastIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification action that reaches the running activity is handled like a launch intent.
        setIntent(intent);
        handleBroadcastIntent(intent);
    }

    private void handleBroadcastIntent(Intent intent) {
        // Only the three actions declared above do anything. A normal launch with any other action
        // falls through all branches.
        if (ACTION_GO_TO_THREAD_FROM_MISSED_CALL.equals(intent.getAction())) {

            // Clear Missed Call Notification
            MessageNotifier.clearAllNotifications(getApplicationContext());

            // Open Conversation Thread Screen
            Intent threadIntent = new Intent(this, ConversationThreadFragmentActivity.class);
            // getIntent() returns the same intent passed in, because onNewIntent calls setIntent
            // before calling this method.
            String mobileNumber = getIntent().getStringExtra(ACTION_GO_TO_THREAD_FROM_MISSED_CALL);
            // The number joined with the fixed server domain forms the chat address the thread
            // screen opens.
            threadIntent.putExtra("jid", mobileNumber + "@sip.messenger.example");

            // If the contact lookup gives null or empty, the thread is titled with the raw number
            // instead.
            String contactName = ContactNameResolver.getContactName(this, mobileNumber);
            if (TextUtils.isEmpty(contactName)) {
                threadIntent.putExtra("extra_conversation_name", mobileNumber);
            } else {
                threadIntent.putExtra("extra_conversation_name", contactName);
            }

            // The type string marks the thread as a one-to-one chat rather than a group.
            threadIntent.putExtra("extra_conversation_type", Message.Type.chat.toString());
            startActivity(threadIntent);

        } else if (ACTION_CALL_BACK_A_NUMBER.equals(intent.getAction())) {

            // Clear Missed Call Notification
            MessageNotifier.clearAllNotifications(this);

            // Dials the number from the extra through the base class's makeCall, after the
            // missed-call notifications are cleared.
            makeCall(getIntent().getStringExtra(ACTION_CALL_BACK_A_NUMBER), false);

        } else if (ACTION_GO_TO_MISSED_CALL_LOGS.equals(intent.getAction())) {

            // Open Call Logs Screen
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onStart() {
        // Marks the app as in the foreground before the base class's onStart runs.
        getSessionManager().setAppInBackground(false);

        super.onStart();

        // Permissions are re-checked on every start. The user's answer returns through
        // onRequestPermissionsResult, which forwards it to HomePermissions.
        HomePermissions.checkAndRequestPermissions(this);

        // Register for Registration Updates
        IntentFilter intentFilter = new IntentFilter();
        // Subscribes to every registration-state action listed by SipProfile. The receiver is
        // registered locally, so only local broadcasts reach it.
        for (String action : SipProfile.REGISTRATION_STATES) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, intentFilter);

        // Register for Connection Updates
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction(SipStatusNotifier.connectionStatusAction);
        // Connection updates use a global registration instead. Both registrations are undone in
        // onStop, so the pairs must stay matched, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(connectionReceiver, updateIntentFilter);

        // Shows the drawer's purchase marker when at least one purchase exists. A null or empty
        // list hides it.
        billingManager.queryPurchases(new BillingManager.PurchasesListener() {

            @Override
            public void onPurchasesLoaded(List<InAppPurchase> purchases) {
                if (purchases != null && purchases.size() > 0) {
                    profileDrawerView.setPurchasePackageMarkerVisible(true);
                } else {
                    profileDrawerView.setPurchasePackageMarkerVisible(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the banner paused in onPause.
        mSmartBannerAdView.getPublisherAdView().resume();

        // Redraws the status strip from the stored flags, since broadcasts received while stopped
        // were missed.
        updateConnectionStatus();

        // Refresh credit detail
        ApiRequester.getInstance().fetchCreditDetails();

        // The server's bulletins come back as result 15, which opens the bulletin board.
        ApiRequester.getInstance().fetchBulletins();

        NoCreditsDialogs.showNoVoiceCreditsDialogIfNeeded(this);

        // Logout if the user number is not yet assigned
        if (TextUtils.isEmpty(AppPreferences.getInstance(this).getInputNumber())) {
            // A missing or empty input number logs the user out.
            LogoutHelper.logout(this, true);
        }

        // Refreshes the drawer on each resume as well as on each opening.
        refreshProfileDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the activity is not in the foreground.
        mSmartBannerAdView.getPublisherAdView().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors both registrations made in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner and disconnects the base class's XMPP service when one exists.
        mSmartBannerAdView.getPublisherAdView().destroy();
        if (xmppService != null) {
            xmppService.disconnect();
        }
    }

    /**
     * Maps each SIP registration state to the stored connection flag, and logs out on an
     * unauthorized state.
     */
    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Actions not listed in the switch are ignored.
            switch (intent.getAction()) {

                case "com.gartevex.sip.registration.none":
                case "com.gartevex.sip.registration.in_progress":
                case "com.gartevex.sip.registration.failed":
                    // None, in-progress and failed states all count as disconnected.
                    SipStatusNotifier.getInstance(context).setSipConnected(false);
                    break;

                case "com.gartevex.sip.registration.ok":
                    SipStatusNotifier.getInstance(context).setSipConnected(true);
                    // On a successful registration, failed messages are re-checked through
                    // DbIntentService.
                    DbIntentService.checkFailedMessages(context);
                    break;

                case "com.gartevex.sip.registration.unauthorized":
                    Logger2.logVerbose(TAG);
                    LogoutHelper.logout(HomeActivity.this, true);
                    break;
            }
        }
    };

    /**
     * Any connection-status broadcast re-renders the strip from the stored flags. The intent's
     * contents are not read.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            updateConnectionStatus();
        }
    };

    /**
     * Starts GCM registration with this activity as listener, so the id arrives in
     * onRegistrationResult, and then throttles the buddy-match request.
     */
    final void refreshBuddyMatches() {
        GcmHolder gcmHolder = TalkApplication.getCommonComponent().gcmClient;
        new GcmRegistrationTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Update buddy matches at most once every minute
        long lastFetchedTime = getSessionManager().preferences.getLong("buddy_match_last_update", -1);
        long currentTime = System.currentTimeMillis();
        long elapse = currentTime - lastFetchedTime;
        if (elapse > 60000) {
            if (NetworkUtils2.isNetworkAvailable(HomeActivity.this)) {
                List<SubscriberContact> subscriberContacts = ContactNameResolver.getSubscriberContacts(HomeActivity.this);
                ApiRequester.getInstance().retrieveBuddyMatches(subscriberContacts);
            } else {
                Logger2.logVerbose(TAG);
            }
        } else {
            Logger2.logVerbose(TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer so HomePermissions can decide what to do, for example open the
        // permission screen.
        HomePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    final void openPermissionScreen() {
        Intent permissionIntent = new Intent(this, PermissionActivity.class);
        startActivity(permissionIntent);
        // Finishing removes home from the back stack, so Back from the permission screen does not
        // return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the purchase screen, is handled. A cancelled result leaves the flag
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                showAdOnResume = true;
            }
        }
    }

    @Override
    protected final boolean handleBroadcast(Intent intent) {
        if (super.handleBroadcast(intent)) {
            return true;
        }
        // A missing extra gives 0, which matches no case.
        switch (intent.getIntExtra("Broadcaster.RESULT_CODE", 0)) {
            case -14:
                // For -14, the error from the extras is shown under the e-PIN field, which gets
                // the error underline.
                ApiError epinError = ApiError.fromIntent(intent);
                ePinDialog.setLoading(true);
                ePinDialog.mEditTextEpinCode.setBackground(ContextCompat.getDrawable(ePinDialog.getContext(),
                        R.drawable.brandx_drawable_background_edit_text_underline_epin_error));
                ePinDialog.mTextViewErrorSpiel.setText(epinError.message);
                ePinDialog.mTextViewErrorSpiel.setVisibility(View.VISIBLE);
                return false;

            case 8:
                // For 8, the banner is updated from the credit list held by the session manager.
                updateBannerAd(getSessionManager().getCreditDetailsList());
                return false;

            case 9:
                refreshProfileDrawer();
                return false;

            case 14:
                // For 14, the availed package's SMS and voice buckets are passed to
                // AvailedPackageActivity, which is started from the dialog's context before the
                // dialog is dismissed.
                AvailedEPinPackage availedEPinPackage = AvailedEPinPackage.fromIntent(intent);
                ePinDialog.setLoading(true);
                Intent availedIntent = new Intent(ePinDialog.getContext(), AvailedPackageActivity.class);
                availedIntent.putExtra("Intent Key SMS", availedEPinPackage.smsBucket);
                availedIntent.putExtra("Intent Key Min", availedEPinPackage.voiceBucket);
                ePinDialog.getContext().startActivity(availedIntent);
                ePinDialog.dismiss();
                return false;

            case 15:
                // For 15, the response is rebuilt from the extras. The board is shown only when
                // the list is non-null and non-empty and the activity is not finishing. An
                // exception while showing it is printed and ignored.
                BulletinResponse bulletinResponse = new BulletinResponse();
                bulletinResponse.success = intent.getStringExtra("success");
                bulletinResponse.results = intent.getParcelableArrayListExtra("results");
                ArrayList<Bulletin> bulletinList = bulletinResponse.results;
                if (bulletinList != null) {
                    try {
                        if (bulletinList.size() > 0) {
                            if (!isFinishing()) {
                                new BulletinBoardDialog(this, bulletinList).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Picks the strip text from network availability and two stored flags. With no network, "no
     * connection" is shown. When SIP and XMPP are both connected, "connected" is shown and slid
     * away after 2000 ms. Otherwise "connecting" is shown. Missing flags default to false, which
     * gives "connecting".
     */
    private void updateConnectionStatus() {
        boolean isSipConnected = getSessionManager().preferences.getBoolean("is_sip_connected_status", false);
        boolean isXmppConnected = getSessionManager().preferences.getBoolean("is_xmpp_connected_status", false);
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            mTextViewConnectionStatus.setText(getResources().getString(R.string.brandx_string_label_status_no_connection));
            animateConnectionStatus(View.VISIBLE);
        } else if (isSipConnected && isXmppConnected) {
            mTextViewConnectionStatus.setText(getResources().getString(R.string.brandx_string_label_status_connected));
            // Hide status bar after two seconds
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    animateConnectionStatus(View.GONE);
                }
            }, 2000);
        } else {
            mTextViewConnectionStatus.setText(getResources().getString(R.string.brandx_string_label_status_connecting_ellipsis));
            animateConnectionStatus(View.VISIBLE);
        }
    }

    /**
     * VISIBLE slides the strip to translationY 0 over 300 ms. Any other state slides it up by its
     * own height (for example, a 48 px strip moves to -48) and sets it GONE once the animation
     * ends.
     */
    private void animateConnectionStatus(int state) {
        if (state == View.VISIBLE) {
            mTextViewConnectionStatus.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTextViewConnectionStatus.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mTextViewConnectionStatus.animate().translationY(-mTextViewConnectionStatus.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTextViewConnectionStatus.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Consumes the home item so the base class does not also act on it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setActionBarVisible(boolean visible) {
        // Does nothing when there is no action bar.
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    public final void setDrawerLockEnabled(boolean enabled) {
        // Passing true locks the drawer closed. Passing false lets it open again.
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Enters or leaves search mode. It attaches or detaches the debounced watcher, shows or hides
     * the keyboard and search bar, and resets the page on exit.
     */
    public final void setSearchMode(boolean active) {
        if (active) {
            // The text is cleared before the watcher is attached, so this clearing does not post
            // an empty query.
            mEditTextSearch.setText("");
            mEditTextSearch.addTextChangedListener(searchTextWatcher);
            mEditTextSearch.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditTextSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);

            // The watcher is removed before clearing, so no empty query is posted. A run already
            // pending sees searchModeActive false, because the flag is set at the end of this
            // call.
            mEditTextSearch.removeTextChangedListener(searchTextWatcher);
            mEditTextSearch.setText("");

            // onFailure tells the current page that search ended so it can restore its full list.
            Fragment currentFragment = pagerAdapter.getItem(selectedTabPosition);
            if (currentFragment instanceof ResultListener) {
                ((ResultListener) currentFragment).onFailure();
            }
        }

        View searchBarContainer = findViewById(R.id.brandx_activity_home_linear_layout_searchbar);
        // Bar visibility and the flag are updated last, for both entering and leaving search.
        searchBarContainer.setVisibility(active ? View.VISIBLE : View.GONE);
        searchModeActive = active;
    }

    public final void setFloatingActionIcon(int drawableId) {
        // Null-checked in case the button is not bound.
        if (mFloatingActionButton != null) {
            mFloatingActionButton.setImageResource(drawableId);
        }
    }

    /**
     * The search bar's back arrow undoes search: it unlocks the drawer, shows the action bar and
     * leaves search mode.
     */
    @OnClick(R.id.brandx_activity_home_image_view_search_back)
    public void hideSearchView() {
        LogUtil.log(TAG, "onClick", "Home - Contacts Search Back ImageView");
        setDrawerLockEnabled(false);
        setActionBarVisible(true);
        setSearchMode(false);
    }

    @OnClick(R.id.brandx_activity_home_image_view_search_clear)
    public void clearSearchView() {
        LogUtil.log(TAG, "onClick", "Home - Contacts Search Clear ImageView");
        // Clearing while the watcher is attached posts an empty query after 200 ms, which the page
        // receives.
        if (mEditTextSearch.getText().toString().length() > 0) {
            mEditTextSearch.setText("");
        }
    }

    @OnClick(R.id.brandx_activity_home_floating_action_button)
    public void floatingActionButtonOnClick() {
        LogUtil.log(TAG, "onClick", "Home - Floating Action Button");
        // Acts on the page last selected in the tab bar.
        switch (selectedTabPosition) {

            case 0:
                startActivity(new Intent(this, ComposeMessageActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, DialPadActivity.class));
                break;
            case 2:
                ContactsTabFragment contactsTabFragment = (ContactsTabFragment) pagerAdapter.getItem(2);
                if (contactsTabFragment.selectedTabId == R.id.brandx_fragment_contacts_tab_radio_button_contacts_header) {
                    // Opens the system screen for inserting a new contact.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    startActivity(intent);
                } else if (contactsTabFragment.selectedTabId == R.id.brandx_fragment_contacts_tab_radio_button_groups_header) {
                    startActivity(new Intent(this, CreateGroupActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search, then closes an open drawer, and only then falls back to the
        // default behaviour.
        if (searchModeActive) {
            hideSearchView();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeDrawerIfOpen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the drawer from the profile and virtual number stored in preferences. Missing
     * profile keys come through as null.
     */
    final void refreshProfileDrawer() {
        AppPreferences appPreferences = AppPreferences.getInstance(HomeActivity.this);
        String fbId = appPreferences.preferences.getString("user_profile_fb_id", null);
        String firstName = appPreferences.preferences.getString("user_profile_first_name", null);
        String lastName = appPreferences.preferences.getString("user_profile_last_name", null);
        String imageUrl = appPreferences.preferences.getString("user_profile_image_url", null);
        UserProfile userProfile = new UserProfile(fbId, firstName, lastName, imageUrl);
        profileDrawerView.setProfilePicture(userProfile.imageUrl);
        String virtualNumber = AppPreferences.getInstance(HomeActivity.this).getVirtualNumber();
        // A stored virtual number shows the number layout. An empty one shows the get-number
        // layout instead.
        if (!TextUtils.isEmpty(virtualNumber)) {
            profileDrawerView.mLayoutGetNumber.setVisibility(View.GONE);
            profileDrawerView.mLayoutNumber.setVisibility(View.VISIBLE);
            profileDrawerView.setVirtualNumber(virtualNumber);
        } else {
            profileDrawerView.mLayoutGetNumber.setVisibility(View.VISIBLE);
            profileDrawerView.mLayoutNumber.setVisibility(View.GONE);
        }
    }

    private void updateBannerAd(List<CreditDetailAvailment> credits) {
        // The banner is hidden as soon as one availment has no free credits
        boolean hideBanner = false;
        // A null or empty list leaves hideBanner false, so the banner shows. For free values [3,
        // 0], the second entry hides it; a negative value would also hide it.
        if (credits != null) {
            for (int k = 0; k < credits.size(); k++) {
                if (!(credits.get(k).free > 0)) {
                    hideBanner = true;
                    break;
                }
            }
        }
        if (!hideBanner) {
            mSmartBannerAdView.setVisibility(View.VISIBLE);
            // A new request is sent only when none is loading. Otherwise the view is resumed.
            if (!mSmartBannerAdView.getPublisherAdView().isLoading()) {
                PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
                mSmartBannerAdView.getPublisherAdView().loadAd(publisherAdRequest);
            } else {
                mSmartBannerAdView.getPublisherAdView().resume();
            }

            // The pending interstitial is shown only on the branch where the banner stays visible.
            // The flag is cleared first, so it shows once.
            if (showAdOnResume) {
                showAdOnResume = false;
                interstitialAd.show();
            }
        } else {
            mSmartBannerAdView.setVisibility(View.GONE);
            mSmartBannerAdView.getPublisherAdView().pause();
        }
    }

    @Override
    public final void onRegistrationResult(int resultCode, String registrationId) {
        switch (resultCode) {
            case 1234:
                Logger2.logVerbose(TAG);
                ApiRequester apiRequester = ApiRequester.getInstance();
                String deviceId = DeviceUtils2.getDeviceId(apiRequester.context);
                if (!TextUtils.isEmpty(deviceId)) {
                    apiRequester.vcmApi.register(apiRequester.preferences.getXYapToken(),
                            new GcmRegisterRequest(registrationId, deviceId))
                            .enqueue(new ApiRequester.RegistrationCallback(apiRequester));
                }
                break;
            case 4567:
                Logger2.logVerbose(TAG);
                break;
        }
    }

    @Override
    public final void launchUpdater() {
    }

    public final void closeDrawerIfOpen() {
        // Only the left drawer is checked and closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Keeps fragments and titles in parallel lists indexed by page.
     */
    static final class HomePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * A null title is stored for each fragment so both lists stay the same length.
         */
        public final void addFragment(Fragment fragment) {
            fragments.add(fragment);
            titles.add(null);
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the stored instance itself. An index outside the list throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
