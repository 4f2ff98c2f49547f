/*
 * Lets the user pick contacts, either to create a new group chat or, when a group id arrives in
 * the intent, to change the members of that group. onCreate binds the views, reads the extras and
 * wires a debounced search box. Every search and every resume runs ContactLoader, which fills the
 * adapter and prunes checked numbers that no longer exist. The confirm menu item compares the
 * adapter's checked numbers with the initial ones, then either calls addMembersToGroup directly or
 * first creates a room in the background and adds the members to it. The creatingGroup flag and
 * the shared progressDialog tie these background steps to the UI.
 */
package com.selvarex.talk2.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.adapter.ContactItemListAdapter;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.ListUtils;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.common.util.SnackbarHelper;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.share.activity.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.MultiMap;

/**
 * Activity which creates a new group or adds members to an existing one.
 */
public class CreateGroupActivity extends SipBaseActivity implements ResultListener {

    /**
     * Log tag
     */
    private static final String TAG = CreateGroupActivity.class.getSimpleName();

    /** Instance of group adapter for this view */
    private ContactItemListAdapter contactAdapter;

    /**
     * These fields are filled by the generated view binder during ButterKnife.bind, so they stay
     * null until onCreate has run that call.
     */
    @Bind(R.id.brandx_activity_create_group_listview_members)
    ListView mMembersListView;

    @Bind(R.id.brandx_activity_create_group_layout_empty)
    LinearLayout mEmptyLayout;

    @Bind(R.id.brandx_activity_create_group_edittext_name)
    EditText mGroupNameEdittext;

    @Bind(R.id.brandx_activity_create_group_layout_members)
    LinearLayout mMembersLayout;

    @Bind(R.id.brandx_activity_create_group_progressbar_loading)
    ProgressBar mLoadingProgressBar;

    @Bind(R.id.brandx_activity_create_group_edittext_search_member)
    EditText mSearchMemberEditText;

    @Bind(R.id.brandx_activity_create_group_linearlayout_search_container)
    LinearLayout mSearchContainerLayout;

