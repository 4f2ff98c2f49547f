/*
 * Lets the user pick a message recipient, either a contact found by live search or a typed number,
 * and then opens a chat thread for them. Text typed in the search box becomes the query, and each
 * query change starts a background task that fetches matching contacts and the set of buddy
 * numbers into the list adapter. Picking a contact writes its name into the box and records it as
 * the selection, and the next edit clears that selection. The confirm action checks the chosen
 * numbers against the number ranges before it starts the conversation.
 */
package com.selvarex.talk2.home.conversation.activity;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.adapter.ContactItemListAdapter;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.contacts.adapter.ContactDetailsItemListAdapter;
import com.selvarex.talk2.home.contacts.view.ContactDetailsItemListDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class ComposeMessageActivity extends SipBaseActivity implements LoaderManager.LoaderCallbacks, ResultListener {

	private static final String TAG = ComposeMessageActivity.class.getSimpleName();

    @Bind(R.id.brandx_activity_compose_message_linearlayout_container)
    LinearLayout mLinearLayoutContainer;
    @Bind(R.id.brandx_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.brandx_activity_compose_message_edittext_search)
    EditText mEditTextSearch;
    @Bind(R.id.brandx_activity_compose_message_listview_recipients)
    ListView mListViewRecipients;
    @Bind(R.id.brandx_activity_compose_message_progress_bar_loading)
    ProgressBar mProgressBarLoading;

    /**
     * This is the query last set by onResult. The background search task reads it, and a null or
     * empty value means the whole contact list is searched.
     */
    String searchQuery;
	/**
	 * This is set once a contact is picked. The next edit then replaces the box text instead of
	 * extending the contact's name.
	 */
	boolean suppressTextChange;
    /**
     * This is the contact picked from the list, or null when the box holds free text. It decides
     * which branch the confirm action takes.
     */
    ContactRecord selectedContact;

	private ContactItemListAdapter recipientsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_compose_message);
        ButterKnife.bind(this);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
        // The watcher runs an edit-and-replace cycle. Suppose "Ann Lee" has been picked and the
        // user types "b" at the end. onTextChanged saves "b" and clears the selection, and
        // afterTextChanged then puts "b" alone in the box. Deleting a character instead saves ""
        // and empties the box.
        suppressTextChange = false;
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
            private String pendingText;

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				if (suppressTextChange) {
                    if (count > 0) {
                        pendingText = s.toString().substring(start, start+count);
                    } else {
                        pendingText = "";
                    }
					selectedContact = null;
				}
			}
			@Override
			public final void afterTextChanged(Editable s) {
				if (suppressTextChange) {
					suppressTextChange = false;
					// This setText calls the watcher again with the flag already reset. That
					// second pass goes to onResult, so the search runs on the pending text.
					mEditTextSearch.setText(pendingText);
					mEditTextSearch.setSelection(pendingText.length());
				} else {
					onResult(s.toString());
				}
			}
		});
		
		// setText runs before the flag is set, so the watcher still takes its normal path and
		// searches for the contact's name. Only after that is the contact recorded and the next
		// edit marked for replacement.
		recipientsAdapter = new ContactItemListAdapter(ComposeMessageActivity.this, false) {
			@Override
			protected final void onContactSelected(String contactId) {
				ContactRecord contact = ContactNameResolver.findContact(ComposeMessageActivity.this, contactId);
				mEditTextSearch.setText(contact.displayName);
				selectedContact = contact;
				suppressTextChange = true;
			}
		};

		mListViewRecipients.setAdapter(recipientsAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list and buddy numbers current after returning from
		// another screen.
		reloadRecipients();
	}

    @Override
    public final void launchUpdater(){}

    @Override
    public final void onResult(String query) {
        searchQuery = query;
        reloadRecipients();
        // Scrolls the list back to the top, so the results for a new query start from their first
        // entry.
        mListViewRecipients.setSelection(0);
    }

    @Override
    public final void onFailure() {
        // A failure falls back to the empty query, which lists contacts without filtering.
        onResult("");
    }

    private void reloadRecipients() {
        // The task writes to the adapter when it finishes, so it is only started once the adapter
        // exists.
        if (recipientsAdapter!= null) {
            new RecipientsLoadTask().execute();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.brandx_menu_compose_message, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.brandx_menu_compose_message_action_confirm:
                LogUtil.log(TAG, "onClick", "ComposeMessage - Continue Button");

                if (selectedContact != null) {
                    if (selectedContact.phoneNumbers != null) {

                        // Collecting the numbers into a set drops duplicates, and numbers inside
                        // the configured ranges are left out. The remaining count picks the path.
                        // Two or more open a chooser dialog, none shows an error, and exactly one
                        // starts the chat at once.
                        Set<String> displayNumbers = new HashSet<>();
                        for (String number : selectedContact.phoneNumbers) {
                            if (!PhoneNumbers.isInNumberRanges(this, number)) {
                                displayNumbers.add(number);
                            }
                        }

                        if (displayNumbers.size() > 1) {
                            new AlertDialog.Builder(this)
                                    .setTitle("Select Number");
                            ContactDetailsItemListAdapter adapter = new ContactDetailsItemListAdapter(this, new ArrayList<String>(displayNumbers), false);
                            ContactDetailsItemListDialog dialog = new ContactDetailsItemListDialog(this);
                            dialog.setAdapterAndListener(adapter, new ContactDetailsItemListDialog.ItemSelectedListener() {
                                @Override
                                public final void onItemSelected(String phoneNumber) {
                                    startConversation(phoneNumber);
                                }
                            });
                            dialog.show();
                        } else if (displayNumbers.isEmpty()){
                            Snackbar.make(mLinearLayoutContainer, "Cannot send message to " + selectedContact.displayName + ".  Please try another number.", Snackbar.LENGTH_SHORT).show();
                        } else {
                            String phoneNumber = displayNumbers.iterator().next();
                            startConversation(phoneNumber);
                        }
                    } else {
                        Snackbar.make(mLinearLayoutContainer, "Cannot send message to " + selectedContact.displayName + ".  Please try another number.", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // With no contact picked, the box text is taken as a number. It must pass the
                    // global phone-number check and lie outside the number ranges.
                    String typedInNumber = mEditTextSearch.getText().toString().trim();

                    if (PhoneNumberUtils.isGlobalPhoneNumber(typedInNumber)) {
                        if (!PhoneNumbers.isInNumberRanges(this, typedInNumber)) {
                            startConversation(typedInNumber);
                        } else {
                            Snackbar.make(mLinearLayoutContainer, "Cannot send message to " + typedInNumber + ".  Please try another number.", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(mLinearLayoutContainer, getResources().getString(R.string.talk_string_input_invalid_contact), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case android.R.id.home:
                LogUtil.log(TAG, "onClick", "ComposeMessage - Back Button");
                onBackPressed();
                break;
        }
        // Both handled items fall through to the superclass call, and its result is returned for
        // every item.
        return super.onOptionsItemSelected(menuItem);
    }

    void startConversation(String number) {
        // An empty normalized result stops the chat, and the original input is shown in the error
        // instead.
        String phoneNumber = PhoneNumbers.normalizePhoneNumber(number);
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(this, ConversationThreadFragmentActivity.class);
            // The chat address is the normalized number plus a fixed domain, and the chat is
            // marked as one-to-one.
            intent.putExtra("jid", phoneNumber + "@sip.messenger.example");
            intent.putExtra("extra_conversation_type", Message.Type.chat.toString());

            // Contact name, id and photo are only added when a contact was picked. A typed number
            // sends the address alone.
            if (selectedContact != null) {
                intent.putExtra("extra_conversation_name", selectedContact.displayName);
                intent.putExtra("extra_conversation_contact_id", selectedContact.contactId);
                intent.putExtra("extra_conversation_contact_image_uri", selectedContact.photoUri);
            }
            startActivity(intent);
            // Finishing means that Back from the thread skips this screen.
            finish();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Unable to send a message to " + number + ".", Snackbar.LENGTH_LONG).show();
        }
    }

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
    	Loader<Cursor> cursorLoader;
        // Only loader id 3 is served, with a contact loader. Any other id gets null.
        switch (loaderID){
		    case 3:
		    	cursorLoader = ContactNameResolver.createContactLoader(this);
				break;
			default:
				cursorLoader = null;
        }
		return cursorLoader;
	}

	@Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()){
            case 3:
                // The cursor passed in is not read. The buddy numbers are fetched again and the
                // adapter is refreshed so the list can show them.
                Set<String> buddies =  ContactNameResolver.getContactNumbers(this);
                recipientsAdapter.buddyNumbers = buddies;
                recipientsAdapter.notifyDataSetChanged();
            default:
        }
    }

    @Override
	public void onLoaderReset(Loader loader) {}

    /**
     * Runs one contact search per query change. The list is hidden behind the progress bar until
     * results arrive.
     */
    private final class RecipientsLoadTask extends AsyncTask<Void, Void, ArrayList<ContactRecord>> {

        /**
         * This is written on the worker thread and read in onPostExecute. AsyncTask makes that
         * write visible on the UI thread.
         */
        private Set<String> loadedBuddies;

        @Override
        protected final ArrayList<ContactRecord> doInBackground(Void... params) {
            return queryRecipients();
        }

        @SuppressWarnings("NullableProblems")
        @Override
        protected final void onPostExecute(ArrayList<ContactRecord> recipients) {
            super.onPostExecute(recipients);
            // A null field or result means the query failed. The adapter keeps its old data, but
            // the list is shown again in every case.
            if (loadedBuddies != null) {
                recipientsAdapter.buddyNumbers = loadedBuddies;
            }
            if (recipients != null) {
                recipientsAdapter.updateRecipients(recipients);
            }
            mListViewRecipients.setVisibility(View.VISIBLE);
            mProgressBarLoading.setVisibility(View.GONE);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            mListViewRecipients.setVisibility(View.GONE);
            mProgressBarLoading.setVisibility(View.VISIBLE);
        }

        private ArrayList<ContactRecord> queryRecipients() {
            ArrayList<ContactRecord> contactRecords = null;
            // A NullPointerException is caught and the method returns what it has. If it comes
            // from the buddy lookup, both the buddies and the records stay null. If it comes from
            // the search, the buddies are kept and the records are null.
            try {
                Set<String> buddies =  ContactNameResolver.getContactNumbers(ComposeMessageActivity.this);
                // Buddy numbers are refreshed before each search and handed to the adapter
                // together with the new results.
                loadedBuddies = buddies;

                // A null or empty query becomes "", and any other query is trimmed first. So "
                // ann " is searched as "ann".
                contactRecords =
                        ContactNameResolver.searchContacts(ComposeMessageActivity.this, TextUtils.isEmpty(searchQuery) ? "" : searchQuery.trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return contactRecords;
        }
    }
}
