/*
 * Handles a click in a dialog about one conversation. For the first entry it opens a second
 * confirmation dialog whose Delete button hands the stored context and jid to
 * DeleteConversationListener, while Cancel just closes it.
 */
package com.selvarex.talk2.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvarex.talk2.R;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final String jid;
    final String name;
    final Context context;

    public ConfirmDeleteListener(Context context, String jid,
                                 String name) {
        this.context = context;
        this.jid = jid;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only index 0 is handled; any other which value, including the negative button
            // constants, is ignored. The message is built from name, so a null name shows as the
            // text null.
            case 0:
                new AlertDialog.Builder(this.context)
                        .setCancelable(true)
                        .setTitle(this.context.getResources().getString(R.string.brandx_string_label_delete))
                        .setMessage("Delete conversation with " + name)
                        .setPositiveButton(R.string.brandx_string_label_delete, new DeleteConversationListener(this.context, this.jid))
                        .setNegativeButton(R.string.brandx_string_label_cancel, new CancelClickListener())
                        .create()
                        .show();
                break;
        }
    }
}
