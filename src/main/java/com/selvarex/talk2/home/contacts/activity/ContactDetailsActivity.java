/*
 * Shows a details screen for either a device contact, given by the "extra_contact_id" intent
 * extra, or a bare number, given by "unknown_contact_number", and closes when neither is present.
 * For a contact, populateContact reads the record through ContactNameResolver and adds one
 * ContactDetailsItem row per phone number. Loader 0 then reruns populateContact each time it
 * delivers a cursor. The rows call back into sendMessage and placeCall, which normalise the number
 * before opening a conversation or placing a call. The options menu offers favourite, edit and
 * delete for a contact, or add-to-contacts for a bare number, chosen by whether contactId is set.
 */
package com.selvarex.talk2.home.contacts.activity;

import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.NoCreditsDialogs;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.contacts.view.ContactDetailsItem;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

/**
 * Loader callbacks are handled for loader id 0 only, and the ContactActionListener methods are
 * what each ContactDetailsItem row invokes, because every row is built with this activity as its
 * listener.
 */
public class ContactDetailsActivity extends SipBaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ContactDetailsItem.ContactActionListener {

    private static final String TAG = ContactDetailsActivity.class.getSimpleName();

    @Bind(R.id.brandx_activity_contact_details_image_view_display) ImageView mContactDisplayImageView;
    @Bind(R.id.brandx_activity_contact_details_text_view_contact_name) TextView mContactNameTextView;
    @Bind(R.id.brandx_activity_contact_details_layout_items_list) LinearLayout mItemsListLayout;

    /**
     * A non-empty contactId selects the known-contact mode in onCreate and onCreateOptionsMenu;
     * unknownNumber is only used when contactId is empty.
     */
    private String contactId;
    private String unknownNumber;
    /**
     * contactInfo stays null until populateContact loads a record, and it remains null for a bare
     * number, which is why sendMessage checks it before adding contact extras.
     */
    private ContactRecord contactInfo;

    @Override
    public final void launchUpdater() {
        // no-op
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_contact_details);
        // Binding has to follow setContentView, because the @Bind fields are looked up in the
        // layout just set, and both branches below use them.
        ButterKnife.bind(this);

        // Extract Contact ID from Intent
        contactId = getIntent().getStringExtra("extra_contact_id");
        // Either extra may be absent; the contact id is tested first, so it wins when both are
        // given.
        unknownNumber = getIntent().getStringExtra("unknown_contact_number");

