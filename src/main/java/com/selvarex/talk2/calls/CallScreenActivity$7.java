/*
 * Negative-button handler for the dialog from showForceCsDialog; it only finishes the shared call
 * screen activity.
 */
package com.selvarex.talk2.calls;

import android.content.DialogInterface;

final class CallScreenActivity$7 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CallScreenActivity.sharedActivity.finish();
    }
}
