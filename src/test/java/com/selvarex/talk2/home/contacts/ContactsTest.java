/*
 * Robolectric tests of the Home screen's contacts and groups tabs and of ContactDetailsActivity,
 * run under HostRunner. Before each test a user is signed in and the permissions are granted. Each
 * test then seeds contacts, groups or preferences, launches a screen, and moves the main looper on
 * in 20 ms steps until the expected visible texts appear. It then asserts on row views, the
 * intents the app started, stored preferences, or the request log of the server that
 * HostRunner.server() returns.
 */
package com.selvarex.talk2.home.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.activity.CallScreenActivity;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.database.provider.GroupsProvider;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.group.activity.CreateGroupActivity;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.contacts.activity.ContactDetailsActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.ContactsHost;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class ContactsTest {

    private Application app;
    private AppPreferences prefs;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Tests write raw keys into prefs.prefs to seed state and read results back through the
        // AppPreferences getters.
        prefs = Users.signedIn("+639170000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Selects the tab at index 2 and runs one frame so that the selection takes effect before any
     * check reads the screen.
     */
    private HomeActivity contactsTab() {
        HomeActivity home = (HomeActivity) Host.launch(new Intent(app, HomeActivity.class));
        ((TabLayout) home.findViewById(R.id.brandx_activity_home_tablayout)).getTabAt(2).select();
        frame();
        return home;
    }

    /** Lets the time of a frame pass, so that the screen is laid out and drawn. */
    private static void frame() {
        // Runs each main-looper task that falls due within the next 20 ms of looper time; the real
        // clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs frames until the screen's visible texts pass the check. */
    private static void waitForScreen(Activity activity, Predicate<List<String>> check) {
        // Each poll first advances the looper by one frame, so posted and delayed work, such as
        // loaded list data, gets the chance to reach the screen between checks.
        Host.waitFor(() -> {
            frame();
            return check.test(Host.visibleTexts(activity));
        });
    }

    private static Predicate<List<String>> shows(String... texts) {
        // Passes only when the texts appear next to each other and in this order. For visible [A,
        // Ann Cruz, B, Ben Diaz], shows("A", "Ann Cruz") finds index 0 and passes, while
        // shows("Ann Cruz", "A") finds -1 and fails.
        return visible -> Collections.indexOfSubList(visible, Arrays.asList(texts)) >= 0;
    }

    private static View child(ListView list, int position, int id) {
        // position counts laid-out child rows, not adapter positions; the two agree only while the
        // list shows its first row at the top.
        return list.getChildAt(position).findViewById(id);
    }

    private static void search(HomeActivity home, String query) {
        shadowOf(home).clickMenuItem(R.id.brandx_menu_contacts_tab_action_search);
        ((EditText) home.findViewById(R.id.brandx_activity_home_edit_text_search)).setText(query);
        // Setting the text alone only queues the filtering; 200 ms of looper time lets work posted
        // with a shorter delay run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.brandx_toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private Activity details(String extra, String value) {
        // The one extra is either a contact id or an unknown number, and the screen takes its mode
        // from it.
        return Host.launch(new Intent(app, ContactDetailsActivity.class).putExtra(extra, value));
    }

    private Intent started() {
        // Each call removes one intent from the queue of started activities, so calls must follow
        // the order in which the app started them.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contactsTabListsContactsWithBuddiesMarked() {
        // Ben is added first but is expected second, so the list orders rows by name under letter
        // headers rather than by insertion.
        String ben = ContactsHost.add("Ben Diaz", "+639170000003");
        ContactsHost.add("Ann Cruz", "0917 000 0002");
        // The matched set holds Ann's number exactly as stored, so only her row's indicator should
        // show.
        prefs.prefs.edit().putStringSet("buddy_matched_numbers", new HashSet<>(Arrays.asList("0917 000 0002"))).commit();
        HomeActivity home = contactsTab();
        waitForScreen(home, shows("A", "Ann Cruz", "B", "Ben Diaz"));
        ListView list = (ListView) home.findViewById(R.id.brandx_fragment_contacts_item_list_listview_container);
        // The assertions expect child 0 to be Ann's row and child 1 Ben's, so the headers A and B
        // sit inside the rows rather than being separate list children.
        assertEquals(View.VISIBLE, child(list, 0, R.id.brandx_list_item_contact_image_view_buddy_match_indicator).getVisibility());
        assertEquals(View.INVISIBLE, child(list, 1, R.id.brandx_list_item_contact_image_view_buddy_match_indicator).getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(ben, started().getStringExtra("extra_contact_id"));
    }

    /** A contact whose name is only spaces is listed under "#". */
    @Test
    public void contactWithABlankNameIsListedUnderHash() {
        ContactsHost.add("   ", "+639170000009");
        ContactsHost.add("Ann Cruz", "+639170000002");
        // Uses contains rather than shows because the test fixes no order between the # header and
        // Ann's rows.
        waitForScreen(contactsTab(), visible -> visible.contains("#") && visible.contains("Ann Cruz"));
    }

    private static long buddyMatchRequests() {
        // Counts across the whole log, so callers compare against a baseline taken before the
        // launches under test.
        return HostRunner.server().requestLog().stream().filter(r -> r.contains("buddy/match")).count();
    }

    @Test
    public void buddyMatchStoresMatchedNumbersAtMostOnceAMinute() {
        HostRunner.server().registerUser("+639170000002");
        ContactsHost.add("Ann Cruz", "0917 000 0002");
        ContactsHost.add("Ben Diaz", "+639170000003");
        // Taken before any launch, so that only the requests these three launches make are
        // counted.
        long before = buddyMatchRequests();
        Host.launch(new Intent(app, HomeActivity.class));
        Host.waitFor(() -> !prefs.getBuddyMatchedNumbers().isEmpty());
        // Ann's number is stored twice: as the contact holds it and with its spaces removed.
        assertEquals(new HashSet<>(Arrays.asList("0917 000 0002", "09170000002")), prefs.getBuddyMatchedNumbers());
        // This relaunch comes within the minute, so it must make no request.
        Host.launch(new Intent(app, HomeActivity.class));
        // a minute later (the app reads the wall clock)
        long last = prefs.prefs.getLong("buddy_match_last_update", 0) - 60001;
        prefs.prefs.edit().putLong("buddy_match_last_update", last).commit();
        Host.launch(new Intent(app, HomeActivity.class));
        // Back-dating by 60001 ms means that, at stored time T, the value becomes T-60001 and at
        // least 60001 ms have passed; a changed timestamp then marks the third launch's match as
        // stored.
        Host.waitFor(() -> prefs.prefs.getLong("buddy_match_last_update", 0) != last);
        // Two requests: one from the first launch and one from the back-dated third; the second
        // adds none.
        assertEquals(before + 2, buddyMatchRequests());
    }

    @Test
    public void searchFiltersContactsAndGroupsByName() {
        ContactsHost.add("Ann Cruz", "+639170000002");
        ContactsHost.add("Ben Diaz", "+639170000003");
        for (String name : new String[]{"Family", "Work"}) {
            ContentValues group = new ContentValues();
            // Groups are written straight through GroupsProvider: an _id and a display_name for
            // each.
            group.put("_id", name.toLowerCase() + "@groups.example");
            group.put("display_name", name);
            app.getContentResolver().insert(GroupsProvider.CONTENT_URI, group);
        }
        HomeActivity home = contactsTab();
        search(home, "ann");
        waitForScreen(home, shows("Ann Cruz").and(visible -> !visible.contains("Ben Diaz")));
        // After switching to the groups header, search reopens the search field, so the second
        // query filters the groups list.
        home.findViewById(R.id.brandx_fragment_contacts_tab_radio_button_groups_header).performClick();
        frame();
        search(home, "fam");
        waitForScreen(home, shows("Family").and(visible -> !visible.contains("Work")));
    }

    @Test
    public void contactDetailsShowEachNumberWithBuddyMarkMessageAndCall() {
        String ann = ContactsHost.add("Ann Cruz", "0917 000 0002", "0917 000 0004");
        // The set holds the number without spaces while the contact stores 0917 000 0002, yet row
        // 0 is expected to be marked, so the match does not compare the shown strings.
        prefs.prefs.edit().putStringSet("buddy_matched_numbers", new HashSet<>(Arrays.asList("09170000002"))).commit();
        Activity activity = details("extra_contact_id", ann);
        waitForScreen(activity, shows("Ann Cruz", "0917 000 0002", "0917 000 0004"));
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.brandx_activity_contact_details_layout_items_list);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.brandx_list_item_contact_details_imageview_buddy_matched).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.brandx_list_item_contact_details_imageview_buddy_matched).getVisibility());
        rows.getChildAt(0).findViewById(R.id.brandx_list_item_contact_details_imageview_message).performClick();
        Intent thread = started();
        assertEquals(ConversationThreadFragmentActivity.class.getName(), thread.getComponent().getClassName());
        // The local number 0917 000 0002 reaches the thread as +639170000002 at the messaging
        // domain.
        assertEquals("+639170000002@sip.messenger.example", thread.getStringExtra("jid"));
        assertEquals("Ann Cruz", thread.getStringExtra("extra_conversation_name"));
        Host.idle();
        SipBaseActivity sip = (SipBaseActivity) activity;
        // The call button is pressed only after the SIP service is bound and its engine
        // registered, since the check reads the engine's current call.
        Host.waitFor(() -> sip.sipBinding != null && sip.sipBinding.service.engine.isRegistered());
        rows.getChildAt(1).findViewById(R.id.brandx_list_item_contact_details_imageview_call).performClick();
        assertEquals(CallScreenActivity.class.getName(), started().getComponent().getClassName());
        // Row 1's 0917 000 0004 is dialled as +639170000004.
        assertEquals("+639170000004", sip.sipBinding.service.engine.getCurrentCall().remoteUser);
    }

    @Test
    public void contactDetailsMenuFavouritesEditsAndDeletes() {
        String ann = ContactsHost.add("Ann Cruz", "0917 000 0002");
        Activity activity = details("extra_contact_id", ann);
        // The star item toggles: the first press adds the id to the favourites, the second removes
        // it again.
        menu(activity, R.id.brandx_menu_contact_details_star);
        assertTrue(prefs.getFavoritedContactIds().contains(ann));
        menu(activity, R.id.brandx_menu_contact_details_star);
        assertTrue(prefs.getFavoritedContactIds().isEmpty());
        menu(activity, R.id.brandx_menu_contact_details_edit);
        Intent edit = started();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + ann, edit.getDataString());
        menu(activity, R.id.brandx_menu_contact_details_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion started by the dialog's positive button run before the asserts.
        Host.idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, ContactNameResolver.loadContactRecord(app, ann));
    }

    @Test
    public void unknownNumberShowsTheNumberAndOffersAddToContacts() {
        Activity activity = details("unknown_contact_number", "+639170000009");
        // The number is expected twice in a row, once in the name's place and once as the number
        // row.
        waitForScreen(activity, shows("+639170000009", "+639170000009"));
        menu(activity, R.id.brandx_menu_contact_details_add_to_contacts);
        Intent insert = started();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("+639170000009", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void numberInTheBlockedRangesCannotBeMessaged() {
        // The stored range is the regular expression 632855\d{5}; the contact's +632855 00001
        // becomes 63285500001, which is 632855 followed by five digits, so it falls in the range.
        prefs.prefs.edit().putStringSet("number_ranges", new HashSet<>(Arrays.asList("632855\\d{5}"))).commit();
        Activity activity = details("extra_contact_id", ContactsHost.add("Ann Cruz", "+632855 00001"));
        View row = ((ViewGroup) activity.findViewById(R.id.brandx_activity_contact_details_layout_items_list)).getChildAt(0);
        // Only messaging is barred: the message icon is hidden while the call icon still shows.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.brandx_list_item_contact_details_imageview_message).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.brandx_list_item_contact_details_imageview_call).getVisibility());
    }

    @Test
    public void groupsListOpensAGroupsThreadAndTheButtonCreatesAGroup() {
        HomeActivity home = contactsTab();
        home.findViewById(R.id.brandx_fragment_contacts_tab_radio_button_groups_header).performClick();
        // The empty-list text must show first; the group is then inserted while the screen is
        // open, and the list is expected to update without a relaunch.
        waitForScreen(home, visible -> visible.contains(home.getString(R.string.brandx_string_groups_empty)));
        ContentValues group = new ContentValues();
        group.put("_id", "family@groups.example");
        group.put("display_name", "Family");
        app.getContentResolver().insert(GroupsProvider.CONTENT_URI, group);
        waitForScreen(home, shows("Family"));
        ListView list = (ListView) home.findViewById(R.id.brandx_fragment_groups_item_list_listview_directory);
        shadowOf(list).performItemClick(0);
        Intent thread = started();
        assertEquals(ConversationThreadFragmentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("family@groups.example", thread.getStringExtra("jid"));
        // Group threads open with the conversation type vgc and the group's _id as the jid.
        assertEquals("vgc", thread.getStringExtra("extra_conversation_type"));
        home.findViewById(R.id.brandx_activity_home_floating_action_button).performClick();
        assertEquals(CreateGroupActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void contactDetailsOfAContactNoLongerThereClose() {
        // No contact with id 42 was seeded, so the screen is expected to be finishing right after
        // launch.
        assertTrue(details("extra_contact_id", "42").isFinishing());
    }
}