        // Setup up Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // With an id, the rows are filled at once and loader 0 is started so onLoadFinished
        // rebuilds them later; null args are fine because onCreateLoader ignores the Bundle.
        if (!TextUtils.isEmpty(contactId)) {
            // Populate Contact Info
            populateContact();
            // Resume Loading Content
            getSupportLoaderManager().initLoader(0, null, this);
        }
        else if (!TextUtils.isEmpty(unknownNumber)) {
            // The bare-number branch shows the number as the title, the default avatar and a
            // single row marked as not buddy-matched but callable, without loading contact data or
            // starting a loader.
            getSupportActionBar().setTitle(unknownNumber);
            mContactDisplayImageView.setImageResource(R.drawable.brandx_ic_avatar_single);
            mItemsListLayout.removeAllViews();
            ContactDetailsItem contactDetailsItem = new ContactDetailsItem(
                    this, unknownNumber, false, true, this
            );
            mItemsListLayout.addView(contactDetailsItem);
        }
        else {
            // With neither extra there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only after creation, so the no-credits check repeats each time
        // the user returns to this screen.
        NoCreditsDialogs.showNoVoiceCreditsDialogIfNeeded(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.brandx_menu_contact_details, menu);

        // The groups are shown or hidden by the same test as in onCreate, so the menu matches the
        // mode chosen there.
        if (!TextUtils.isEmpty(contactId)) {
            // Show Contact Menu Items and Hide New Contact Menus
            menu.setGroupVisible(R.id.brandx_menu_contact_details_group_unknown_contact, false);
            menu.setGroupVisible(R.id.brandx_menu_contact_details_group_known_contact, true);
            // Retrieve and Update Favorite MenuItem for Contact
            boolean isFavourited = getPreferences().getFavoritedContactIds().contains(contactId);
            menu.getItem(
                    0
            ).setIcon(
                    isFavourited
                            ? R.drawable.brandx_ic_contactprofile_favorited_default
                            : R.drawable.brandx_ic_contactprofile_favorite_default
            );
            menu.getItem(0).setChecked(isFavourited);
        }
        else {
            // Show New Contact Menu Items and Hide Contact Menu
            menu.setGroupVisible(R.id.brandx_menu_contact_details_group_unknown_contact, true);
            menu.setGroupVisible(R.id.brandx_menu_contact_details_group_known_contact, false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Back MenuItem");
                onBackPressed();
                break;

            case R.id.brandx_menu_contact_details_star:
                LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Favorite MenuItem");
                // Get and update Favorites List
                Set<String> favoritedContactIds = getPreferences().getFavoritedContactIds();
                // The item's checked flag, not the stored set, decides the direction: checked
                // means the contact is currently a favourite, so this branch removes it, and the
                // else branch adds it.
                if (item.isChecked()) {
                    // Update Item State + Icon
                    item.setChecked(false);
                    item.setIcon(R.drawable.brandx_ic_contactprofile_favorite_default);
                    // Update Favorites List
                    favoritedContactIds.remove(contactId);
                } else {
                    // Update Item State + Icon
                    item.setChecked(true);
                    item.setIcon(R.drawable.brandx_ic_contactprofile_favorited_default);
                    // Update Favorites List
                    favoritedContactIds.add(contactId);
                }
                // The changed set is written back under "favorited_contact_ids"; commit writes to
                // storage synchronously before the handler continues.
                getPreferences().sharedPreferences
                        .edit()
                        .putStringSet("favorited_contact_ids", favoritedContactIds)
                        .commit();
                break;

            case R.id.brandx_menu_contact_details_edit:
                LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Edit Contact MenuItem");
                // Without an id there is no URI to edit, so nothing happens; with id "42" the
                // system editor opens on the Contacts content URI with "/42" appended.
                if (!TextUtils.isEmpty(contactId)) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(
                            Uri.withAppendedPath(
                                    ContactsContract.Contacts.CONTENT_URI,
                                    contactId
                            )
                    );
                    startActivity(intent);
                }
                break;

            case R.id.brandx_menu_contact_details_delete:
                LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Delete Contact MenuItem");
                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to delete this contact?")
                        .setPositiveButton(
                                "Delete",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Create Batch Operation for Deleting Contact
                                        ArrayList<ContentProviderOperation> operationList
                                                = new ArrayList<>();
                                        // A single batch operation deletes every raw contact row
                                        // whose contact_id column equals this contact's id.
                                        operationList.add(
                                                ContentProviderOperation
                                                        .newDelete(
                                                                ContactsContract.RawContacts.CONTENT_URI
                                                        )
                                                        .withSelection(
                                                                ContactsContract.Data.CONTACT_ID
                                                                        + " = ?",
                                                                new String[]{contactId}
                                                        )
                                                        .build()
                                        );

                                        try {
                                            // Loader 0 is stopped before the provider changes, so
                                            // it cannot deliver a cursor and rerun populateContact
                                            // while the rows are being removed; the catch block
                                            // starts it again because the contact is still shown.
                                            getSupportLoaderManager().destroyLoader(0);
                                            getContentResolver().applyBatch(
                                                    ContactsContract.AUTHORITY, operationList
                                            );
                                        } catch (RemoteException | OperationApplicationException e) {
                                            e.printStackTrace();
                                            getSupportLoaderManager().initLoader(
                                                    0, null, ContactDetailsActivity.this
                                            );
                                            Toast.makeText(
                                                    ContactDetailsActivity.this,
                                                    "Unable to delete this contact.",
                                                    Toast.LENGTH_LONG
                                            ).show();
                                            // Returning here skips finish, so the screen stays
                                            // open after the error toast.
                                            return;
                                        }
                                        // A failed batch keeps the activity open with an error
                                        // message; otherwise the activity finishes.
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create()
                        .show();
                break;

            case R.id.brandx_menu_contact_details_add_to_contacts:
                LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Add To Contacts MenuItem");
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, unknownNumber);
                // Opens the system insert screen with the bare number filled in as the phone,
                // under request code 998.
                startActivityForResult(intent, 998);
                break;

        }
        // Every case, handled or not, still passes the item to the superclass and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Instantiate and Populate GUI representation of a Contact's Information
     */
    private void populateContact() {
        // Called from onCreate and from every onLoadFinished, so it rebuilds the title, photo and
        // rows from a freshly loaded record each time.
        contactInfo = ContactNameResolver.loadContactRecord(this, contactId);
        if (
                TextUtils.isEmpty(contactId)
                || contactInfo == null
        ) {
            // When no record can be loaded for the id, the activity closes instead of showing an
            // empty screen.
            finish();
        }
        else {
            String contactFullName = contactInfo.displayName;
            String contactPhotoUri = contactInfo.photoUri;

            // Update Title
            getSupportActionBar().setTitle(contactFullName);
            // Set Contact's Full Name
            mContactNameTextView.setText(contactFullName);
            // Set Contact's Image
            Picasso.with(this)
                    .load(contactPhotoUri == null ? null : contactPhotoUri)
                    .transform(AvatarPlaceholder.getTransformation())
                    .placeholder(R.drawable.brandx_ic_avatar_single)
                    .into(mContactDisplayImageView, null);

            // Retrieve Buddy Matched Numbers
            Set<String> buddyNumbers = AppPreferences
                    .getInstance(this)
                    .getBuddyMatchedNumbers();
            // Reset Contact Details Layout before Population
            mItemsListLayout.removeAllViews();
            // Create a ContactDetailsItem for each number available and add to the layout
            ContactDetailsItem contactDetailsItem;
            boolean isBuddyMatched;
            boolean isAllowedToCall;
            // The layout is emptied before this loop, so repeated calls replace the rows rather
            // than add to them. A number counts as buddy-matched if the stored set holds it as
            // written or with its spaces removed: "555 0100" matches a stored "5550100". Calling
            // is allowed unless PhoneNumbers.isInNumberRanges reports the number as inside its
            // ranges.
            for (String contactNumber : contactInfo.phoneNumbers) {
                // Check if Number is Buddy Matched
                isBuddyMatched = buddyNumbers.contains(contactNumber)
                        || buddyNumbers.contains(contactNumber.replace(" ", ""));
                // Verify whether Contact Number may be Called
                isAllowedToCall = !PhoneNumbers.isInNumberRanges(this, contactNumber);
                // Instantiate and Add ContactDetailsItem
                contactDetailsItem = new ContactDetailsItem(
                        this, contactNumber, isBuddyMatched, isAllowedToCall, this
                );
                // Each row gets this activity as its listener, so its buttons lead to sendMessage
                // or placeCall.
                mItemsListLayout.addView(contactDetailsItem);
            }
        }
    }

    @Override
    public final void sendMessage(String number) {
        // Null or empty numbers are ignored, so a blank row opens no conversation.
        if (!TextUtils.isEmpty(number)) {
            LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Send Message Button");
            // Normalize number for the JID
            String normalizedNumber = PhoneNumbers.normalizePhoneNumber(number);
            // Create Intent to Launch Conversation Activity
            Intent intent = new Intent(this, ConversationThreadFragmentActivity.class);
            intent.putExtra(
                    "jid",
                    normalizedNumber + "@sip.messenger.example"
            );
            intent.putExtra(
                    "extra_conversation_type",
                    Message.Type.chat.toString()
            );
            // Name, contact id and photo extras are only added for a known contact; for a bare
            // number the conversation receives only the address and the chat type.
            if (contactInfo != null) {
                intent.putExtra(
                        "extra_conversation_name",
                        contactInfo.displayName
                );
                intent.putExtra(
                        "extra_conversation_contact_id",
                        contactInfo.contactId
                );
                intent.putExtra(
                        "extra_conversation_contact_image_uri",
                        contactInfo.photoUri
                );
            }
            // NEW_TASK with CLEAR_TOP closes any activities above an existing conversation
            // activity in the task, rather than stacking more screens on top of it.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            startActivity(intent);
        }
    }

    @Override
    public final void placeCall(String number) {
        // Null or empty numbers are ignored; otherwise makeCall receives the normalised number
        // with false as its second argument.
        if (!TextUtils.isEmpty(number)) {
            LogUtil.log(TAG,"onClick", "ContactDetailsActivity - Make A Call Button");
            // Place A Call
            makeCall(
                    PhoneNumbers.normalizePhoneNumber(number),
                    false
            );
        }
    }

    // Cursor Loading Implementations
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        // Only id 0 gets a loader; any other id returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                // The loader is created with an empty string as its second argument; its cursor
                // only serves as a signal (see onLoadFinished).
                loader = ContactNameResolver.createContactLoader(this, "");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The delivered cursor is never read: each finished load only reruns populateContact,
        // which fetches the record again through ContactNameResolver.
        switch (loader.getId()) {
            case 0:
                populateContact();
                break;
        }
    }

    /**
     * No reference to the cursor is kept, so there is nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

}
