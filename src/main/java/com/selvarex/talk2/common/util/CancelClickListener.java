/*
 * Package-private dialog button listener that closes the dialog whichever button was pressed.
 */
package com.selvarex.talk2.common.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener() {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
