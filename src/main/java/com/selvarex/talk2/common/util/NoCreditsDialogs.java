/*
 * Shows a cancelable dialog telling the user they have no credits. Its View button opens
 * PurchasePackagesActivity and its Cancel button just closes it. The voice variant shows the same
 * dialog only when a one-shot preference flag has been set to true.
 */
package com.selvarex.talk2.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvarex.talk2.R;
import com.selvarex.talk2.purchase.activity.PurchasePackagesActivity;

public final class NoCreditsDialogs {
    public static void showNoCreditsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(true)

                .setMessage(context.getString(R.string.brandx_string_label_generic_no_credits_dialog_message))
                .setPositiveButton(context.getString(R.string.brandx_string_label_view),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed first, then the purchase screen is
                                // started with the same context that built the dialog.
                                dialog.dismiss();
                                Intent intent = new Intent(context, PurchasePackagesActivity.class);
                                context.startActivity(intent);
                            }
                        })

                .setNegativeButton(context.getString(R.string.brandx_string_label_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                .create()
                .show();
    }

    /**
     * Checks the will_show_no_voice_credits_dialog preference. If true,
     * it is reset to false and the dialog is shown.
     */
    public static void showNoVoiceCreditsDialogIfNeeded(final Context context) {
        // A missing key reads as false, so the dialog stays hidden unless the flag was stored as
        // true.
        if (AppPreferences.getInstance(context).prefs.getBoolean("will_show_no_voice_credits_dialog", false)) {
            // The flag is cleared before the dialog is shown, so repeated calls show it at most
            // once each time the flag is set.
            AppPreferences.getInstance(context).setWillShowNoVoiceCreditsDialog(false);
            showNoCreditsDialog(context);
        }

    }
}
