/*
 * Key listener for the dialog from showForceCsDialog: releasing key code 4, the back key, finishes
 * the shared activity, and returning false leaves the event unconsumed.
 */
package com.selvarex.talk2.calls;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CallScreenActivity$8 implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            CallScreenActivity.sharedActivity.finish();
        }
        return false;
    }
}
