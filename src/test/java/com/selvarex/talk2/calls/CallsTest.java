/*
 * Drives calling from Home against the HostRunner server and the LinphoneCoreImpl returned by
 * current(). The tests cover registration, the dial pad, placed and incoming calls, refusals by
 * SIP status, rating, the call log, the missed-call notice and loss of network. Each test signs in
 * and opens Home through open, which builds every activity with Robolectric and records its
 * controller in screens; next brings up whatever intent the app starts. The core is used both to
 * inject events (incoming calls, failures, hang-ups) and to read back what the app asked of it.
 * closeScreens tears the recorded activities down after each test.
 */
package com.selvarex.talk2.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.activity.CallScreenActivity;
import com.selvarex.talk2.calls.activity.DialPadActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.SipStatusNotifier;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.contacts.activity.ContactDetailsActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.purchase.activity.PurchasePackagesActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCoreImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Calls: a signed-in user registers with the SIP engine, dials, receives and ends calls. */
@RunWith(HostRunner.class)
public class CallsTest {
    /**
     * ME is the signed-in number. PEER is the number dialled and the caller of injected calls, and
     * the core reports it back as the SIP user name.
     */
    private static final String ME = "+639170000001", PEER = "+639170000002";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through open, in start order. Index 0 is Home, which the recreate and
     * no-credits tests reach directly.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Set by signIn and null until then; the remaining steps inject events into this core and read
     * results from it.
     */
    private LinphoneCoreImpl core;
    private HomeActivity home;

    /** Stops the screens as Android does when the task closes, so none listens into the next test. */
    @After
    public void closeScreens() {
        // Runs newest first, so each screen is paused and destroyed before the screens beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void registersWithStoredNumberAndPasswordAndBarShowsConnected() throws Exception {
        // Chat is up.
        SipStatusNotifier.getInstance(app).setXmppConnected(true);
        // XMPP is marked connected before signIn, so the status bar can reach "connected" once SIP
        // registers.
        signIn(true);
        // The identity is built from ME and the SIP domain. The password is compared with the
        // stored one to show that registration uses the stored credentials.
        assertEquals("sip:" + ME + "@sip.provider.example", core.getDefaultProxyConfig().getIdentity());
        assertEquals(AppPreferences.getInstance(app).getPassword(), core.getAuthInfosList()[0].getPassword());
        Host.waitFor(() -> Host.visibleTexts(home).contains(app.getString(R.string.brandx_string_label_status_connected)));
    }

    @Test
    public void dialPadKeysDeleteSmsAndAddContact() throws Exception {
        signIn(true);
        Activity pad = dialPad();
        TextView input = (TextView) pad.findViewById(R.id.brandx_activity_textview_dialpad_input);
        type(pad, "09170000002");
        click(pad, R.id.brandx_view_dialpad_imagebutton_delete);
        // One delete removes the last typed digit: "09170000002" becomes "0917000000".
        assertEquals("0917000000", input.getText().toString());
        type(pad, "2");
        click(pad, R.id.brandx_view_dialpad_imagebutton_sms);
        Intent thread = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationThreadFragmentActivity.class.getName(), thread.getComponent().getClassName());
        // The local number typed on the pad is converted to the +63 form, so "09170000002" becomes
        // PEER, and the messenger domain is appended.
        assertEquals(PEER + "@sip.messenger.example", thread.getStringExtra("jid"));
        click(pad, R.id.brandx_activity_dialpad_button_add_contact);
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The contact insert receives the digits exactly as typed, without the conversion used for
        // the jid.
        assertEquals("09170000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // A long press on delete clears the whole input before "+*#" is typed.
        pad.findViewById(R.id.brandx_view_dialpad_imagebutton_delete).performLongClick();
        type(pad, "+*#");
        assertEquals("+*#", input.getText().toString());
        click(pad, R.id.brandx_view_dialpad_imagebutton_answer);
        assertEquals(app.getString(R.string.error_number_invalid), ShadowToast.getTextOfLatestToast());
        // "+*#" is rejected with a toast and no call screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void placedCallShowsNumberAndTimerOnceConnected() throws Exception {
        signIn(true);
        Activity screen = call(dialPad(), "09170000002");
        // The dialled local number reaches the core as PEER at the SIP domain.
        assertEquals(PEER, core.getCurrentCall().getRemoteAddress().getUserName());
        assertEquals("sip.provider.example", core.getCurrentCall().getRemoteAddress().getDomain());
        assertTrue(Host.visibleTexts(screen).contains(PEER));
        waitConnected(screen);
        // Five seconds on the shadow clock should show as 00:05 once the screen's timer updates
        // run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Host.waitFor(() -> Host.visibleTexts(screen).contains("00:05"));
        click(screen, R.id.brandx_activity_call_screen_imagebutton_reject);
        // Ending the call at 5 s finishes the screen at once, without showing a rating dialog.
        assertTrue("a call under 30 s ends without rating", screen.isFinishing());
        Host.waitFor(() -> core.getCurrentCall() == null);
    }

