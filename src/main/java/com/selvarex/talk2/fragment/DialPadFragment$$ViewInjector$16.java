/*
 * Click handler for the delete key that removes one character from the end of the number field.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

final class DialPadFragment$$ViewInjector$16
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$16(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    // Deletes the last character of the number
    @Override
    public final void onClick(View view) {
        String number = fragment.numberInput.getText().toString();
        // The length check keeps substring(0, -1) from throwing on an empty field; for example
        // "123" becomes "12".
        if (number.length() > 0) {
            number = number.substring(0, number.length() - 1);
            fragment.numberInput.setText(number);
        }
    }
}
