/*
 * Shows a chat group's name and member list, and lets the user add members, rename the group or
 * remove members. onCreate starts a contacts loader, whose rows become a map from normalized phone
 * number to contact record inside the members adapter. loadMembers, also reached through
 * launchUpdater, fetches the members on a background thread, works out whether the current user
 * owns the group, and shows the add-members view only to owners. RemoveMemberTask and
 * RenameGroupTask make group changes in the background and share the activity's single progress
 * dialog. On success they reload the members or redisplay the name.
 */
package com.selvarex.talk2.group.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.provider.GroupsProvider;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.group.adapter.GroupMembersAdapter;
import com.selvarex.talk2.group.view.ChangeNameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.pubsub.Affiliation;

public class GroupInfoActivity extends SipBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Filled by the generated binder when ButterKnife.bind runs in onCreate, so it is null before
     * that call.
     */
    @Bind(R.id.brandx_activity_group_info_textview_name)TextView mTextViewGroupName;
    @Bind(R.id.brandx_activity_group_info_listview_members)ListView mMembersListView;
    @Bind(R.id.brandx_activity_group_info_linearlayout_add_members)
    View mAddMemberView;

    private static final String TAG = GroupInfoActivity.class.getSimpleName();
    /**
     * One id both starts the contacts loader and identifies it in onCreateLoader and
     * onLoadFinished.
     */
    private static final int CONTACT_LOADER_ID = 1;

    private ChangeNameDialog changeNameDialog;
    private GroupMembersAdapter membersAdapter;
    /**
     * Package-private so the static nested tasks can show and dismiss it; one dialog serves
     * whichever operation is running.
     */
    ProgressDialog progressDialog;
    /**
     * Compared with each member's entity id in loadMembers to find the current user's own entry.
     */
    private String userJid;

    String groupJid;
    String groupName;
    /**
     * Written on the background thread in loadMembers and read on the main thread in its
     * onPostExecute. It stays false until a member list names the user with owner affiliation.
     */
    public boolean owner;

    @Override
    public final void launchUpdater() {
        // The base-class trigger simply refetches the member list.
        loadMembers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_group_info);
        ButterKnife.bind(this);

        // Either extra may be absent and leave null; the name is only displayed when it is
        // non-empty.
        groupJid = getIntent().getStringExtra("extra_group_jid");
        groupName = getIntent().getStringExtra("extra_group_name");
        // The stored input number plus a fixed suffix forms the user's id in the same form as
        // member entity ids.
        userJid = AppPreferences.getInstance(this).getInputNumber().concat("@sip.messenger.example");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            final ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setTitle(R.string.brandx_string_menu_group_info);
                bar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeButtonEnabled(true);
                bar.setDisplayShowTitleEnabled(true);
            }
        }

        // The adapter starts with no members. It must exist before initLoader, because
        // onLoadFinished writes contactsByKey straight into it.
        membersAdapter = new GroupMembersAdapter(GroupInfoActivity.this, null, this);
        mMembersListView.setAdapter(membersAdapter);

        // Created once here and reused by loadMembers and both nested tasks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Back can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCanceledOnTouchOutside(false);
        getSupportLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

        if(!TextUtils.isEmpty(groupName)){
            // The name is HTML-escaped before being wrapped in italics, so markup characters show
            // as text. For example, "A&B" becomes "A&amp;B" and displays as A&B.
            String group = "<html><i>"+TextUtils.htmlEncode(groupName)+"</i></html>";
            mTextViewGroupName.setText(Html.fromHtml(group));
        }

    }

    final void loadMembers() {
        // The chat room call runs off the main thread; the adapter and the add-members view are
        // updated in onPostExecute, on the main thread.
        new AsyncTask<Void, Void, List<DiscoverItems.Item>>() {

            @Override
            protected final void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected final List<DiscoverItems.Item> doInBackground(Void... params) {
                List<DiscoverItems.Item> items = null;
                // Without a chat room manager, items stays null and owner keeps its previous
                // value.
                if (xmppService.chatRoomManager != null) {
                    items = xmppService.chatRoomManager.getMembers(groupJid);
                    if (items != null) {
                        // the current user owns the group if listed with owner affiliation
                        for (DiscoverItems.Item item : items) {
                            if (userJid.equals(item.getEntityID())) {
                                // Every matching entry overwrites owner, so the last one listed
                                // for the user decides. For example, a match whose name is
                                // "member" sets owner to false.
                                owner = Affiliation.Type.owner.toString().equals(item.getName());
                            }
                        }
                    }
                }
                return items;
            }

            @Override
            protected final void onPostExecute(final List<DiscoverItems.Item> items) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (membersAdapter != null) {
                    // items may be null when the manager was missing or returned nothing.
                    membersAdapter.items = items;
                    membersAdapter.notifyDataSetChanged();
                } else {
                    membersAdapter = new GroupMembersAdapter(GroupInfoActivity.this, items, GroupInfoActivity.this);
                }

                // Only owners see the add-members control, while the edit-name image stays wired
                // for everyone.
                if (owner) {
                    mAddMemberView.setVisibility(View.VISIBLE);
                } else {
                    mAddMemberView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @OnClick(R.id.brandx_activity_group_info_imageview_add_members)
    public void showGroupEdit(){
        LogUtil.log(TAG, "onClick", "GroupInfo - Add Members Layout");
        // The group id and the adapter's single-number map go to CreateGroupActivity as extras.
        Intent intent = new Intent(GroupInfoActivity.this, CreateGroupActivity.class);
        intent.putExtra("Intent Key Group Id", groupJid);
        intent.putExtra("Intent Key Initial Contact Id Number Map", membersAdapter.getSingleNumberMap());
        startActivity(intent);
    }

    @OnClick(R.id.brandx_activity_group_info_imageview_edit_name)
    public void editGroupName(){
        LogUtil.log(TAG, "onClick", "GroupInfo - Change Name ImageView");
        // Renaming needs the network, so without it only a snackbar on the content root appears.
        if(NetworkUtils2.isNetworkAvailable(GroupInfoActivity.this)) {
            changeNameDialog = new ChangeNameDialog(GroupInfoActivity.this);
            changeNameDialog.show();
        }else
            Snackbar.make(findViewById(android.R.id.content), "Please check your internet connection", Snackbar.LENGTH_LONG).show();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
		// back key.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed(){
	    // While the rename dialog is open, back is forwarded to it and the activity stays.
	    if(changeNameDialog != null && changeNameDialog.isShowing()){
	        changeNameDialog.onBackPressed();
	    }else {
	    	Intent intent = new Intent();
	    	// The result carries the current group name, which RenameGroupTask may have changed,
	    	// even though the code is RESULT_CANCELED.
	    	intent.putExtra("extra_conversation_name", groupName);
	    	setResult(RESULT_CANCELED, intent);
	        finish();
	        super.onBackPressed();
	    }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed when the activity pauses; the tasks' own dismiss calls only
        // check for null.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Any id other than CONTACT_LOADER_ID yields a null loader.
        switch (id) {
            case CONTACT_LOADER_ID:
                loader = ContactNameResolver.createContactsLoader(GroupInfoActivity.this, "");
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case CONTACT_LOADER_ID:
                // A null or empty cursor leaves the previous contact map in place.
                if (data != null && data.getCount() > 0) {
                    HashMap<String, ContactRecord> mAvailableContacts = new HashMap<String, ContactRecord>();
                    ContactRecord contactRecord;
                    // Rewinding before the loop reads every row even if the cursor was already
                    // moved.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        String id = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String name = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String number = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String photo = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        // Rows are keyed by normalized number, so when two rows normalize to the
                        // same number, the later row replaces the earlier one. Each record keeps
                        // only the raw number from its own row.
                        String normalizedNumber = PhoneNumbers.normalizePhoneNumber(number);
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        phoneNumberList.add(number);
                        contactRecord = new ContactRecord();
                        contactRecord.contactId = id;
                        contactRecord.displayName = name;
                        contactRecord.photoUri = photo;
                        contactRecord.phoneNumbers = phoneNumberList;
                        mAvailableContacts.put(normalizedNumber, contactRecord);
                    }
                    // The whole map is replaced, so members are matched against the latest
                    // contacts only.
                    membersAdapter.contactsByKey = mAvailableContacts;
                    membersAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loaders) {

    }

    /**
     * Removes one member in the background. onPreExecute shows the shared dialog, removeMember
     * contacts the chat room manager, and onPostExecute dismisses the dialog, then either toasts
     * the error or reloads members through loadMembers.
     */
    public static final class RemoveMemberTask extends AsyncTask<Void, Void, String> {
        final GroupInfoActivity activity;
        final DiscoverItems.Item member;

        public RemoveMemberTask(GroupInfoActivity activity, DiscoverItems.Item member) {
            this.activity = activity;
            this.member = member;
        }

        protected final String doInBackground(Void... params) {
            return this.removeMember();
        }

        protected final void onPostExecute(String error) {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }

            // A null string means removeMember succeeded.
            if (error != null) {
                Toast.makeText(this.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
            } else {
                this.activity.loadMembers();
            }
        }

        protected final void onPreExecute() {
            this.activity.progressDialog.show();
        }

        private String removeMember() {
            try {
                // A null return means success; no chat service or a RemoteException gives an error message.
                if (activity.xmppService == null || activity.xmppService.chatRoomManager == null) {
                    return "Unable to remove user!";
                }
                // The member is identified by its entity id within the group.
                activity.xmppService.chatRoomManager.removeMember(this.activity.groupJid, this.member.getEntityID());
                return null;
            } catch (RemoteException e) {
                e.printStackTrace();
                return "Unable to remove user!";
            }
        }
    }

    /**
     * Renames the group in the background, first on the chat server and then in local storage. On
     * success, the new name is shown in the title view.
     */
    public static final class RenameGroupTask extends AsyncTask<Void, Void, Boolean> {
        final GroupInfoActivity activity;
        final String newName;

        public RenameGroupTask(GroupInfoActivity activity, String newName) {
            this.activity = activity;
            this.newName = newName;
        }

        protected final Boolean doInBackground(Void... params) {
            return this.renameGroup();
        }

        protected final void onPostExecute(Boolean s) {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }

            // renameGroup only returns true or false, so unboxing here always gets a value.
            if (s.booleanValue()) {
                // Before this runs, groupName has already been set to the new name on the
                // background thread.
                this.activity.mTextViewGroupName.setText(this.activity.groupName);
            }
        }

        protected final void onPreExecute() {
            this.activity.progressDialog.show();
        }

        private Boolean renameGroup() {
            try {
                // Without a chat room manager, nothing is renamed and groupName is left unchanged.
                if (activity.xmppService == null || activity.xmppService.chatRoomManager == null) {
                    return false;
                }
                // The server rename comes first, so a RemoteException here skips every local
                // update.
                activity.xmppService.chatRoomManager.renameGroup(this.activity.groupJid, this.newName);
                Context context = this.activity;
                ContentValues values = new ContentValues();
                values.put("display_name", this.newName);
                // The provider row whose _id equals the group's id gets the new display name.
                context.getContentResolver().update(GroupsProvider.CONTENT_URI, values, "_id=?", new String[]{this.activity.groupJid});
                ConversationStore.updateGroupName(this.activity, this.activity.groupJid, this.newName);
                // This also changes the name that onBackPressed returns as the result.
                this.activity.groupName = this.newName;
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}
