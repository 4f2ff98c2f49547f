package com.selvarex.talk2.common.listener;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

public class ContactSaveClickListener implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onClick(View view) {
        final String[] contactHints = new String[] {
                ContactsContract.Intents.Insert.PHONE,
                ContactsContract.Intents.Insert.SECONDARY_PHONE,
                ContactsContract.Intents.Insert.TERTIARY_PHONE
        };

        // Open add contact screen
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // Entries are split on "[]", and each has the form "name|number". An entry with no number
        // after "|" is treated as having an empty number.
        String[] contacts = view.getTag().toString().split("\\[\\]");
        for(int i=0; i<contacts.length; i++) {
            String[] contactInfo = contacts[i].split("\\|");
            String name = contactInfo[0];
            String number = contactInfo.length > 1 ? contactInfo[1] : "";

            // Pre-populate contact name
            if(!TextUtils.isEmpty(name)) {
                // A later non-empty name overwrites an earlier one.
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }

            // Pre-populate phone numbers
            if(i <= 2) {
                intent.putExtra(contactHints[i], number);
            }
        }

        intent.putExtra("finishActivityOnSaveCompleted", true);
        view.getContext().startActivity(intent);
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
