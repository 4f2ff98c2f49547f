/*
 * Exercises session analytics end to end against HostRunner's server. Home's lifecycle and a
 * drawer click produce stored sessions, views and events, and the alarm-driven sender posts them
 * as reports. Every test signs in through AppPreferences first, then drives either HomeActivity or
 * the shared Analyzer directly. Because rows are written and sent off the test thread, each check
 * polls the event, session and username DAOs through Host.waitFor. eventsSentFor decodes what the
 * server received, and sessionsWith filters the sessions stored under the empty user name.
 */
package com.selvarex.talk2.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.selvarex.analytics.data.EventDAO;
import com.selvarex.analytics.data.SessionDAO;
import com.selvarex.analytics.data.UsernamesDAO;
import com.selvarex.analytics.main.Analyzer;
import com.selvarex.analytics.models.AnalyticsSession;
import com.selvarex.analytics.network.AnalyticsRequestManager;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.AlarmHost;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application-wide Analyzer. The direct tests start sessions on it with a bare Activity
     * and a user name, without opening any screen.
     */
    private final Analyzer analyzer = TalkApplication.getInstance().sessionAnalytics;

    @Before
    public void signIn() {
        // Stores a logged-in number registered at the server, together with the password and token
        // the server returns for it, so Home runs as it does for a signed-in user.
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setLoggedIn(true);
        prefs.setInputNumber("+639170000012");
        prefs.setPassword(HostRunner.server().registerUser("+639170000012"));
        prefs.setXYapToken(HostRunner.server().token("+639170000012"));
    }

    /** Home opens a session and a view; a drawer click logs an event; Home's stop closes the view. */
    private void visitHomeAndOpenSettings() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.brandx_view_profile_drawer_linearlayout_settings).performClick();
        // The controller is paused and stopped but never destroyed, so the activity outlives the
        // view that the stop closes.
        home.pause().stop();
    }

    @Test
    public void screenStartAndStopRecordASessionWithItsViewAndEvents() {
        visitHomeAndOpenSettings();
        // Polled because the session rows are written asynchronously; the same filter is run again
        // afterwards to read the stored row.
        Host.waitFor(() -> !sessionsWith("HomeActivity", "SETTINGS-Clicks").isEmpty());
        // The empty user name shows that Home's sessions are stored under "", not under the
        // signed-in number.
        assertEquals("", sessionsWith("HomeActivity", "SETTINGS-Clicks").get(0).userName);
        // The event also goes to the log under the tag "Answers"; startsWith allows text after the
        // event name.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(l -> l.msg.startsWith("SETTINGS-Clicks")));
    }

    @Test
    public void theAlarmSendsTheStoredReportToTheCollectorAndClearsTheSentEvents() {
        visitHomeAndOpenSettings();
        // Waiting for the stored event first ensures the alarm has something to send.
        Host.waitFor(() -> !new EventDAO(app).getEventsOfUser("").isEmpty());
        // Forty minutes on AlarmHost's clock is enough here for the report alarm to fire.
        AlarmHost.passTime(Duration.ofMinutes(40));
        Host.waitFor(() -> HostRunner.server().analyticsEventNames().contains("SETTINGS-Clicks"));
        // Once the server has the event, the events stored under "" are expected to be deleted.
        Host.waitFor(() -> new EventDAO(app).getEventsOfUser("").isEmpty());
    }

    @Test
    public void withoutANetworkTheStoredRowsAreKept() {
        analyzer.startSession(new Activity(), "carol");
        analyzer.logEvent("CAROL-EVENT");
        Host.waitFor(() -> !new EventDAO(app).getEventsOfUser("carol").isEmpty());
        // setProperty returns the previous value, which is kept so the finally block can restore
        // it; loopback port 1 makes the POST fail to connect.
        String server = System.setProperty("talk2.server", "http://127.0.0.1:1");
        try {
            // A failed send returns false; the two zero arguments are passed as they stand.
            assertFalse(new AnalyticsRequestManager(app, "ANALYTICS_APP_ID").sendAnalyticsToServer("carol", 0, 0));
        } finally {
            System.setProperty("talk2.server", server);
        }
        // After the failure, carol's single event and single session are both still stored.
        assertEquals(1, new EventDAO(app).getEventsOfUser("carol").size());
        assertEquals(1, new SessionDAO(app).getNumOfSessionsOfUser("carol"));
    }

    @Test
    public void eachUserIsSentInOneReportAndOnlyTheCurrentUserStaysStored() {
        analyzer.startSession(new Activity(), "alice");
        // The payload map is sent as JSON, and eventsSentFor shows it as {"Package":"P1"}.
        analyzer.logEvent("ALICE-EVENT", Collections.singletonMap("Package", "P1"));
        // Starting bob's session after alice's leaves alice with a stored report of her own, so
        // the alarm sends two reports.
        analyzer.startSession(new Activity(), "bob");
        analyzer.logEvent("BOB-EVENT");
        Host.waitFor(() -> !new EventDAO(app).getEventsOfUser("bob").isEmpty());
        AlarmHost.passTime(Duration.ofMinutes(40));
        // Done once alice's username row is gone and bob's events are cleared; bob, the current
        // user, keeps his username row.
        Host.waitFor(() -> !new UsernamesDAO(app).getUsernames().contains("alice")
                && new EventDAO(app).getEventsOfUser("bob").isEmpty());

        assertEquals("[ALICE-EVENT {\"Package\":\"P1\"}]", eventsSentFor("alice"));
        assertEquals("[BOB-EVENT {}]", eventsSentFor("bob"));
        // Bob's session stays stored after his events are sent, because he is still the current
        // user.
        assertEquals(1, new SessionDAO(app).getNumOfSessionsOfUser("bob"));
    }

    @Test
    public void anEventLoggedWhileTheReportIsOnItsWayStaysForTheNextReport() throws Exception {
        UsernamesDAO usernames = new UsernamesDAO(app);
        usernames.getUsernames().forEach(usernames::deleteUsername); // dave's is the only report
        analyzer.startSession(new Activity(), "dave");
        analyzer.logEvent("DAVE-SENT");
        Host.waitFor(() -> !new EventDAO(app).getEventsOfUser("dave").isEmpty());
        // The server now holds each POST until releaseRequests, so the report is fixed while a
        // later event is logged.
        HostRunner.server().holdRequests();
        // Runs on its own thread because the call blocks on the held POST; its result is checked
        // through the server and the DAO, not through the return value.
        Thread send = new Thread(() -> new AnalyticsRequestManager(app, "ANALYTICS_APP_ID").sendAnalyticsToServer("dave", 0, 0));
        send.start();
        // the report is built once the sender waits in its POST
        Host.waitFor(() -> Arrays.stream(send.getStackTrace()).anyMatch(f -> f.getMethodName().equals("makeHttpPostReq")));
        analyzer.logEvent("DAVE-LATER");
        // Two stored events confirm that DAVE-LATER was written while the POST was held.
        Host.waitFor(() -> new EventDAO(app).getEventsOfUser("dave").size() == 2);
        HostRunner.server().releaseRequests();
        // join makes sure the send, including its deletion of sent rows, has finished before the
        // checks run.
        send.join();
        assertEquals("[DAVE-SENT {}]", eventsSentFor("dave"));
        List<String> kept = new ArrayList<>();
        new EventDAO(app).getEventsOfUser("dave").forEach(e -> kept.add(e.event));
        // Only the event that went into the report is deleted; the later one stays for the next
        // report.
        assertEquals(List.of("DAVE-LATER"), kept);
    }

    /** The events of the one report the collector received for the user, as "name payload". */
    private String eventsSentFor(String user) {
        // Walks each received report whose "zl" field equals the user, then its "s" sessions, then
        // each session's "e" events, joining each event's "e" name and "p" payload with a space.
        // For example, bob's report yields "[BOB-EVENT {}]".
        List<Object> events = new ArrayList<>();
        HostRunner.server().analyticsReports().stream().filter(r -> user.equals(r.get("zl"))).forEach(r -> {
            for (Object s : (List<?>) r.get("s")) {
                for (Object e : (List<?>) ((Map<?, ?>) s).get("e")) events.add(((Map<?, ?>) e).get("e") + " " + ((Map<?, ?>) e).get("p"));
            }
        });
        return events.toString();
    }

    private List<AnalyticsSession> sessionsWith(String page, String event) {
        // Loads every session stored under the empty user name and drops any that lacks either a
        // view of the page or an event of that name. An empty result means no such session is
        // stored yet.
        List<AnalyticsSession> sessions = new SessionDAO(app).getSessionsOfUser("");
        sessions.removeIf(s -> s.views.stream().noneMatch(v -> v.page.equals(page))
                || s.events.stream().noneMatch(e -> e.event.equals(event)));
        return sessions;
    }
}
