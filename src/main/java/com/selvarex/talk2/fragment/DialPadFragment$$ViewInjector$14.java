/*
 * Click handler that opens the system contact-insert screen with the typed number prefilled in the
 * phone field.
 */
package com.selvarex.talk2.fragment;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class DialPadFragment$$ViewInjector$14
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$14(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    // Adds the typed number to the contacts
    @Override
    public final void onClick(View view) {
        String number = fragment.numberInput.getText().toString();
        // An empty field is ignored with no message; non-empty text goes to getDialedNumber, which
        // shows an error toast and returns null when it is not a valid number.
        if (number.length() > 0) {
            number = fragment.getDialedNumber();
            if (number != null) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                fragment.getActivity().startActivity(intent);
            }
        }
    }
}
