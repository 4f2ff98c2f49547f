/*
 * Exercises HomeActivity for a signed-in user against the HostRunner server. The tests cover
 * landing from the splash screen, the three tabs and the floating button, the connection bar,
 * search, the profile drawer, bulletins, the ad banner, missed-call intents, and push registration
 * with sign-out. signIn stores a number registered at the server with its password and token, and
 * grants Home's permissions. home launches through Host, while running builds a controller that
 * the test steps through the lifecycle itself. next idles the main looper before taking the next
 * started intent, so a start posted by a click is seen.
 */
package com.selvarex.talk2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.bulletinboard.view.BulletinBoardDialog;
import com.selvarex.talk2.calls.activity.DialPadActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.SipStatusNotifier;
import com.selvarex.talk2.data.database.provider.GroupsProvider;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ComposeMessageActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.purchase.activity.CreditDetailsActivity;
import com.selvarex.talk2.purchase.activity.PurchasePackagesActivity;
import com.selvarex.talk2.purchase.view.EPinDialog;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.settings.activity.SettingsActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HostRunner.class)
public class HomeScreenTest {

    /** The signed-in user; tests that change the user at the server take a number of their own. */
    private String number = "+639170000001";
    /**
     * The device key under which the server's push registrations are checked.
     */
    private static final String DEVICE = "9774d56d682e549c";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A registered user whose password and token are stored, with Home's permissions granted. */
    private void signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setLoggedIn(true);
        prefs.setInputNumber(number);
        prefs.setPassword(HostRunner.server().registerUser(number));
        prefs.setXYapToken(HostRunner.server().token(number));
    }

    private HomeActivity home() {
        signIn();
        return (HomeActivity) Host.launch(new Intent(app, HomeActivity.class));
    }

    /** Home kept by the test, to take it through its lifecycle; the test ends it. */
    private ActivityController<HomeActivity> running() {
        signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class));
        Host.launched.add(home);
        home.setup();
        // Idling runs the work Home posted during setup before the test inspects it.
        Host.idle();
        return home;
    }

    private Intent next() {
        Host.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signedInUserLandsOnHome() {
        signIn();
        // Host.follow takes the splash screen through the activities it starts; with the stored
        // sign-in, it ends on Home.
        Activity activity = Host.follow(Host.launch(new Intent(app, SplashScreenActivity.class)));
        assertEquals(HomeActivity.class, activity.getClass());
    }

    @Test
    public void eachTabShowsItsTitleAndIconAndItsFloatingButtonOpensItsScreen() {
        HomeActivity home = home();
        View fab = home.findViewById(R.id.brandx_activity_home_floating_action_button);
        int[] titles = {R.string.brandx_string_title_home_logs, R.string.brandx_string_title_home_contacts,
                R.string.brandx_string_title_home_messages};
        String[] opened = {DialPadActivity.class.getName(), Intent.ACTION_INSERT, ComposeMessageActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            // Visits tabs 1, 2 and 0 in that order, so titles[0] (logs) is checked on tab 1,
            // contacts on tab 2 and messages on tab 0.
            int position = (i + 1) % 3;
            home.mTabLayout.getTabAt(position).select();
            Host.idle();
            assertNotNull(home.mTabLayout.getTabAt(position).getIcon());
            assertEquals(position, ((ViewPager) home.findViewById(R.id.brandx_activity_home_viewpager)).getCurrentItem());
            assertEquals(home.getString(titles[i]), home.getSupportActionBar().getTitle());
            fab.performClick();
            Intent started = next();
            // The contacts tab starts an ACTION_INSERT intent with no component, so its action is
            // compared instead of a class name.
            assertEquals(opened[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
    }

    @Test
    public void connectionBarGoesFromConnectingToConnectedAndHidesOrShowsNoConnection() {
        HomeActivity home = home();
        TextView bar = (TextView) home.findViewById(R.id.brandx_activity_home_text_view_connection_status);
        // Until chat is up (here: reported down again, whatever the real login has done so far).
        SipStatusNotifier.getInstance(app).setXmppConnected(false);
        Host.waitFor(() -> home.getString(R.string.brandx_string_label_status_connecting_ellipsis).equals(bar.getText().toString()));

        // The engine stand-in registers SIP; the XMPP login reports itself through SipStatusNotifier.
        SipStatusNotifier.getInstance(app).setXmppConnected(true);
        Host.waitFor(() -> home.getString(R.string.brandx_string_label_status_connected).equals(bar.getText().toString()));
        // Advancing the main looper 2400 ms lets the bar's delayed hide run after "connected".
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());

        // A null active network plus the connectivity broadcast makes the bar show "no connection"
        // again within 400 ms.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(home.getString(R.string.brandx_string_label_status_no_connection), bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void searchFromTheContactsTabFiltersTheShownPageUntilClearedOrClosed() {
        // Two groups are inserted before Home opens, so the groups list starts with two rows.
        for (String name : new String[] {"Family", "Work"}) {
            ContentValues group = new ContentValues();
            group.put("_id", name.toLowerCase() + "@groups.example");
            group.put("display_name", name);
            app.getContentResolver().insert(GroupsProvider.CONTENT_URI, group);
        }
        HomeActivity home = home();
        // Tab 2 is the contacts tab; the groups header then switches its list to groups.
        home.mTabLayout.getTabAt(2).select();
        Host.idle();
        home.findViewById(R.id.brandx_fragment_contacts_tab_radio_button_groups_header).performClick();
        Host.idle();
        ListView groups = (ListView) home.findViewById(R.id.brandx_fragment_groups_item_list_listview_directory);
        Host.waitFor(() -> groups.getAdapter().getCount() == 2);

        assertTrue(shadowOf(home).clickMenuItem(R.id.brandx_menu_contacts_tab_action_search));
        View searchBar = home.findViewById(R.id.brandx_activity_home_linear_layout_searchbar);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        ((EditText) home.findViewById(R.id.brandx_activity_home_edit_text_search)).setText("fam");
        // The filter is posted after the text change, so 200 ms on the main looper lets it run;
        // "fam" leaves only Family.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> groups.getAdapter().getCount() == 1);

        // Clearing the text restores both rows but keeps the search bar open.
        home.findViewById(R.id.brandx_activity_home_image_view_search_clear).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, searchBar.getVisibility());

        // The back arrow closes the search bar and shows the action bar again.
        home.findViewById(R.id.brandx_activity_home_image_view_search_back).performClick();
        Host.idle();
        assertEquals(View.GONE, searchBar.getVisibility());
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void profileDrawerShowsPictureAndVirtualNumberAndOpensEachEntry() throws Exception {
        // Has its own number because it changes the user's profile at the server.
        number = "+639170000401";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG uploaded as the profile picture, so a width of 8 identifies it in the drawer.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HostRunner.server().setProfile(number, null, "Ann", "Cruz", HostRunner.server().putMedia(png.toByteArray(), "me.png", "image/png"));
        HomeActivity home = home();
        String virtualNumber = HostRunner.server().virtualNumber(number);
        // The get-number entry is already visible before the drawer is opened.
        assertEquals(View.VISIBLE, home.findViewById(R.id.brandx_view_profile_drawer_layout_get_number).getVisibility());

        // Opened without the slide, which needs frames drawn.
        ((DrawerLayout) home.findViewById(R.id.brandx_activity_home_drawer_layout)).openDrawer(Gravity.LEFT, false);
        Host.waitFor(() -> home.findViewById(R.id.brandx_view_profile_drawer_layout_number).getVisibility() == View.VISIBLE);
        assertEquals(virtualNumber,
                ((TextView) home.findViewById(R.id.brandx_view_profile_drawer_textview_virtual_number)).getText().toString());
        ImageView picture = (ImageView) home.findViewById(R.id.brandx_view_profile_drawer_imageview_profile_picture);
        // Picasso hands over finished images in batches, 200 ms apart on the app's clock.
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8;
        });

        int[] entries = {R.id.brandx_view_profile_drawer_linearlayout_purchase_package,
                R.id.brandx_view_profile_drawer_linearlayout_check_balance, R.id.brandx_view_profile_drawer_linearlayout_settings};
        Class<?>[] screens = {PurchasePackagesActivity.class, CreditDetailsActivity.class, SettingsActivity.class};
        // entries and screens are paired by index; each click must start the matching activity.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // The voucher entry shows an EPinDialog instead of starting an activity.
        home.findViewById(R.id.brandx_view_profile_drawer_linearlayout_voucher).performClick();
        Host.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EPinDialog);
    }

    @Test
    public void bulletinsFromTheServerOpenTheBulletinBoard() {
        // The bulletin is removed in the finally block, so later tests do not see it even if the
        // wait fails.
        HostRunner.server().addBulletin("android", HostRunner.server().url() + "/none.png", "https://example.com/promo");
        try {
            home();
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BulletinBoardDialog);
        } finally {
            HostRunner.server().clearBulletins();
        }
        ViewPager pages = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.brandx_view_bulletin_board_viewpager);
        // One pager page per bulletin served.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void bannerHidesWhileSomeAvailmentHasNoFreeCredits() {
        number = "+639170000402";
        // With one of the two availments lacking free credits, the banner is expected to hide.
        HostRunner.server().availPackage(number, "talk_starter_30", true);
        HostRunner.server().availPackage(number, "talk_plus_100", false);
        ActivityController<HomeActivity> home = running();
        View banner = home.get().findViewById(R.id.brandx_activity_home_adview_banner);
        Host.waitFor(() -> banner.getVisibility() == View.GONE);

        // Leaving only an availment with free credits, the resume makes Home check again, and the
        // banner shows.
        HostRunner.server().clearAvailments(number);
        HostRunner.server().availPackage(number, "talk_starter_30", true);
        home.pause().resume();
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Home was built by running, so the test takes it through its end itself.
        home.pause().stop().destroy();
    }

    @Test
    public void missedCallActionsReachARunningHome() {
        ActivityController<HomeActivity> home = running();
        // The missed-call-logs action switches the pager to item 1, the call log.
        home.newIntent(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_GO_TO_MISSED_CALL_LOGS));
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.brandx_activity_home_viewpager)).getCurrentItem());

        // The number extra becomes a thread intent whose jid is that number at the messenger
        // domain.
        home.newIntent(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_GO_TO_THREAD_FROM_MISSED_CALL)
                .putExtra(HomeActivity.ACTION_GO_TO_THREAD_FROM_MISSED_CALL, "+639170000002"));
        Intent thread = next();
        assertEquals(ConversationThreadFragmentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("+639170000002@sip.messenger.example", thread.getStringExtra("jid"));
        home.pause().stop().destroy();
    }

    @Test
    public void homeRegistersForPushAndAnEmptyStoredNumberLogsOutAndUnregisters() {
        Users.waitForLogin(home()); // the login's resend service is not to log in after the number is gone
        Host.waitFor(() -> HostRunner.server().pushRegistrations().containsKey(DEVICE));
        // With the stored number emptied, launching Home again opens the splash screen, clears the
        // logged-in flag and removes the device's push registration.
        AppPreferences.getInstance(app).setInputNumber("");
        Host.launch(new Intent(app, HomeActivity.class));
        assertEquals(SplashScreenActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance(app).isLoggedIn());
        Host.waitFor(() -> !HostRunner.server().pushRegistrations().containsKey(DEVICE));
    }
}