    @Test
    public void incomingCallOpensCallScreenWithAnswerAndReject() throws Exception {
        signIn(true);
        // The injected call makes the app start CallScreenActivity by itself, and next picks it
        // up.
        core.injectIncomingCall(PEER);
        Activity screen = next();
        assertEquals(CallScreenActivity.class, screen.getClass());
        assertTrue(Host.visibleTexts(screen).contains(app.getString(R.string.brandx_string_call_screen_incoming_call)));
        assertTrue(Host.visibleTexts(screen).contains(PEER));
        assertTrue(screen.findViewById(R.id.brandx_activity_call_screen_imagebutton_answer).isShown());
        click(screen, R.id.brandx_activity_call_screen_imagebutton_reject);
        Host.waitFor(() -> core.getCurrentCall() == null && screen.isFinishing());
    }

    @Test
    public void callScreenAnswersMutesUsesSpeakerSendsTonesAndEnds() throws Exception {
        Activity screen = answeredCall();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(screen, R.id.brandx_activity_call_screen_togglebutton_mute);
        click(screen, R.id.brandx_activity_call_screen_togglebutton_speaker);
        // Both toggles are checked through AudioManager, so the buttons must change the system
        // audio state, not only their own state.
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        click(screen, R.id.brandx_activity_call_screen_button_open_dialpad);
        click(screen, R.id.brandx_view_dialpad_linearlayout_dial_5);
        click(screen, R.id.brandx_view_dialpad_linearlayout_dial_pound);
        // Each in-call key both sends a DTMF tone through the core and appends to the input view,
        // giving "5#" in each place.
        Host.waitFor(() -> "5#".equals(core.getSentDtmfs()));
        assertEquals("5#", ((TextView) screen.findViewById(R.id.brandx_activity_textview_dialpad_input)).getText().toString());
        click(screen, R.id.brandx_view_dialpad_imagebutton_reject);
        Host.waitFor(() -> core.getCurrentCall() == null && screen.isFinishing());
    }

