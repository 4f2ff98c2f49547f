package com.selvarex.talk2.host;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.selvarex.stubs.contacts.ContactsProviderStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.robolectric.Robolectric;

/**
 * The host's contacts provider (authority com.android.contacts), which Android supplies and
 * Robolectric lacks: the stand-in in stubs/contacts, holding the phone's address book.
 */
public final class ContactsHost {

    private static ContactsProviderStandIn provider;

    private ContactsHost() {}

    /** Registers an empty address book. */
    public static void install() {
        provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its numbers, as the user would in the phone's contacts app; returns its id. */
    public static String add(String name, String... numbers) {
        return String.valueOf(provider.addContact(name, numbers));
    }

    /** The id of the contact of that name, as the contact picker returns it; null when there is none. */
    public static String idOf(String name) {
        try (Cursor phone = provider.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {"contact_id"},
                "display_name = ?", new String[] {name}, null)) {
            return phone.moveToFirst() ? phone.getString(0) : null;
        }
    }

    /**
     * Adds the contacts of a file with one contact a line: its name, then its numbers, separated
     * by commas ("Ann Cruz,+639171234567"). Blank lines and lines starting with # are skipped; a
     * null path adds nothing.
     */
    public static void seed(String path) throws IOException {
        if (path == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s*,\\s*");
            if (fields.length > 1 && !fields[0].startsWith("#")) {
                add(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
    }
}
