/*
 * Deletes every stored record for one jid across the conversation, conversation-thread and
 * group-thread stores, then closes the conversation screen when the dialog was shown from it.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.content.DialogInterface;

import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;

public final class DeleteConversationListener implements DialogInterface.OnClickListener {
    final String jid;
    final Context context;

    public DeleteConversationListener(Context context, String jid) {
        this.context = context;
        this.jid = jid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The deletes run synchronously on the click thread in this order; an exception in one
        // leaves the later stores untouched.
        ConversationStore.deleteConversation(context, jid);
        ConversationThreadStore.deleteByJid(context, jid);
        GroupsThreadStore.deleteByJid(context, jid);

        // For any other kind of context the finish step is skipped, so the caller stays on its
        // screen.
        if (context instanceof ConversationThreadFragmentActivity) {
            ConversationThreadFragmentActivity activity = (ConversationThreadFragmentActivity) context;
            activity.finish();
        }
    }
}
