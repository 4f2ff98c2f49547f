/*
 * Static helpers that build and show the app's AlertDialogs: an empty-balance notice,
 * network-not-supported and no-internet notices, a conversation options list that leads to a
 * delete confirmation, and a blocking progress dialog. The empty-balance dialog is driven by flags
 * in PreferencesHelper, which it reads and then clears, and it broadcasts
 * INSUFFICIENT_BALANCE_ACTION before it shows. Deleting a conversation removes its rows from three
 * DAOs and closes the thread screen when that screen is the caller. The progress dialog lives in
 * one static field, so showProgressDialog and dismissProgressDialog must be called in pairs; a
 * second show returns the dialog that is already open.
 */
package com.selvarex.talk2.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.dao.GroupsThreadDao;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.purchase.PurchasePackagesActivity;

public class DialogHelper {

    /**
     * Broadcast action sent each time the empty-balance dialog is shown; it is built from this
     * class's fully qualified name, and receivers match on that full string.
     */
    public static final String INSUFFICIENT_BALANCE_ACTION = DialogHelper.class.getName() + ".INSUFFICIENT_BALANCE";

    /**
     * The single progress dialog shared by every caller; it stays non-null from showProgressDialog
     * until dismissProgressDialog, and while set, no second dialog is built.
     */
    private static Dialog progressDialog = null;