    @Test
    public void refusedCallsShowWhatTheirCodeShows() throws Exception {
        signIn(true);
        Activity pad = dialPad();
        // Each row pairs the SIP status the next call fails with and the dialog title expected for
        // it; 408 and 481 share the offline title.
        int[][] dialogs = {
                {486, R.string.brandx_string_user_is_busy_title},
                {403, R.string.brandx_string_network_not_supported_title},
                {408, R.string.brandx_string_user_is_offline_title},
                {481, R.string.brandx_string_user_is_offline_title}};
        for (int[] refusal : dialogs) {
            core.failNextCall(refusal[0]);
            call(pad, PEER);
            Host.waitFor(() -> app.getString(refusal[1]).equals(latestDialogTitle()));
            // Every dialog except the final 481 one is dismissed, so the next call shows a fresh
            // dialog; the offline dialog stays open for its positive button below.
            if (refusal[0] != 481) {
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        }
        // The offline dialog offers to call the mobile number instead (the call forced to the network).
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button starts a new call screen, which dials PEER again.
        Activity redial = next();
        Host.waitFor(() -> core.getCurrentCall() != null);
        assertEquals(PEER, core.getCurrentCall().getRemoteAddress().getUserName());
        waitConnected(redial);
        // A failure after the call is established shows a connection-timeout dialog, unlike the
        // 503 before connection below.
        core.failCurrentCall(503);
        Host.waitFor(() -> app.getString(R.string.brandx_string_connection_timeout_title).equals(latestDialogTitle()));
        // Service unavailable before the call was established: the screen just closes, the service toasts.
        core.failNextCall(503);
        Activity unavailable = call(pad, PEER);
        Host.waitFor(unavailable::isFinishing);
        Host.waitFor(() -> app.getString(R.string.brandx_string_title_cannot_make_call).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ratingOnlyAfterThirtySeconds() throws Exception {
        signIn(true);
        Activity screen = call(dialPad(), PEER);
        waitConnected(screen);
        // Thirty-one seconds crosses the 30 s threshold, so a remote hang-up opens the rating
        // dialog instead of closing the screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Host.waitFor(() -> Host.visibleTexts(screen).contains("00:31"));
        core.remoteHangUp();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.brandx_dialog_call_rating_ratingbar)).setRating(4);
        // Four stars map to the "good" description.
        assertEquals(app.getString(R.string.brandx_string_call_rating_good),
                ((TextView) rating.findViewById(R.id.brandx_dialog_call_rating_textview_rating_description)).getText().toString());
        // The screen stays open until the rating is submitted, and finishes once it is.
        assertFalse(screen.isFinishing());
        rating.findViewById(R.id.brandx_dialog_call_rating_button_submit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callLogListsEndedCallsNewestFirstAndMissedCallIsNotified() throws Exception {
        Activity screen = answeredCall();
        core.remoteHangUp();
        Host.waitFor(screen::isFinishing);
        // The first call was answered and becomes an inbound entry; this second call is never
        // answered, so it becomes a missed call and is listed first as the newest.
        core.injectIncomingCall("+639170000003");
        next();
        core.remoteHangUp();
        home.mTabLayout.getTabAt(1).select();
        ListView list = (ListView) home.findViewById(R.id.brandx_fragment_call_log_listview_container);
        // Polled because the call log is loaded asynchronously.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+639170000003", text(newest, R.id.brandx_list_item_call_log_text_view_display_number));
        assertEquals(app.getString(R.string.brandx_string_call_logs_missed_call),
                text(newest, R.id.brandx_list_item_call_log_text_view_display_type));
        assertEquals(app.getString(R.string.brandx_string_call_logs_inbound_call),
                text(list.getAdapter().getView(1, null, list), R.id.brandx_list_item_call_log_text_view_display_type));
        // The missed-call notification, read by the id it is posted under, has two actions and the
        // caller's number as its text.
        Notification missed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9122);
        assertEquals(2, missed.actions.length);
        assertEquals("+639170000003", shadowOf(missed).getContentText().toString());
        // Tapping the unknown number's row opens contact details with that number passed as
        // unknown_contact_number.
        newest.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("+639170000003", details.getStringExtra("unknown_contact_number"));
    }

    /** Home built again, as after a rotation, still lists the calls that its loader had read. */
    @Test
    public void callLogStillListsCallsWhenHomeIsRecreated() throws Exception {
        Activity screen = answeredCall();
        core.remoteHangUp();
        Host.waitFor(screen::isFinishing);
        home.mTabLayout.getTabAt(1).select();
        ListView list = (ListView) home.findViewById(R.id.brandx_fragment_call_log_listview_container);
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        // recreate on Home's controller yields a new HomeActivity; from here the old home
        // reference is no longer used.
        HomeActivity again = (HomeActivity) screens.get(0).recreate().get();
        again.mTabLayout.getTabAt(1).select();
        ListView shown = (ListView) again.findViewById(R.id.brandx_fragment_call_log_listview_container);
        // The adapter can be null until the recreated fragment binds its list.
        Host.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
    }

    @Test
    public void noCreditsRefusalPromptsOnceToViewPackages() throws Exception {
        signIn(true);
        // A 402 refusal finishes the call screen; the prompt appears on Home's next resume.
        core.failNextCall(402);
        Activity screen = call(dialPad(), PEER);
        Host.waitFor(screen::isFinishing);
        ActivityController<? extends Activity> homeScreen = screens.get(0);
        homeScreen.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.brandx_string_label_generic_no_credits_dialog_message), shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(PurchasePackagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clearing ShadowAlertDialog's record means a null after the second resume shows the
        // prompt is not repeated.
        ShadowAlertDialog.reset();
        homeScreen.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void callingWithoutNetworkSaysNetworkUnreachable() throws Exception {
        // The network is lost before sign-in, so signIn(false) does not wait for a registration
        // that cannot happen.
        loseNetwork();
        signIn(false);
        Activity pad = dialPad();
        type(pad, PEER);
        click(pad, R.id.brandx_view_dialpad_imagebutton_answer);
        // The message appears on the pad itself, and no call screen starts.
        assertTrue(Host.visibleTexts(pad).contains(app.getString(R.string.brandx_string_label_network_unreachable)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callingWhileUnregisteredSaysCannotMakeCall() throws Exception {
        signIn(true);
        loseNetwork();
        // Waits until the proxy config reports the registration lost.
        Host.waitFor(() -> !core.getDefaultProxyConfig().isRegistered());
        Activity pad = dialPad();
        type(pad, PEER);
        click(pad, R.id.brandx_view_dialpad_imagebutton_answer);
        // When registered earlier but not now, a dialog titled "cannot make call" is shown instead
        // of the pad's message.
        assertEquals(app.getString(R.string.brandx_string_title_cannot_make_call), latestDialogTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A signed-in user (as HomeScreenTest) who has granted the app's permissions, on Home. */
    private void signIn(boolean registered) throws Exception {
        // Grants every permission the manifest requests, read through GET_PERMISSIONS, so no
        // permission check blocks Home or the call screens.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setLoggedIn(true);
        prefs.setInputNumber(ME);
        prefs.setPassword(HostRunner.server().registerUser(ME));
        prefs.setXYapToken(HostRunner.server().token(ME));
        core = LinphoneCoreImpl.current();
        home = (HomeActivity) open(new Intent(app, HomeActivity.class));
        // With registered false there is no wait, for the case where registration can never
        // succeed.
        if (registered) {
            Host.waitFor(() -> core.getDefaultProxyConfig() != null && core.getDefaultProxyConfig().isRegistered());
        }
    }

    /** A signed-in user answers a call from PEER. */
    private Activity answeredCall() throws Exception {
        signIn(true);
        core.injectIncomingCall(PEER);
        Activity screen = next();
        click(screen, R.id.brandx_activity_call_screen_imagebutton_answer);
        waitConnected(screen);
        return screen;
    }

    /** Android reports that the network is gone. */
    private void loseNetwork() {
        // A null active network plus the connectivity broadcast is how the app learns of the loss;
        // idling lets the receivers run before the next step.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }

    /** The call-log tab's floating button opens the dial pad. */
    private Activity dialPad() {
        // Tab 1 is the call log; the floating button opens a different screen for each tab.
        home.mTabLayout.getTabAt(1).select();
        click(home, R.id.brandx_activity_home_floating_action_button);
        Activity pad = next();
        assertEquals(DialPadActivity.class, pad.getClass());
        return pad;
    }

    private Activity call(Activity pad, String number) {
        // A long press on delete clears any earlier number, so repeated calls from one pad start
        // from an empty input.
        pad.findViewById(R.id.brandx_view_dialpad_imagebutton_delete).performLongClick();
        type(pad, number);
        click(pad, R.id.brandx_view_dialpad_imagebutton_answer);
        return next();
    }

    private void type(Activity pad, String keys) {
        for (char key : keys.toCharArray()) {
            // '+' has no key of its own and is typed by long-pressing 0; every other character is
            // found by the view tag equal to it, so '*' finds the view tagged "*".
            if (key == '+') {
                pad.findViewById(R.id.brandx_view_dialpad_linearlayout_dial_0).performLongClick();
            } else {
                pad.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
            }
        }
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the main-looper work the click posted, so callers see its effects at once.
        Host.idle();
    }

    private static void waitConnected(Activity screen) {
        Host.waitFor(() -> screen.findViewById(R.id.brandx_activity_call_screen_togglebutton_mute).isEnabled());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists or the latest one is dismissed; callers compare with
        // expected.equals(...), so null is simply a mismatch.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    /** The activity the app starts next, brought up as the system would. */
    private Activity next() {
        // peek waits without consuming the intent; getNextStartedActivity then removes it, so the
        // following next sees the intent after it.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // Builds the activity class named by the intent's component, passing the intent, and
            // runs setup to take it through create, start and resume as the system would.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
