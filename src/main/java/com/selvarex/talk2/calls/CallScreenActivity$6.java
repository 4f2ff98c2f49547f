/*
 * Positive-button handler for the dialog built by showForceCsDialog: it places a call to the
 * stored number through the shared activity, cast to SipBaseFragmentActivity with true as the
 * second argument, and then finishes that activity.
 */
package com.selvarex.talk2.calls;

import android.content.DialogInterface;

import com.selvarex.talk2.common.SipBaseFragmentActivity;

final class CallScreenActivity$6 implements DialogInterface.OnClickListener {
    final String remotePartyNumber;

    CallScreenActivity$6(String remotePartyNumber) {
        this.remotePartyNumber = remotePartyNumber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((SipBaseFragmentActivity) CallScreenActivity.sharedActivity).makeCall(this.remotePartyNumber, true);
        CallScreenActivity.sharedActivity.finish();
    }
}