    /**
     * Bundle based parameters
     */
    private String groupId;
    /**
     * Read from the intent and handed to the adapter. Its values are the numbers the confirm
     * handler treats as already present. It is null when the extra is absent.
     */
    private HashMap<String, String> initialContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_create_group);
        // Binding must follow setContentView, because the binder looks views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // ---- read extras from bundle ---- ///
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("Intent Key Group Id");
            // The cast is unchecked, and a missing extra leaves the map null.
            initialContacts = (HashMap<String, String>) getIntent().getSerializableExtra("Intent Key Initial Contact Id Number Map");
        }

        // ---- toolbar ---- //
        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // A null groupId means create mode and keeps the activity's own title; otherwise
                // the add-member title is shown.
                if (groupId == null) {
                    actionBar.setTitle(getTitle());
                } else {
                    actionBar.setTitle(getString(R.string.brandx_string_title_add_member));
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // ---- list view ---- //
        contactAdapter = new ContactItemListAdapter(this, initialContacts) {
            // Selection callbacks are ignored here; the confirm handler reads the adapter's
            // checkedItems instead.
            @Override
            protected void onContactSelected(String contactId) {

            }
        };

        mMembersListView.setAdapter(contactAdapter);

        // In add mode the name field is hidden and the search box is shown. Create mode does the
        // opposite, so searching is only offered when adding to an existing group.
        if (groupId != null) {
            mGroupNameEdittext.setVisibility(View.GONE);
            mSearchContainerLayout.setVisibility(View.VISIBLE);
        } else {
            mGroupNameEdittext.setVisibility(View.VISIBLE);
            mSearchContainerLayout.setVisibility(View.GONE);
        }
        // ---- listeners ---- //
        mGroupNameEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard. Returning false lets the default editor
                // handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        // --------- add a delayed text watcher for search input ---------- //
        mSearchMemberEditText.addTextChangedListener(new TextWatcher() {
            // Created while onCreate runs on the main thread, so the posted search runs on the UI
            // thread.
            private final Handler handler = new Handler();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* Do nothing here */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* Do nothing here */
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                final String query = editable.toString().trim();
                // Clearing pending posts debounces the search. For example, typing "a" and then
                // "ab" within 200 ms runs only one load, for "ab", 200 ms after the last
                // keystroke.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResult(query);
                    }
                }, 200L);
            }
        });
    }

    @Override
    public void launchUpdater() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.brandx_menu_create_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.log(TAG, "onClick", "CreateGroup - Back Button");
                onBackPressed();
                break;
            case R.id.brandx_menu_create_group_check:
                LogUtil.log(TAG, "onClick", "CreateGroup - Continue Button");
                // existents holds the numbers already in the group; it stays empty when the
                // activity started without initial contacts.
                List<String> existents = new ArrayList<>();
                // Building lists which contain new and old contacts added in this group
                if (initialContacts == null || initialContacts.isEmpty()) {
                    existents = new ArrayList<>();
                } else {
                    existents = new ArrayList<>(initialContacts.values());
                }

                final List<String> all;
                if (contactAdapter.checkedItems.isEmpty()) {
                    all = new ArrayList<>();
                } else {
                    all = contactAdapter.checkedItems.values();
                }

                // ListUtils.subtract is applied in both directions. Only the add flow uses toAdd
                // and toDelete; group creation passes every checked number.
                final List<String> toAdd = ListUtils.subtract(all, existents);
                final List<String> toDelete = ListUtils.subtract(existents, all);

                // Add flow: no group name is passed, and the computed differences go straight to
                // the background add and remove.
                if (groupId != null) {  // Add participant flow
                    addMembersToGroup(groupId, null, toAdd, toDelete);
                } else {
                    // Create a new group
                    if (all.size() >= 2) {
                        final String groupName = mGroupNameEdittext.getText().toString().trim();
                        // creatingGroup blocks a second tap from starting another room while one
                        // is being made. It is reset only on failure, because success finishes the
                        // activity.
                        if (!TextUtils.isEmpty(groupName) && !creatingGroup) {
                            creatingGroup = true;
                            final String groupAdminNumber = AppPreferences.getInstance(this).getInputNumber();
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    // Each attempt gets a fresh room JID: a random UUID with its
                                    // dashes removed (32 hex characters) plus a fixed domain.
                                    final String uuid = UUID.randomUUID().toString();
                                    String newGroupJid = uuid.replace("-", "") + "@vgc.messenger.example";

                                    String resultGroupId = xmppService.chatRoomManager.createRoom(newGroupJid, groupName, groupAdminNumber);
                                    if (resultGroupId != null) {
                                        return null;    // Error scenario
                                    }

                                    return newGroupJid;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    // A null result dismisses the dialog, clears the flag and
                                    // shows an error. Otherwise every checked number is added to
                                    // the new room, with no removals.
                                    String newGroupJid = (String) result;
                                    super.onPostExecute(newGroupJid);
                                    if (newGroupJid != null) {
                                        addMembersToGroup(newGroupJid, groupName, all, new ArrayList<String>());
                                    } else {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        creatingGroup = false;
                                        Snackbar.make(findViewById(android.R.id.content), "Unable to create room", Snackbar.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Kept in a field so that addMembersToGroup's completion and
                                    // onPause can dismiss it later.
                                    progressDialog = new ProgressDialog(CreateGroupActivity.this);
                                    progressDialog.setMessage("Creating group...");
                                    progressDialog.show();
                                }
                            }.execute();
                        } else {
                            SnackbarHelper.showSnackbar(this, "Invalid group name", Snackbar.LENGTH_LONG);
                        }
                    } else {
                        SnackbarHelper.showSnackbar(this, "A group should have at least three members", Snackbar.LENGTH_LONG);
                    }
                }

                break;
            default:
                break;
        }

        // Every item, handled or not, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.brandx_activity_create_group_layout_empty)
    public void openInvite(View invite) {
        // Reached from a click on the empty-state layout, which is shown when a search finds no
        // contacts.
        Intent intentInviteFriend = new Intent(this, ShareActivity.class);
        startActivity(intentInviteFriend);
    }

    /**
     * Async load all contacts with provided query string
     *
     * @param query search text
     */
    @Override
    public void onResult(String query) {
        // Every call starts a new loader, and no earlier loader is cancelled.
        new ContactLoader(query).execute();
    }

    /**
     * Failure case on result callback
     */
    @Override
    public void onFailure() {
        // Do nothing;
    }

    /**
     * Helper class extending AsyncTask which asynchronously loads the contacts matching a query from
     * ContactNameResolver class
     */
    private final class ContactLoader extends AsyncTask {
        /**
         * Filled on the background thread with the unfiltered contact list and read in
         * onPostExecute for pruning.
         */
        private String query;
        private ArrayList<ContactRecord> all;

        public ContactLoader(String query) {
            this.query = query;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is shown and the empty state hidden until the results decide which one
            // stays visible.
            mEmptyLayout.setVisibility(View.GONE);
            mMembersListView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContacts();
        }

        @Override
        protected void onPostExecute(Object o) {
            ArrayList<ContactRecord> contacts = (ArrayList<ContactRecord>) o;
            super.onPostExecute(contacts);
            // A null result means loading hit a NullPointerException, and the current list and
            // selection are left untouched.
            if (contacts != null) {
                if (all != null) {
                    // Example: if contact "7" had numbers A and B checked but now lists only A,
                    // the new map keeps 7→A and drops B. A contact missing from the unfiltered
                    // list loses all of its checks.
                    MultiMap<String, String> checkedtItemsOld = contactAdapter.checkedItems;
                    MultiMap<String, String> checkedItemsNew = new MultiMap<>();

                    // Keep only the checked numbers that still belong to a known contact
                    for (ContactRecord contactRecord : all) {
                        String id = contactRecord.contactId;
                        for (String sipNumber : contactRecord.phoneNumbers) {
                            if (checkedtItemsOld.containsKey(id) && checkedtItemsOld.getAll(id).contains(sipNumber)) {
                                checkedItemsNew.put(id, sipNumber);
                            }
                        }
                    }

                    // The old map is replaced as a whole, so only numbers found during the loop
                    // above survive.
                    contactAdapter.checkedItems = checkedItemsNew;
                }
                contactAdapter.setContacts(contacts);
                // An empty result hides the member list and shows the invite layout instead.
                if (contacts.size() > 0) {
                    mMembersLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mMembersLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Load contact records with query string
         *
         * @return ArrayList list of contacts matching the query
         */
        private ArrayList<ContactRecord> loadContacts() {
            ArrayList<ContactRecord> contacts;
            try {
                // The unfiltered list is loaded alongside the query results so the pruning after
                // the load runs over every known contact. A checked number hidden by the current search
                // stays checked, while one whose contact or number no longer exists is dropped.
                all = ContactNameResolver.searchContacts(CreateGroupActivity.this, "");
                contacts = ContactNameResolver.searchContacts(CreateGroupActivity.this, query);

                // The set of all known numbers is assigned to the adapter from this background
                // thread, before the results are delivered.
                Set<String> typingNumbers = ContactNameResolver.getAllNumbers(CreateGroupActivity.this);

                contactAdapter.allNumbers = typingNumbers;
            } catch (NullPointerException e) {
                e.printStackTrace();
                contacts = null;
            }

            return contacts;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contactAdapter != null) {
            // Reloads the unfiltered list on every resume, including the first one after onCreate.
            // Text already in the search box is not reapplied.
            onResult("");
        }
    }

    /**
     * Shared by the create and add flows; it is null when no dialog has been shown or onPause has
     * already dismissed it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after dismissing makes later completion handlers skip their dismiss
        // call.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * True from the first confirmed create until a failure is reported.
     */
    boolean creatingGroup;

    /**
     * Adds members and removes others from groupJid in the background. groupName is only used to
     * title the conversation opened after creation and is null in the add flow.
     */
    final void addMembersToGroup(final String groupJid, final String groupName, final List<String> members, final List<String> others) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return addMembersInBackground();
            }

            private String addMembersInBackground() {
                String[] allMembers = new String[members.size()];
                for (int i = 0; i < members.size(); i++) {
                    // Members are passed as JIDs built from the normalized number plus the SIP
                    // domain. A RemoteException while adding members is reported in onPostExecute
                    // and keeps the screen open.
                    allMembers[i] = PhoneNumbers.normalizePhoneNumber(members.get(i)) + "@sip.messenger.example";
                }
                try {
                    // All new members are added in one call. If it fails, the error message is
                    // returned, and the removals below are skipped.
                    xmppService.chatRoomManager.addMembers(groupJid, allMembers);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "Unable to add members";
                }

                // Each removal is attempted on its own. A failed removal is only logged, so the
                // task still reports success.
                for (int i = 0; i < others.size(); i++) {
                    String member = PhoneNumbers.normalizePhoneNumber(others.get(i)) + "@sip.messenger.example";
                    try {
                        xmppService.chatRoomManager.removeMember(groupJid, member);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // A null value means success; any other value is the message to show.
                String errorMessage = (String) o;
                super.onPostExecute(errorMessage);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    // On error the flag is cleared so the user can retry, and the screen stays
                    // open.
                    creatingGroup = false;
                    Snackbar.make(findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_LONG).show();
                    return;
                }
                int valueNo = (members != null) ? members.size() : 1;
                // The groupId field, not groupJid, chooses the path: add mode simply closes the
                // screen, while create mode opens the new conversation.
                if (groupId != null) {
                    Analytics.logEventWithNumber("ADD-MEMBER-Clicks", "GROUP-Members-Added", valueNo);
                    finish();
                } else {
                    Intent intentLaunchConference = new Intent(CreateGroupActivity.this, ConversationThreadFragmentActivity.class);
                    intentLaunchConference.putExtra("jid", groupJid);
                    intentLaunchConference.putExtra("extra_conversation_name", groupName);
                    intentLaunchConference.putExtra("extra_conversation_type", "vgc");
                    if (TextUtils.isEmpty(groupId)) {
                        Analytics.logEventWithNumber("GROUPS-Created", "GROUP-Members-Added", valueNo);
                    }
                    // finish only marks this activity to close, so the startActivity call that
                    // follows still opens the conversation in its place.
                    finish();

                    startActivity(intentLaunchConference);
                }
            }
        }.execute();
    }
}
