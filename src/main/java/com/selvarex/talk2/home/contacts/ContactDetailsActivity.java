/*
 * Shows one device contact, chosen by the id in the launch intent, with its name, round photo and
 * buttons to message or call it. onCreate binds the views, then closeSearch reads the contact
 * through CustomContactDao, fills the views and splits its numbers into allNumbers and
 * unmatchedNumbers, which the button listeners read. A loader with id 0 is started, and each time
 * it finishes closeSearch runs again. The options menu opens the system editor, toggles the id in
 * a favorites set kept in preferences, or deletes the contact after confirmation.
 */
package com.selvarex.talk2.home.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.widget.CircleTransform;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

/**
 * Contact Details Activity which shows the contact's Name and Photo, with Action Buttons to
 * Send Message and Make Call using one of the contact's numbers.
 */
public class ContactDetailsActivity extends SipBaseFragmentActivity
        implements LoaderManager.LoaderCallbacks {

    /**
     * Log tag, also used by the delete handler's error log.
     */
    static final String TAG = ContactDetailsActivity.class.getSimpleName();

    ImageView contactDisplayImageView;

    TextView contactNameTextView;

    Button sendMessageButton;

    private String displayName;
    private String photoUri;
    /**
     * Numbers that Utility.matchesNumberRange rejects; the send-message listener offers only
     * these, and an empty set disables the send button and turns it grey.
     */
    HashSet<String> unmatchedNumbers;
    /**
     * Every distinct number of the contact, offered by the call listener; both sets are rebuilt
     * from scratch on each closeSearch.
     */
    HashSet<String> allNumbers;
    /**
     * Null until closeSearch runs; sendMessageToContact reads it again for the conversation name
     * and image.
     */
    CustomContactModel contactModel;
    /**
     * Taken from the extra_contact_id intent extra; it keys the DAO lookup, the favorites set, the
     * edit URI and the delete selection.
     */
    String contactId;
    private boolean isFavorited = false;
    private boolean isEdited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandx_activity_contact_details);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar
                        .setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // Views must be bound before closeSearch runs, because closeSearch writes to the name
        // view, the image view and the send button.
        ButterKnife.inject(this);

        // Get the Contact Id of Current Contact
        contactId = getIntent().getStringExtra("extra_contact_id");

        // Show current contact details
        closeSearch();

        // Init Loader
        getSupportLoaderManager().initLoader(0, null, ContactDetailsActivity.this);
    }

    /**
     * The favorite toggle is reached by its position, 1, in the inflated menu, so reordering the
     * menu resource changes which item is updated; its icon and checked state follow whether
     * contactId is in the stored set, which defaults to empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.brandx_menu_contact_details, menu);

        PreferencesHelper.getInstance(this);
        Set<String> favoriteds = PreferencesHelper.getStringSet(
                "favorited_contact_ids", new HashSet<String>());

        // Check if current contact is favorited or not
        final boolean isFavorite = favoriteds.contains(contactId);

        // Update Favorite icon of System Menu
        menu.getItem(1).setIcon((isFavorite) ?
                R.drawable.brandx_contactprofile_favorited_icon_inactive
                : R.drawable.brandx_contactprofile_favorite_icon_inactive);

        // Set the checked state of the Favorite Menu
        menu.getItem(1).setChecked(isFavorite);

        return true;
    }

    /**
     * Each handled case breaks out of the switch, and every item, handled or not, is then passed
     * to the superclass as well.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // With an empty id nothing is launched; otherwise the system editor opens on the
            // contacts URI with the id appended as the last path segment, such as 42.
            case R.id.brandx_menu_contact_details_edit:
                if (!TextUtils.isEmpty(contactId)) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;

            // The item's checked state decides the direction: if it is checked, contactId is
            // removed, and if not, it is added; the check and icon flip to match, and the whole
            // set is written back, where a repeated add or a removal of an absent id changes
            // nothing.
            case R.id.brandx_menu_contact_details_star:
                PreferencesHelper.getInstance(this);
                Set<String> favoriteds = PreferencesHelper.getStringSet(
                        "favorited_contact_ids", new HashSet<String>());

                // If Current Menu Item is Checked
                if (item.isChecked()) {

                    // Update the MenuItem Status
                    item.setChecked(false);
                    item.setIcon(R.drawable.brandx_contactprofile_favorite_icon_inactive);

                    // Remove Favorite Contact ID from List
                    favoriteds.remove(contactId);

                } else {
                    // Update the MenuItem Status
                    item.setChecked(true);
                    item.setIcon(R.drawable.brandx_contactprofile_favorited_icon_inactive);

                    // Add the Favorite Contact ID to List
                    favoriteds.add(contactId);
                }

                // Update PreferencesHelper List of Favorited Contact Id's
                PreferencesHelper.getInstance(this);
                PreferencesHelper.putStringSet("favorited_contact_ids", favoriteds);
                break;
            // Delete only asks for confirmation here; ContactDetailsActivity$2 performs the
            // provider delete and ContactDetailsActivity$1 dismisses on cancel.
            case R.id.brandx_menu_contact_details_delete:
                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to delete this contact?")
                        .setPositiveButton("Delete", new ContactDetailsActivity$2(this))
                        .setNegativeButton("Cancel", new ContactDetailsActivity$1(this))
                        .create()
                        .show();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the contact for contactId and rebuilds the screen, or finishes the activity when the
     * DAO returns null. It runs from onCreate and again from onLoadFinished, so the number sets
     * and button state are replaced each time.
     */
    private void closeSearch() {

        contactModel = CustomContactDao.getContactDetails(this, contactId);
        // If Contact Details is not null
        if (contactModel != null) {

            displayName = (contactModel != null ?
                    contactModel.displayName : "");
            // The photo URI comes from the model's label field; Picasso crops it to a circle and
            // shows the placeholder drawable while loading or when the URI is null.
            photoUri = (contactModel != null ?
                    contactModel.label : "");

            // Set Title
            getSupportActionBar().setTitle(displayName);

            // Set Contact Display Name
            contactNameTextView.setText(displayName);

            // Load Contact Display Image
            Picasso.with(this)
                    .load((photoUri != null) ? photoUri : null)
                    .transform(CircleTransform.getInstance()).placeholder(R.drawable.brandx_activity_contactprofile)
                    .into(contactDisplayImageView, null);

            // Example: numbers [A, B, A], where only B is inside the range, give allNumbers {A, B}
            // and unmatchedNumbers {A}.
            unmatchedNumbers = new HashSet<>();
            allNumbers = new HashSet<>();
            // Collect the numbers that don't match, and all numbers of the Contact
            for (String number : contactModel.numbers) {
                if (!Utility.matchesNumberRange(this, number)) {
                    unmatchedNumbers.add(number);
                }
                allNumbers.add(number);
            }

            // If there are no numbers to send a message to
            if (unmatchedNumbers != null && unmatchedNumbers.isEmpty()) {
                // There is no number to message, so the button stops taking clicks and turns grey;
                // otherwise it is clickable and red.
                sendMessageButton.setClickable(false);
                sendMessageButton.setBackground(
                        ContextCompat.getDrawable(this,
                                R.drawable.brandx_drawable_selector_background_light_gray));
            } else {
                sendMessageButton.setClickable(true);
                sendMessageButton.setBackground(
                        ContextCompat.getDrawable(this,
                                R.drawable.brandx_drawable_selector_background_red));
            }
        } else {
            // An unknown or removed id leaves nothing to show, so the screen closes.
            TalkLog.debugTagged(TAG, ">>>null contact details for id: " + contactId + "closing Activity");
            finish();
        }
    }

    /**
     * Opens a conversation thread for the chosen number and closes this screen. The jid is the
     * normalized number plus a fixed domain suffix, the type is the chat message type, and the
     * name and image come from contactModel, which closeSearch must already have set.
     */
    final void sendMessageToContact(String number) {
        // Normalize/Format Phone number
        String formattedNumber = Utility.normalizePhoneNumber(number);
        TalkLog.debug("Formatted selected number " + formattedNumber);

        // Intent to open the Conversation Thread with this number
        Intent intent = new Intent(this, ConversationThreadFragmentActivity.class);
        intent.putExtra("jid", formattedNumber + "@sip.messenger.example");
        intent.putExtra("extra_conversation_type", Message.Type.chat.toString());
        intent.putExtra("extra_conversation_name", contactModel.displayName);
        intent.putExtra("extra_conversation_contact_image_uri", contactModel.label);
        startActivity(intent);

        // Close this Activity
        finish();
    }

    /**
     * Normalizes the chosen number and passes it to the inherited makeCall with false as its
     * second argument; unlike messaging, this screen stays open.
     */
    final void makeCallToContact(String number) {
        // Normalize/Format Phone number
        String formattedNumber = Utility.normalizePhoneNumber(number);
        TalkLog.debug("Formatted selected number " + formattedNumber);

        // Make a call to the given number
        makeCall(formattedNumber, false);
    }

    /**
     * On XMPP Authenticated
     */
    @Override
    public final void onXmppAuthenticated() {
        /*DUMMY IMPLEMENTATION*/
    }

    /* +++++++++++++++++++++++++++++++++++++ CONTACT DETAILS LOAD +++++++++++++++++++++++++*/

    /**
     * On Loader Create
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0 is handled, getting the DAO's contacts loader built with an empty query; any
        // other id returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                String query = "";
                loader = CustomContactDao.getContactsLoader(this, query);
                break;

            default:
                break;
        }
        return loader;
    }

    /**
     * On loader data load finish
     */
    @Override
    public void onLoadFinished(Loader loader, Object ob) {
        // Finishing loader 0 only triggers closeSearch, which rereads the contact through the DAO
        // rather than from the data passed in.
        switch (loader.getId()) {
            case 0:
                closeSearch();
                break;
        }
    }

    /**
     * On Loader Reset
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
