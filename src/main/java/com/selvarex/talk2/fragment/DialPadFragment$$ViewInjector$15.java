/*
 * Click handler that starts a call to the typed number through the hosting activity's makeCall.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

import com.selvarex.talk2.activity.SipBaseFragmentActivity;

final class DialPadFragment$$ViewInjector$15
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$15(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String number = fragment.numberInput.getText().toString();
        if (number.length() > 0) {
            number = fragment.getDialedNumber();
            // A null here means getDialedNumber has already shown its toast; the host activity
            // must be a SipBaseFragmentActivity or the cast throws ClassCastException.
            if (number != null) {
                ((SipBaseFragmentActivity) fragment.getActivity()).makeCall(number);
            }
        }
    }
}
