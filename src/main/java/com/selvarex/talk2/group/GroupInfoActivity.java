/*
 * Shows one group's name and member list. onCreate reads the group jid and name from the intent,
 * builds the user's own jid from the stored number, creates an empty ParticipantsAdapter and
 * starts loader 1, which fills the adapter's phone-number-to-contact map from device contacts.
 * Once the XMPP service reports authentication, closeSearch fetches the members in the background,
 * sets isOwner when the user's entry has the owner affiliation, and reveals the add-members row
 * for owners. progressDialog is shared with the injector, the adapter and RenameGroupTask, and
 * whichever task started last holds it.
 */
package com.selvarex.talk2.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.utility.Utility;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.pubsub.Affiliation;

public class GroupInfoActivity extends SipBaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Bound by ButterKnife.inject in onCreate; null before that and after reset.
     */
    EditText groupNameEditText;
    ListView membersListView;
    View addMemberView;
    ParticipantsAdapter adapter;
    /**
     * Room jid from the intent; the leave, rename and remove-member tasks all act on it.
     */
    String groupJid;
    String groupName;
    /**
     * The user's own jid, compared with each member's entity id to decide isOwner.
     */
    String myJid;
    /**
     * Written only in closeSearch; ParticipantsAdapter.getView reads it to decide whether rows
     * show a remove button.
     */
    boolean isOwner = false;
    /**
     * Set by each task's onPreExecute and dismissed in that task's onPostExecute and in onPause.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_group_info);
        ButterKnife.inject(this);
        groupJid = getIntent().getStringExtra("extra_group_jid");
        groupName = getIntent().getStringExtra("extra_group_name");
        myJid = PreferencesHelper.getInstance(this).getString(
                "input_number", "").concat("@sip.messenger.example");
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.brandx_string_menu_group_info);
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
        // Passing null makes the constructor use an empty list, so the list view can be bound
        // before any members arrive.
        adapter = new ParticipantsAdapter(this, null, GroupInfoActivity.this);
        // Id 1 is the only id that onCreateLoader and onLoadFinished handle.
        getSupportLoaderManager().initLoader(1, null, this);

        // membersListView is non-null here only because ButterKnife.inject ran above.
        membersListView.setAdapter(adapter);

        groupNameEditText.setText(groupName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void onXmppAuthenticated() {
        // Members are requested from here rather than from onCreate, so the request waits until
        // the XMPP service reports authentication.
        closeSearch();
    }

    // Loads the group's members and whether the current user owns the group.
    final void closeSearch() {
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(GroupInfoActivity.this, "", "Loading...",
                        true, true);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                List<DiscoverItems.Item> items = null;
                if (xmppService.messageManager != null) {
                    items = xmppService.messageManager.getGroupMembers(groupJid);
                    if (items != null) {
                        // isOwner is assigned only when the user's own jid matches an entry, so it
                        // keeps its previous value if the user is not listed.
                        for (DiscoverItems.Item item : items) {
                            if (myJid.equals(item.getEntityID())) {
                                // Compares the affiliation with the owner enum's name: an entry
                                // with affiliation "owner" sets true, and "member" sets false.
                                isOwner = Affiliation.Type.owner.toString().equals(
                                        item.getAffiliation());
                            }
                        }
                    }
                }
                // Null when there is no message manager or no result; onPostExecute hands it to
                // the adapter as is, and getCount treats null as zero rows.
                return items;
            }

            @Override
            protected void onPostExecute(Object result) {
                List<DiscoverItems.Item> items = (List<DiscoverItems.Item>) result;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Replacing items on the existing adapter keeps it attached to membersListView.
                if (adapter != null) {
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ParticipantsAdapter(GroupInfoActivity.this, items,
                            GroupInfoActivity.this);
                }
                // The row is only made visible here; its starting visibility comes from the
                // layout.
                if (isOwner) {
                    addMemberView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it returns the same result intent as the
            // back key.
            case android.R.id.home:                //respond to menu item
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_conversation_name", groupName);
        // RESULT_CANCELED still carries the current group name, which RenameGroupTask updates
        // after a successful rename.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides a running task's dialog when the screen pauses; that task's onPostExecute still
        // calls dismiss on it later.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 1:
                // Any id other than 1 yields a null loader.
                loader = CustomContactDao.getContactsLoader(this, "");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 1:
                if (data != null && data.getCount() > 0) {
                    HashMap<String, CustomContactModel> contactsResultHashMap = new HashMap<>();
                    // Rewinds to before the first row so the while loop visits every row even if
                    // the cursor was read before.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        String displayName = data.getString(data.getColumnIndex("display_name"));
                        String phoneNo = data.getString(data.getColumnIndex("data1"));
                        String photo = data.getString(data.getColumnIndex("photo_uri"));
                        // Normalized so the key matches the one the adapter derives from each
                        // member jid.
                        phoneNo = Utility.normalizePhoneNumber(phoneNo);
                        CustomContactModel customContactModel = new CustomContactModel();
                        customContactModel.displayName = displayName;
                        // The photo uri is stored in label, which the adapter loads as the row's
                        // avatar.
                        customContactModel.label = photo;
                        // If two rows normalize to the same number, the later row's contact wins.
                        contactsResultHashMap.put(phoneNo, customContactModel);
                    }
                    // The map is replaced only when the cursor has rows; an empty result keeps the
                    // previous map.
                    adapter.contactsByNumber = contactsResultHashMap;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
