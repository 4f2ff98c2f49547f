package com.selvarex.talk2.data.database.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.api.model.SubscriberContact;
import com.selvarex.talk2.data.database.loader.ConversationLoader;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.provider.ConversationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reads the device address book: names and photos by number, contact records by id, searches,
 * loaders over the phone rows, and the contacts matched as buddies (prefs "buddy_matched_numbers").
 */
public final class ContactNameResolver {

    /** Columns of every phone-row cursor handed out here. */
    private static final String[] PHONE_PROJECTION = {
            Phone._ID,
            Phone.CONTACT_ID,
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone.PHOTO_URI
    };

    private static final String SORT_ORDER = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

    private static final String SEARCH_SELECTION = Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?";

    private ContactNameResolver() {
    }

    // ---- loaders ---- //

    public static CursorLoader createContactsLoader(Context context) {
        return createContactsLoader(context, "");
    }

    /**
     * Loader over the phone rows (one row per number), sorted by name. An empty query loads every
     * row; otherwise rows whose name or number contains the query.
     */
    public static CursorLoader createContactsLoader(Context context, String query) {
        boolean all = TextUtils.isEmpty(query);
        return new ConversationLoader(context, Phone.CONTENT_URI, PHONE_PROJECTION,
                all ? null : SEARCH_SELECTION, all ? null : searchArgs(query), SORT_ORDER);
    }

    public static CursorLoader createContactLoader(Context context) {
        return createContactsLoader(context, "");
    }

    public static CursorLoader createContactLoader(Context context, String query) {
        return createContactsLoader(context, query);
    }

    // ---- lookups by number ---- //

    /** Display name of the contact owning the number, or null when none does. */
    public static String getContactName(Context context, String number) {
        ContactRecord contact = getContactByNumber(context, number);
        return contact != null ? contact.displayName : null;
    }

    public static String resolveName(Context context, String number) {
        return getContactName(context, number);
    }

    /** Photo URI of the contact owning the number, or null. */
    public static String getContactPhotoUri(Context context, String number) {
        ContactRecord contact = getContactByNumber(context, number);
        return contact != null ? contact.photoUri : null;
    }

    /**
     * The contact owning the number (id, name, photo and the stored form of that number), or
     * null when no contact has it.
     */
    public static ContactRecord getContactByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = query(context, uri, new String[]{
                PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup.PHOTO_URI
        }, null, null, null);
        ContactRecord contact = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = new ContactRecord();
                contact.contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
                contact.displayName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                contact.photoUri = cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_URI));
                contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(PhoneLookup.NUMBER)));
            }
            cursor.close();
        }
        return contact;
    }

    public static ContactRecord findContactByNumber(Context context, String number) {
        return getContactByNumber(context, number);
    }

    // ---- records ---- //

    /** The contact with all its numbers, or null when the id has no phone rows. */
    public static ContactRecord loadContactRecord(Context context, String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        ArrayList<ContactRecord> contacts = readContacts(query(context, Phone.CONTENT_URI, PHONE_PROJECTION,
                Phone.CONTACT_ID + " = ?", new String[]{contactId}, SORT_ORDER));
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    public static ContactRecord findContact(Context context, String contactId) {
        return loadContactRecord(context, contactId);
    }

    /**
     * Contacts whose name or number contains the query (all contacts for ""), sorted by name, one
     * record per contact with its matching numbers.
     */
    public static ArrayList<ContactRecord> searchContacts(Context context, String query) {
        boolean all = TextUtils.isEmpty(query);
        return readContacts(query(context, Phone.CONTENT_URI, PHONE_PROJECTION,
                all ? null : SEARCH_SELECTION, all ? null : searchArgs(query), SORT_ORDER));
    }

    /**
     * Maps each normalized number of a phone-row cursor (see createContactsLoader) to a record
     * holding that row's contact id, name, photo and number. A null cursor gives an empty map.
     */
    public static HashMap<String, ContactRecord> buildContactsByNumber(Cursor cursor) {
        HashMap<String, ContactRecord> contactsByNumber = new HashMap<>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                ContactRecord contact = readRow(cursor);
                contactsByNumber.put(PhoneNumbers.normalizePhoneNumber(contact.phoneNumbers.get(0)), contact);
            }
        }
        return contactsByNumber;
    }

    /** Every number of the address book with its contact's name, for the buddy match request. */
    public static List<SubscriberContact> getSubscriberContacts(Context context) {
        List<SubscriberContact> subscriberContacts = new ArrayList<>();
        Cursor cursor = query(context, Phone.CONTENT_URI, PHONE_PROJECTION, null, null, SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                if (!TextUtils.isEmpty(number)) {
                    subscriberContacts.add(new SubscriberContact(number,
                            cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME))));
                }
            }
            cursor.close();
        }
        return subscriberContacts;
    }

    // ---- buddies ---- //

    /** Numbers matched as buddies by the last buddy match, as stored. */
    public static Set<String> getContactNumbers(Context context) {
        return AppPreferences.getInstance(context).getBuddyMatchedNumbers();
    }

    /** Every number known to be on the service (the buddy-matched numbers). */
    public static Set<String> getAllNumbers(Context context) {
        return getContactNumbers(context);
    }

    /** Ids of the contacts none of whose numbers is buddy matched. */
    public static Set<String> getNotRegisteredContacts(Context context) {
        Set<String> notRegistered = new HashSet<>();
        Set<String> buddies = getContactNumbers(context);
        for (ContactRecord contact : readContacts(query(context, Phone.CONTENT_URI, PHONE_PROJECTION, null, null, SORT_ORDER))) {
            if (!hasBuddyNumber(contact, buddies)) {
                notRegistered.add(contact.contactId);
            }
        }
        return notRegistered;
    }

    /**
     * Conversation rows show names from the address book, so after a contacts sync the
     * conversation list is told to redraw with the current names.
     */
    public static void updateContactNames(Context context) {
        context.getContentResolver().notifyChange(ConversationProvider.CONTENT_URI, null);
    }

    // ---- helpers ---- //

    private static String[] searchArgs(String query) {
        return new String[]{"%" + query + "%", "%" + query + "%"};
    }

    /** A number counts as matched in its stored form or with whitespace removed. */
    private static boolean hasBuddyNumber(ContactRecord contact, Set<String> buddies) {
        if (contact.phoneNumbers != null) {
            for (String number : contact.phoneNumbers) {
                if (buddies.contains(number) || buddies.contains(number.replaceAll("\\s", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Null when the provider is missing or contacts may not be read. */
    private static Cursor query(Context context, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ContactRecord readRow(Cursor cursor) {
        ContactRecord contact = new ContactRecord();
        contact.contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
        contact.displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
        contact.photoUri = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));
        contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
        return contact;
    }

    /** Groups phone rows by contact id, keeping the cursor's order; closes the cursor. */
    private static ArrayList<ContactRecord> readContacts(Cursor cursor) {
        LinkedHashMap<String, ContactRecord> contacts = new LinkedHashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactRecord row = readRow(cursor);
                String number = row.phoneNumbers.get(0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                ContactRecord contact = contacts.get(row.contactId);
                if (contact == null) {
                    contacts.put(row.contactId, row);
                } else if (!contact.phoneNumbers.contains(number)) {
                    contact.addPhoneNumber(number);
                }
            }
            cursor.close();
        }
        return new ArrayList<>(contacts.values());
    }
}