    /**
     * Does nothing unless one of the two notify flags is true, so it can be called on every screen
     * start and will only show once per stored event.
     */
    public static void showEmptyBalanceDialog(final Context context) {
        String balanceMessage = "";

        // The returned instance is not used; the static getters below are called after it.
        PreferencesHelper.getInstance(context);
        boolean isEmptyCall = PreferencesHelper.getBoolean("notify_empty_call_balance");
        boolean isEmptySMS = PreferencesHelper.getBoolean("notify_empty_sms_balance");

        //Provide default values in-case default ones doesn't exist
        if (isEmptySMS) {
            // SMS wins when both flags are set: with call and SMS flags both true, the SMS phrase
            // is shown. A missing stored phrase falls back to the bundled default string.
            balanceMessage = PreferencesHelper.getString("empty_sms_phrase", context.getResources().getString(R.string.brandx_string_label_default_empty_balance_sms));
        } else if (isEmptyCall) {
            balanceMessage = PreferencesHelper.getString("empty_call_phrase", context.getResources().getString(R.string.brandx_string_label_default_empty_balance_voice));
        }

        if (isEmptyCall || isEmptySMS) {
            //Remove existing preferences
            PreferencesHelper.remove("notify_empty_call_balance");
            PreferencesHelper.remove("empty_call_phrase");
            PreferencesHelper.remove("notify_empty_sms_balance");
            PreferencesHelper.remove("empty_sms_phrase");

            // Listeners learn of the empty balance whenever this dialog is about to show; the
            // intent carries no extras.
            Intent intent = new Intent(INSUFFICIENT_BALANCE_ACTION);
            context.sendBroadcast(intent);

            //inflate the view of the dialog
            View alertDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_notify_empty_balance, null);

            // The builder gets both the inflated layout and a message, so the dialog shows the
            // message together with that custom view.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(alertDialogView)
                    .setCancelable(true)
                    .setTitle(context.getString(R.string.brandx_string_title_empty_balance_dialog))
                    .setMessage(balanceMessage)
                    .setPositiveButton(context.getString(R.string.brandx_string_label_view), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The purchase screen is started with the same context that was passed
                            // in.
                            Intent intent = new Intent(context, PurchasePackagesActivity.class);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.brandx_string_label_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * The caller's message replaces the default text only when it is non-empty; sourceAction is
     * matched against two literal action strings.
     */
    public static void showNetworkNotSupportedDialog(Context context, String sourceAction, String message) {

        String title = context.getString(R.string.talk_string_network_not_supported_title);
        String finalMessage = context.getString(R.string.talk_string_network_not_supported_message);

        if (!TextUtils.isEmpty(message)) {
            finalMessage = message;
        }

        // Every branch ends with the same network-not-supported title; what sets the call case
        // apart is that it resets the stored flag.
        if ("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL".equals(sourceAction)) {
            title = context.getString(R.string.talk_string_network_not_supported_title);
            //Clear the network-not-supported flag for calls
            PreferencesHelper.getInstance(context);
            // The preference key is the action string itself, and it is set to false so the call
            // notice is not raised again from the same flag.
            PreferencesHelper.putBoolean("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL", false);
        } else if ("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS".equals(sourceAction)) {
            title = context.getResources().getString(R.string.talk_string_network_not_supported_title);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        Dialog dialog = builder.setCancelable(true)
                .setPositiveButton(context.getString(R.string.brandx_string_label_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(title)
                .setMessage(finalMessage)
                .create();
        dialog.show();
    }

    /**
     * A single-button notice with a fixed title and message; OK only closes it.
     */
    public static void showNoInternetDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = alertDialogBuilder.setCancelable(true)
                .setTitle(context.getString(R.string.brandx_string_title_cannot_make_call))
                .setMessage(context.getString(R.string.brandx_string_label_no_internet_connection))
                .setPositiveButton(context.getString(R.string.brandx_string_label_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // Nothing to do, just dismiss the dialog
                    }
                })
                .create();

        alertDialog.show();
    }

    public static void showConversationOptionsDialog(final Context context, final String conversationId, final String contactName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The option labels come from a string array resource, and the tapped row's index arrives
        // as which.
        final String[] records = context.getResources().getStringArray(R.array.talk_string_array_conversation_options);
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_expandable_list_item_1, records);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only index 0 has an action, the delete confirmation; other indexes do nothing
                // beyond the list closing.
                switch (which) {
                    case 0:
                        showDeleteConversationDialog(context, conversationId, contactName);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Asks before deleting. The message is built by plain string concatenation, so a null
     * contactName shows as "null".
     */
    public static void showDeleteConversationDialog(final Context context, final String conversationId, final String contactName) {
        Dialog dialog = new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(context.getResources().getString(R.string.brandx_string_label_delete))
                .setMessage("Delete conversation with " + contactName)
                .setPositiveButton(R.string.brandx_string_label_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        //Remove the conversation and its threads
                        ConversationDao.delete2(context, conversationId);
                        ConversationThreadDao.deleteByJid(context, conversationId);
                        GroupsThreadDao.deleteByJid(context, conversationId);

                        // When the confirmation was opened from the thread screen, that screen is
                        // closed, since it now shows a deleted conversation.
                        if (context instanceof ConversationThreadFragmentActivity) {
                            ((ConversationThreadFragmentActivity) context).finish();
                        }
                    }
                })
                .setNegativeButton(R.string.brandx_string_label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Builds and shows a dialog only when none is held; otherwise the held one is returned
     * unchanged and the new message is ignored. For example, show "Loading" and then show
     * "Saving", and the dialog still reads "Loading".
     */
    public static Dialog showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // The dialog ignores both back presses and outside touches, so it closes only through
            // dismissProgressDialog.
            builder.setCancelable(false);
            if (!TextUtils.isEmpty(null)) {
                builder.setTitle(null);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.brandx_dialog_progress_loading, null);

            // With a null or empty message, the layout's own text is left in place.
            if (!TextUtils.isEmpty(message)) {
                TextView textView = (TextView) view.findViewById(R.id.brandx_dialog_progress_loading_textview_message);
                textView.setText(message);
            }

            builder.setView(view);
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        return progressDialog;
    }

    /**
     * Safe to call when nothing is showing; it always leaves the field null, so the next
     * showProgressDialog builds a new dialog with the new context.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // dismiss throws IllegalArgumentException when the dialog's window is no longer
                // attached, for example after its activity has gone. The exception is logged so
                // the field is still cleared below.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            progressDialog = null;
        }
    }
}
