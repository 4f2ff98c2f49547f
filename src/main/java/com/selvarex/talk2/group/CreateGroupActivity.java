/*
 * Lets the user pick contacts and then either create a new group chat room with them or, when
 * started with a group_id extra, add them to that existing room. onResume reloads the contact list
 * in the background and keeps earlier picks by matching contact keys. The toolbar check item
 * validates the name and creates the room off the main thread. After that, saveSipConfig adds the
 * members and then either opens the conversation or closes the screen. creatingGroup blocks a
 * second creation while one is running, and progressDialog is shared by both tasks and cleared in
 * onPause.
 */
package com.selvarex.talk2.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.Searchable;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.common.adapter.ContactItemListAdapter;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.share.ShareActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;

/**
 * Create Group Activity.
 */
public class CreateGroupActivity extends SipBaseFragmentActivity implements Searchable {
    private static final String TAG = CreateGroupActivity.class.getSimpleName();

    /**
     * Holds both the loaded contacts and the user's selection; the reload in QueryAsyncTask
     * rebuilds that selection.
     */
    ContactItemListAdapter membersAdapter;

    EditText groupNameEdit;

    ListView membersListView;

    LinearLayout emptyLayout;

    ProgressBar loadingProgressBar;

    ProgressDialog progressDialog;

    PreferencesHelper preferencesHelper;

    /**
     * Non-null means members are added to an existing room; null means a new room is created.
     */
    String groupId;

    /**
     * Set when creation starts and cleared only on failure, so after a successful run further taps
     * stay blocked until the activity finishes.
     */
    boolean creatingGroup;

    @Override
    public final void onXmppAuthenticated() {}

