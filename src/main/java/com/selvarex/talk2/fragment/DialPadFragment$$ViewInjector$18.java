/*
 * Click handler that validates the typed number and opens ConversationThreadFragmentActivity for
 * it, passing the number as the conversation_id extra.
 */
package com.selvarex.talk2.fragment;

import android.content.Intent;
import android.view.View;

import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.utility.Utility;

final class DialPadFragment$$ViewInjector$18
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$18(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    // Opens the conversation thread for the typed number
    @Override
    public final void onClick(View view) {
        String number = fragment.numberInput.getText().toString();
        // Empty input is ignored without a toast; only non-empty text is validated.
        if (number.length() > 0) {
            number = fragment.getDialedNumber();
            if (number != null) {
                // Numbers with a single leading zero are converted first
                if (number.indexOf("0") == 0 && number.indexOf("00") != 0)
                    number = Utility.normalizeNumber(number);
                // For the check above, "012" has one leading zero and goes through
                // Utility.normalizeNumber, while "0012" starts with "00" and "+12" has no leading
                // zero, so both are used unchanged.
                Intent intent = new Intent(fragment.getActivity(), ConversationThreadFragmentActivity.class);
                intent.putExtra("conversation_id", number);
                fragment.startActivity(intent);
            }
        }
    }
}
