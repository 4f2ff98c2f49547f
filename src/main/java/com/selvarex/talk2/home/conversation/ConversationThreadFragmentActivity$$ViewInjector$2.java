/*
 * Click listener that opens an audio recording dialog over the conversation activity it holds.
 * When the dialog reports a recorded file through its callback, the activity's jid, conversation
 * type, upload receiver and conversation name are read at that moment. They are handed, together
 * with the file Uri, to AttachmentUtility.sendAudioFromUri.
 */
package com.selvarex.talk2.home.conversation;

import android.net.Uri;
import android.view.View;

import com.selvarex.talk2.dialog.SendAudioMessageDialog;
import com.selvarex.talk2.utility.AttachmentUtility;

final class ConversationThreadFragmentActivity$$ViewInjector$2 implements View.OnClickListener {

    final ConversationThreadFragmentActivity activity;

    ConversationThreadFragmentActivity$$ViewInjector$2(ConversationThreadFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The final local lets the anonymous callback below reach the activity directly.
        final ConversationThreadFragmentActivity activity = this.activity;
        (new SendAudioMessageDialog(activity, new SendAudioMessageDialog.SendAudioMessageCallback() {
            @Override
            public void sendAudioMessage(final Uri file, String duration, int fileSize) {
                // The activity fields are read when the recording finishes, not when the dialog
                // opens, so the callback uses their latest values.
                AttachmentUtility.sendAudioFromUri(activity, activity.jid, activity.conversationType, file,
                        activity.mediaUploadReceiver, activity.conversationName);
            }
        })).show();
    }
}