    @Override
    public final void search(String query) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferencesHelper = PreferencesHelper.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_create_group);

        // Get group id, if members are added to an existing group.
        groupId = getIntent().getStringExtra("group_id");

        // Must follow setContentView, since the injector looks up views in the inflated layout;
        // the adapter setup below uses the fields it fills.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitle());
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // onSearch is left empty, so this list is never filtered, matching the empty search method
        // above.
        membersAdapter = new ContactItemListAdapter(this, true) {
            @Override
            protected final void onSearch(String query) {}
        };
        membersListView.setAdapter(membersAdapter);

        // The name field is only needed for new rooms, so it is hidden when extending an existing
        // one.
        if (groupId != null) {
            groupNameEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.brandx_menu_create_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.brandx_menu_create_group_check:
                /*
                 * Existing group: only add the selected members.
                 */
                if (groupId != null) {
                    // No name is passed because saveSipConfig only reads it on its new-room path,
                    // which this call never takes while groupId is set.
                    saveSipConfig(groupId, null);
                    break;
                }

                /*
                 * Group name validation.
                 */
                String groupName = null;
                // Spaces are stripped only for the check. An entry of three spaces becomes "" and
                // is rejected, while the unstripped text becomes the room name.
                if (!TextUtils.isEmpty(groupNameEdit.getText().toString())) groupName = groupNameEdit.getText().toString().replace(" ", "");

                // A tap while creatingGroup is true shows the same message instead of starting a
                // second room.
                if (TextUtils.isEmpty(groupNameEdit.getText().toString()) || TextUtils.isEmpty(groupName) || creatingGroup) {
                    Snackbar.make(findViewById(android.R.id.content), "Invalid group name!", Snackbar.LENGTH_LONG).show();
                    break;
                }

                creatingGroup = true;

                // The entered name is used as the room's display name.
                final String _name = groupNameEdit.getText().toString();

                // Read fresh from preferences and passed as createRoom's third argument; it is
                // null if nothing is stored under that key.
                final String _word = PreferencesHelper.getInstance(this).getString("input_number", null);
                new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        progressDialog = new ProgressDialog(CreateGroupActivity.this);
                        progressDialog.setMessage("Creating group...");
                        progressDialog.show();
                    }

                    @Override
                    protected Object doInBackground(Void... voids) {
                        // A random UUID with its hyphens removed gives a 32-character hexadecimal
                        // local part, so each attempt uses a new room address.
                        String roomJid = UUID.randomUUID().toString().replace("-", "").concat("@groups.chat.example");
                        // The room JID is returned only when createRoom yields null. Any non-null
                        // result makes this task return null, which onPostExecute treats as
                        // failure.
                        return xmppService.roomManager.createRoom(roomJid, _name, _word) != null ? null : roomJid;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // A null here leads to the failure branch: the dialog is dismissed, the
                        // flag is cleared and an error is shown.
                        String roomJid = (String) result;
                        super.onPostExecute(roomJid);
                        if (roomJid != null) {
                            // The progress dialog stays up, because saveSipConfig dismisses it
                            // after adding members.
                            saveSipConfig(roomJid, _name);
                            return;
                        }

                        if (progressDialog != null) progressDialog.dismiss();
                        creatingGroup = false;
                        Snackbar.make(findViewById(android.R.id.content), "Unable to create room", Snackbar.LENGTH_LONG).show();
                    }
                }.execute();

                break;
        }
        // Every item, handled or not, falls through to the superclass, and its return value is
        // what the menu receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the selected contacts to the room, then opens its conversation.
     */
    private void saveSipConfig(final String jid, final String name) {
        // Runs the member update off the main thread. A non-null result is an error message; null
        // means success.
        new AsyncTask<Void, Void, String>() {


            // Written in doInBackground and read in onPostExecute; AsyncTask makes those writes
            // visible on the main thread.
            public ArrayList<String> memberJids;

            @Override
            protected String doInBackground(Void... params) {
                return collectMemberJids();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // progressDialog is null after onPause, so the dismiss is skipped if the screen
                // was paused in the meantime.
                if (progressDialog != null) progressDialog.dismiss();
                if (result != null) {
                    creatingGroup = false;
                    Snackbar.make(findViewById(android.R.id.content), result, Snackbar.LENGTH_LONG).show();
                    return;
                }

                // For an existing room the screen simply closes; otherwise the new room's
                // conversation is opened.
                if (groupId != null) {
                    finish();
                } else {
                    Intent intent = new Intent(CreateGroupActivity.this, ConversationThreadFragmentActivity.class);
                    intent.putExtra("jid", jid);
                    intent.putExtra("extra_conversation_name", name);
                    intent.putExtra("extra_conversation_type", Message.Type.vgc.toString());

                    // memberJids is assigned at the start of collectMemberJids, so this is the
                    // number of collected addresses. For example, two contacts with two SIP
                    // addresses each give 4.
                    int membersCount = memberJids != null ?  memberJids.size() : 1;
                    // This branch only runs when groupId is null, so the creation event is the one
                    // logged.
                    if (TextUtils.isEmpty(groupId))
                        Answers.getInstance().logCustom(new CustomEvent("GROUPS-Created").putCustomAttribute("GROUP-Members-Added", membersCount));
                    else
                        Answers.getInstance().logCustom(new CustomEvent("ADD-MEMBER-Clicks").putCustomAttribute("GROUP-Members-Added", membersCount));

                    // Calling finish before startActivity still launches the conversation; this
                    // screen is just left off the back stack.
                    finish();
                    startActivity(intent);
                }
            }

            private String collectMemberJids() {
                // Each selected contact may add several SIP addresses. Duplicates across contacts
                // are kept, and an empty selection sends an empty array.
                memberJids = new ArrayList<>();

                Iterator<CustomContactModel> cs = membersAdapter.selectedContacts.iterator();
                while (cs.hasNext()) {
                    memberJids.addAll(cs.next().getSipAddresses(getApplicationContext()));
                }

                try {
                    String[] jidsArray = new String[memberJids.size()];
                    String[] jids = memberJids.toArray(jidsArray);
                    // Only RemoteException is turned into a message; any other exception from this
                    // call is not caught here.
                    xmppService.roomManager.addMembers(jid, jids);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "Unable to add members";
                }

                return null;
            }
        }.execute();
    }

    /**
     * Opens the share screen to invite contacts.
     */
    public void openInvite(View view) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_type", 0);
        startActivity(intent);
    }

    @Override
    public final void closeSearch() {}

    @Override
    protected void onResume() {
        super.onResume();

        if (membersAdapter != null) {
            // The list is reloaded on every resume, so it reflects the stored contacts each time
            // the screen comes back, for example after the invite screen.
            new QueryAsyncTask().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference lets the tasks' null checks skip dismissing a dialog that belongs
        // to a paused screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Load contacts task.
     */
    private class QueryAsyncTask extends AsyncTask<Void, Void, ArrayList<CustomContactModel>> {

        /**
         * Filled by loadContacts on the background thread and handed to the adapter as
         * existingMembers in onPostExecute.
         */
        private Set<String> memberJids;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The screen is reset to the list state while loading, and onPostExecute decides the
            // final visibility.
            emptyLayout.setVisibility(View.GONE);
            membersListView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<CustomContactModel> doInBackground(Void... params) {
            return loadContacts();
        }

        @Override
        protected void onPostExecute(ArrayList<CustomContactModel> customContactModels) {
            super.onPostExecute(customContactModels);

            if (customContactModels != null) {
                try {
                    // Keeps the user's picks across reloads by matching contact keys against the
                    // fresh list, so the adapter holds the new objects. For example, picks A and B
                    // with a reloaded list of A and C give a new selection of just the reloaded A.
                    // A key that was picked twice adds its match twice.
                    ArrayList<CustomContactModel> selected = membersAdapter.selectedContacts;
                    ArrayList<CustomContactModel> updated = new ArrayList<>();
                    membersAdapter.existingMembers = memberJids;

                    Iterator<CustomContactModel> ci = customContactModels.iterator();
                    while (ci.hasNext()) {
                        CustomContactModel c = ci.next();
                        Iterator<CustomContactModel> si = selected.iterator();
                        while (si.hasNext()) {
                            CustomContactModel scm = si.next();
                            if (scm.contactKey.equals(c.contactKey)) {
                                updated.add(c);
                            }
                        }
                    }

                    membersAdapter.setSelectedContacts(updated);
                    membersAdapter.setContacts(customContactModels);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The empty-state layout is shown when the loaded contact list is empty.
            boolean empty = customContactModels != null && customContactModels.isEmpty();
            membersListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        /**
         * Load contacts.
         */
        private ArrayList<CustomContactModel> loadContacts() {
            try {
                ArrayList<CustomContactModel> contacts = CustomContactDao.getContacts(CreateGroupActivity.this, "");
                // memberJids is read after the contacts, so an exception in getContacts leaves it
                // unset and the task returns null.
                memberJids = CustomContactDao.getMemberJids(CreateGroupActivity.this);
                return contacts;
            } catch (NullPointerException e){
                e.printStackTrace();
            }

            return null;
        }
    }
}
