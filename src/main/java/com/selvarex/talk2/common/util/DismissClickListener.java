/*
 * Public counterpart of the package-private cancel listener; the which argument is ignored, so it
 * fits any button.
 */
package com.selvarex.talk2.common.util;

import android.content.DialogInterface;

/**
 * Convenience class that dismisses a dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
