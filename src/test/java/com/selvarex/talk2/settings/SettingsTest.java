package com.selvarex.talk2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.selvarex.stubs.server.WebStandIn;
import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.activity.CallScreenActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Phone;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.offline.activity.OfflineModeActivity;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.settings.activity.LicensesActivity;
import com.selvarex.talk2.settings.activity.SettingsActivity;
import com.selvarex.talk2.share.activity.ShareActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;
import com.selvarex.talk2.updater.UpdaterActivity;

import org.junit.Before;
import org.linphone.core.LinphoneCoreImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class SettingsTest {

    /**
     * Every test signs in as this number, and the server's virtual-number settings are keyed by
     * it.
     */
    private static final String NUMBER = "+639170000011";
    private final WebStandIn server = HostRunner.server();
    private Application app;
    private AppPreferences prefs;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // Clears any update record for this package, so a leftover one cannot send screens to the
        // updater.
        server.clearUpdate(app.getPackageName());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        prefs.setLoggedIn(true);
        prefs.setInputNumber(NUMBER);
        // registerUser's return value becomes the stored password, and the token is then read for
        // the same number.
        prefs.setPassword(server.registerUser(NUMBER));
        prefs.setXYapToken(server.token(NUMBER));
    }

    private Activity open(Class<? extends Activity> screen) {
        return Host.launch(new Intent(app, screen));
    }

    /**
     * Idles first so any start the click posted has run. Robolectric's getNextStartedActivity then
     * takes the next started intent off its queue, or returns null when there is none.
     */
    private Intent nextStarted() {
        Host.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsShowVersionAndNumberAndOpenTheirScreens() {
        Activity settings = open(SettingsActivity.class);
        assertEquals(NUMBER, ((TextView) settings.findViewById(R.id.brandx_activity_settings_text_view_registered_number)).getText().toString());
        // Only checks that the version text contains 3.0.
        assertTrue(((TextView) settings.findViewById(R.id.brandx_activity_settings_text_view_talk2_version)).getText().toString().contains("3.0"));

        settings.findViewById(R.id.brandx_activity_settings_layout_view_tutorial).performClick();
        Intent tutorial = nextStarted();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The default true means a pass needs the extra set to false explicitly.
        assertFalse(tutorial.getBooleanExtra("Intent Key Should Open Home Activity", true));

        settings.findViewById(R.id.brandx_activity_settings_layout_show_licenses).performClick();
        assertEquals(LicensesActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Without a virtual number the share entry is disabled; with one it opens the share screen.
        assertFalse(settings.findViewById(R.id.brandx_activity_settings_layout_share_talk2_number).isEnabled());
        // The virtual number is stored first, then Settings is opened again so the new screen
        // reads it.
        prefs.setVirtualNumber("+632855000001");
        settings = open(SettingsActivity.class);
        settings.findViewById(R.id.brandx_activity_settings_layout_share_talk2_number).performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareShowsVirtualNumberAppsAndCopies() {
        server.setVirtualNumber(NUMBER, "+632855000002");
        // Adds eight share apps; index 5 is labelled Messages and has package app.sender5.
        for (int i = 0; i < 8; i++) {
            Phone.addShareApp(i == 5 ? "Messages" : "Sender " + i, "app.sender" + i);
        }
        Activity share = open(ShareActivity.class);
        final TextView content = (TextView) share.findViewById(R.id.brandx_activity_share_text_view_shared_content);
        // Each poll advances the main looper's clock by one second, so delayed work the screen
        // posts runs before visibility is checked.
        Host.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); return content.isShown(); });
        assertEquals("+632855000002", content.getText().toString());
        GridView apps = (GridView) share.findViewById(R.id.brandx_activity_share_grid_view_apps);
        // Only 6 of the 8 apps show at first.
        assertEquals(6, apps.getAdapter().getCount());
        assertEquals("app.sender5", ((ResolveInfo) apps.getAdapter().getItem(0)).activityInfo.packageName); // the preferred app first
        share.findViewById(R.id.brandx_activity_share_button_see_more).performClick();
        // See more lists all 8.
        assertEquals(8, apps.getAdapter().getCount());

        // Lets pending work finish before the tap copies the number.
        Host.idle();
        content.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap must place the shown number on the clipboard.
        assertEquals("+632855000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareShowsFailureWithoutVirtualNumberAndRetries() {
        // With no virtual number on the server, the failure view must show.
        server.setVirtualNumber(NUMBER, null);
        Activity share = open(ShareActivity.class);
        final View failed = share.findViewById(R.id.brandx_activity_share_linear_layout_failed_indicator);
        // The screen fetches in onCreate and again in onStart; a late answer to either would store
        // the empty number again after the retry's answer.
        Host.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return failed.isShown() && ApiRequester.getInstance().pendingCalls.isEmpty(); });

        // The new number is set before Retry, so Retry's fetch returns it.
        server.setVirtualNumber(NUMBER, "+632855000003");
        share.findViewById(R.id.brandx_activity_share_button_retry).performClick();
        final TextView content = (TextView) share.findViewById(R.id.brandx_activity_share_text_view_shared_content);
        Host.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); return content.isShown(); });
        assertEquals("+632855000003", content.getText().toString());
    }

    @Test
    public void shareShowsFailureWhenIdentitiesCannotBeReached() {
        // An offline server makes the fetch fail; the finally restores it even if the wait times
        // out.
        server.setOffline(true);
        try {
            Activity share = open(ShareActivity.class);
            final View failed = share.findViewById(R.id.brandx_activity_share_linear_layout_failed_indicator);
            Host.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); return failed.isShown(); });
        } finally {
            server.setOffline(false);
        }
    }

    @Test
    public void licencesShowTheAssetPage() {
        Activity licences = open(LicensesActivity.class);
        WebView page = (WebView) licences.findViewById(R.id.brandx_activity_license_webview_content);
        // Licences load from a bundled asset page.
        assertEquals("file:///android_asset/html/licenses.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void exitGoesOfflineUntilTheUserGoesOnline() {
        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.brandx_activity_settings_layout_exit).performClick();
        // Idling lets the confirmation dialog appear before its Continue is tapped.
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.brandx_dialog_go_offline_textview_continue).performClick();
        // Continue turns offline mode on and starts the offline screen.
        assertTrue(prefs.isInOfflineMode());
        assertEquals(OfflineModeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going offline also unregisters from GCM; the test waits for that DELETE to reach the
        // server.
        Host.waitFor(() -> server.requestLog().toString().contains("DELETE /vcm/v1/gcm/unregister"));

        // After a restart the launcher still opens offline mode.
        Activity offline = Host.follow(open(SplashScreenActivity.class));
        // Offline mode is kept in preferences, so launching Splash again ends on the offline
        // screen.
        assertEquals(OfflineModeActivity.class, offline.getClass());

        offline.findViewById(R.id.brandx_activity_offline_mode_button_go_online).performClick();
        // Go online clears the flag and sends the user back through Splash.
        assertFalse(prefs.isInOfflineMode());
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Going offline stops the services; going online again clears the task and brings new services
     * (Android destroys a service that has stopped itself), whose new SIP engine takes calls again.
     */
    @Test
    public void callsReachThePhoneAfterGoingOnlineAgain() {
        Screens screens = new Screens(new Intent(app, SettingsActivity.class));
        screens.top().findViewById(R.id.brandx_activity_settings_layout_exit).performClick();
        // Settles so the exit dialog is up before it is read.
        screens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.brandx_dialog_go_offline_textview_continue).performClick();
        screens.waitFor(() -> screens.top() instanceof OfflineModeActivity)
                .findViewById(R.id.brandx_activity_offline_mode_button_go_online).performClick();
        screens.waitFor(() -> screens.top() instanceof HomeActivity);
        assertNull("Back from Home leaves the app, as going online cleared the task", screens.back());

        // current() is read after going online, so the call is injected into the engine the new
        // services started.
        LinphoneCoreImpl.current().injectIncomingCall("+639170000003");
        // Reaching the call screen shows the new engine delivers calls.
        screens.waitFor(() -> screens.top() instanceof CallScreenActivity);
    }

    @Test
    public void mandatoryUpdateOpensUpdaterWithTheUpdateAddress() throws Exception {
        // Offering installed + 1 makes the server's update newer than the installed build.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.setUpdate(app.getPackageName(), installed + 1, 1, false, "http://127.0.0.1/app.apk");
        open(SettingsActivity.class);
        Host.waitFor(() -> server.requestLog().toString().contains("updates.json"));
        Host.idle();
        // A non-mandatory update is not recorded as mandatory and starts nothing from Settings.
        assertFalse(prefs.hasMandatoryUpdate());
        assertNull(nextStarted());

        // The same version, now marked mandatory.
        server.setUpdate(app.getPackageName(), installed + 1, 1, true, "http://127.0.0.1/app.apk");
        Activity splash = open(SplashScreenActivity.class);
        // Splash must record the mandatory update before being followed to the updater.
        Host.waitFor(prefs::hasMandatoryUpdate);
        Activity updater = Host.follow(splash);
        assertEquals(UpdaterActivity.class, updater.getClass());
        // Takes the log size before the tap; an equal size afterwards means tapping update made no
        // further server request.
        int checks = server.requestLog().size();
        updater.findViewById(R.id.brandx_activity_updater_button_update).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // The update button opens the server-given address as the intent's data.
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        assertEquals(checks, server.requestLog().size());
    }
}
