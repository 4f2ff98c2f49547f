/*
 * Holds one contact with a lazily created list of phone numbers and derives the initial shown for
 * the name.
 */
package com.selvarex.talk2.data.database.messages;

import android.text.TextUtils;

import java.util.ArrayList;

public final class ContactRecord {
    public String contactId;
    public String displayName;
    public String photoUri;
    public ArrayList<String> phoneNumbers;
    public boolean buddyMatched = false;
    private boolean favorite = false;

    public final void addPhoneNumber(String number) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        phoneNumbers.add(number);
    }

    public final char getInitial() {
        char initial = 0;
        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(displayName.trim())) {
           // A null, empty or blank name yields char 0; "  anna" trims to "anna", is uppercased,
           // and yields 'A'.
           initial = displayName.trim().toUpperCase().charAt(0);
        }
        return initial;
    }
}
