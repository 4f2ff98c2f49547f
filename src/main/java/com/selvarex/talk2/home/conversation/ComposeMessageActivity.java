package com.selvarex.talk2.home.conversation;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.Searchable;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.common.adapter.ContactItemListAdapter;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.home.contacts.ContactDetailsItemListAdapter;
import com.selvarex.talk2.home.contacts.ContactDetailsItemListDialog;
import com.selvarex.talk2.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class ComposeMessageActivity extends SipBaseFragmentActivity
        implements LoaderManager.LoaderCallbacks, Searchable {

    String searchQuery;
    LinearLayout containerLayout;
    Toolbar toolbar;
    EditText searchEditText;
    ListView recipientsListView;
    ProgressBar loadingProgressBar;

    CustomContactModel selectedContact;
    ContactItemListAdapter recipientsAdapter;
    private TextWatcher searchWatcher;
    boolean ignoreTextChange;
    private QueryAsyncTask queryTask;

    @Override
    public final void onXmppAuthenticated() {}

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cursor is never read. Finishing loader 3 only refreshes the adapter's number set and
        // redraws the list.
        switch (loader.getId()) {
            case 3:
                Set<String> phoneNumbers = CustomContactDao.getNumberSet(this);
                recipientsAdapter.numberSet = phoneNumbers;
                recipientsAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_compose_message);
        // Views are bound only after setContentView, so the IDs resolve in the inflated layout;
        // every view field used below depends on this.
        ButterKnife.inject(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.brandx_string_title_compose_message));
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        ignoreTextChange = false;
        searchWatcher = new TextWatcher() {
            // Holds only the characters typed into a field that was showing a selected contact's
            // name.
            private String pendingText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignoreTextChange is true only after a contact was picked. The first edit after
                // that drops the selection and keeps just the inserted characters. For example,
                // typing "7" after a selected "Ana Cruz" leaves pendingText as "7", and a deletion
                // leaves "".
                if (ignoreTextChange) {
                    if (count > 0) {
                        pendingText = s.toString().substring(start, start + count);
                    }
                    else {
                        pendingText = "";
                    }

                    selectedContact = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChange) {
                    search(s.toString());
                }
                else {
                    // The flag is cleared before setText so the nested watcher callbacks from that
                    // call run search() on the pending text instead of re-entering this branch.
                    // The cursor is then moved to the end.
                    ignoreTextChange = false;
                    searchEditText.setText(pendingText);
                    searchEditText.setSelection(pendingText.length());
                }
            }
        };
        searchEditText.addTextChangedListener(searchWatcher);

        recipientsAdapter = new ContactItemListAdapter(this, false) {
            @Override
            protected final void onContactSelected(String contactName) {
                CustomContactModel contactModel = CustomContactDao.findContact(ComposeMessageActivity.this, contactName);
                if (contactModel != null) {
                    // setText runs while ignoreTextChange is still false, so it searches for the
                    // display name. The flag is raised only afterwards, so the replacement applies
                    // on the next edit. If the lookup finds nothing, the field and the selection
                    // are both cleared.
                    searchEditText.setText(contactModel.displayName);
                    selectedContact = contactModel;
                    ignoreTextChange = true;
                }
                else {
                    searchEditText.setText("");
                    selectedContact = null;
                }
            }
        };
        recipientsListView.setAdapter(recipientsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.brandx_menu_compose_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.brandx_menu_compose_message_action_confirm:
                // With a selected contact, its stored numbers are used. Otherwise the field text
                // is treated as a typed number.
                if (selectedContact != null) {
                    //Business Rule: If the contact has one number, open conversation with this
                    // number. If multiple numbers, display number selection dialog to select one
                    // for the conversation.
                    ArrayList<String> numbers = selectedContact.numbers;
                    if (numbers != null) {
                        //Filter and remove blocked numbers
                        Set<String> unblockedNumbers = new HashSet<>();
                        for (String number : numbers) {
                            if (!Utility.matchesNumberRange(this, number)) {
                                unblockedNumbers.add(number);
                            }
                        }

                        // Because the numbers are in a HashSet, duplicates collapse. A contact
                        // listing one number twice goes straight to the conversation, and the
                        // dialog order need not match the contact's order.
                        int numbersSize = unblockedNumbers.size();
                        if (numbersSize > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Select Number");

                            ContactDetailsItemListAdapter contactDetailsListAdapter
                                    = new ContactDetailsItemListAdapter(this, new ArrayList<>(unblockedNumbers));

                            ContactDetailsItemListDialog contactDetailsItemListDialog
                                    = new ContactDetailsItemListDialog(this);
                            contactDetailsItemListDialog.setAdapterAndListener(contactDetailsListAdapter,
                                    new ContactDetailsItemListDialog.OnContactDetailsItemClickListener() {
                                        @Override
                                        public final void onContactDetailsItemClick(String contactDetail) {
                                            openConversation(contactDetail);
                                        }
                                    });
                            contactDetailsItemListDialog.show();
                        }
                        else if (unblockedNumbers.isEmpty()) {
                            //All the numbers associated with the selected contact are blocked.
                            Snackbar.make(containerLayout, "Cannot send message to " + selectedContact.displayName + ".  Please try another number.",
                                    Snackbar.LENGTH_SHORT).show();
                        }
                        else {
                            // Exactly one unblocked number remains.
                            openConversation(unblockedNumbers.iterator().next());
                        }
                    }
                    else {
                        //No numbers available for the selected contact. User is notified
                        Snackbar.make(containerLayout, "Cannot send message to " + selectedContact.displayName + ".  Please try another number.",
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
                else {
                    String textFieldString = searchEditText.getText().toString().trim();
                    // Typed input must pass as a global phone number and fall outside the blocked
                    // ranges. The JID is the normalized number at the chat domain, without the
                    // name and image extras that openConversation adds.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(textFieldString)) {
                        if (!Utility.matchesNumberRange(this, textFieldString)) {
                            Intent intent = new Intent(this, ConversationThreadFragmentActivity.class);
                            intent.putExtra("jid",
                                    Utility.normalizePhoneNumber(textFieldString) + "@sip.chatservice.example");
                            intent.putExtra("extra_conversation_type", Message.Type.chat.toString());
                            startActivity(intent);
                            finish();
                        }
                        else {
                            //Input Number is blocked. User is notified
                            Snackbar.make(containerLayout, "Cannot send message to " + textFieldString + ".  Please try another number.",
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        //Input Number is invalid. User is notified
                        Snackbar.make(containerLayout, getResources().getString(R.string.talk_string_input_invalid_contact),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
        }

        // Handled items still fall through to super, and its return value is what the menu
        // receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached only from the selected-contact path. It reads selectedContact's name and label, so
     * selectedContact must be non-null, and the label is sent as the image URI extra. An empty
     * normalized number shows a snackbar instead.
     */
    final void openConversation(final String jidText) {
        String jid = Utility.normalizePhoneNumber(jidText);
        if (!TextUtils.isEmpty(jid)) {
            Intent intent = new Intent(ComposeMessageActivity.this, ConversationThreadFragmentActivity.class);
            intent.putExtra("jid", jid + "@sip.chatservice.example");
            intent.putExtra("extra_conversation_type", Message.Type.chat.toString());
            intent.putExtra("extra_conversation_name", selectedContact.displayName);
            intent.putExtra("extra_conversation_contact_image_uri", selectedContact.label);
            startActivity(intent);
            finish();
        }
        else {
            Snackbar.make(findViewById(android.R.id.content), "Unable to send a message to " + jidText + ".", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contacts are reloaded on every resume, so the list reflects changes made while this
        // screen was away.
        loadContacts();
    }

    private void loadContacts() {
        if (recipientsAdapter != null) {
            // Each call starts a fresh task. queryTask keeps only the latest one, and any earlier
            // task still finishes and sets the list.
            queryTask = new QueryAsyncTask(this);
            queryTask.execute();
        }
    }

    @Override
    public final void search(String query) {
        searchQuery = query;
        loadContacts();
        // Scrolls to the top immediately, while the matching results arrive later from the task.
        recipientsListView.setSelection(0);
    }

    @Override
    public final void closeSearch() {
        // Same as searching for an empty string.
        search("");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 3:
                // Id 3 must match the id handled in onLoadFinished.
                loader = CustomContactDao.createContactsLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    class QueryAsyncTask extends AsyncTask {
        /**
         * The task holds the activity strongly until it completes.
         */
        final ComposeMessageActivity activity;

        QueryAsyncTask(ComposeMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryContacts();
        }

        @Override
        protected void onPostExecute(Object result) {
            // queryContacts returns either a list or null. On null the previous list stays, but
            // the list is still shown again and the spinner hidden.
            ArrayList<CustomContactModel> contacts = (ArrayList<CustomContactModel>)result;
            super.onPostExecute(contacts);
            if (contacts != null) {
                activity.recipientsAdapter.setContacts(contacts);
            }

            activity.recipientsListView.setVisibility(View.VISIBLE);
            activity.loadingProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden and the spinner shown for as long as the query runs.
            activity.recipientsListView.setVisibility(View.GONE);
            activity.loadingProgressBar.setVisibility(View.VISIBLE);
        }

        private ArrayList<CustomContactModel> queryContacts() {
            ArrayList<CustomContactModel> contacts = null;
            try {
                // Runs on the background thread, including the write to the adapter's number set.
                Set<String> phoneNumbers = CustomContactDao.getNumberSet(activity);
                activity.recipientsAdapter.numberSet = phoneNumbers;

                ComposeMessageActivity activity = this.activity;
                String query = "";
                // A null or empty query becomes "", and any other query is trimmed of surrounding
                // spaces.
                if (!TextUtils.isEmpty(activity.searchQuery)) {
                    query = activity.searchQuery.trim();
                }

                contacts = CustomContactDao.searchContacts(this.activity, query);
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            return contacts;
        }
    }
}
