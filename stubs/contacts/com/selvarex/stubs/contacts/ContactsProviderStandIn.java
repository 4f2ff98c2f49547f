/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps contacts and their numbers in an in-memory SQLite database and answers the
 * queries the app makes: the phone rows (data/phones, or data with their mimetype), a lookup by
 * number (phone_lookup/<number>), one contact (contacts/<id>, as the contact picker returns it) and
 * the deletion of raw contacts. Any change notifies observers of the whole authority.
 */
package com.selvarex.stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactsProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, photo_uri TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id, display_name, data1, photo_uri,"
                + " '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AS mimetype"
                + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    /** Adds a contact with its numbers, as the phone's address book app would; returns its id. */
    public long addContact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        long id = db.insert("raw_contacts", null, values);
        values.clear();
        values.put("contact_id", id);
        db.update("raw_contacts", values, "_id = ?", new String[]{String.valueOf(id)});
        for (String number : numbers) {
            values.clear();
            values.put("raw_contact_id", id);
            values.put("data1", number);
            db.insert("data", null, values);
        }
        notifyChange();
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (uri.getPath().startsWith("/phone_lookup/")) {
            MatrixCursor matches = new MatrixCursor(projection);
            String number = uri.getLastPathSegment();
            Cursor phones = db.query("phones", null, null, null, null, null, "_id");
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(number, phones.getString(phones.getColumnIndex("data1")))) {
                    MatrixCursor.RowBuilder row = matches.newRow();
                    for (String column : projection) {
                        row.add(phones.getString(phones.getColumnIndex(column.equals("number") ? "data1"
                                : column.equals("_id") ? "contact_id" : column)));
                    }
                }
            }
            phones.close();
            cursor = matches;
        } else if (uri.getPath().startsWith("/contacts/")) {
            // The real contacts provider returns the columns asked for on contacts/<id>, but this
            // stub ignores the projection, selection and sort order there and always gives only
            // _id and display_name.
            cursor = db.rawQuery("SELECT contact_id AS _id, display_name FROM raw_contacts WHERE contact_id = ?",
                    new String[]{uri.getLastPathSegment()});
        } else if (uri.getPath().equals("/data/phones") || uri.getPath().equals("/data")) {
            cursor = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPath().equals("/raw_contacts")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = db.delete("raw_contacts", selection, selectionArgs);
        db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    /**
     * The real contacts provider accepts inserts and updates, but this stub throws on both.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app adds contacts through the system's insert screen");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app edits contacts through the system's edit screen");
    }

    /**
     * The real contacts provider returns a MIME type for its URIs, but this stub returns null for
     * every URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
