/*
 * Handles clicks on the failed-indicator icon of an outgoing row. It reads the message model from
 * the clicked view's tag, deletes that stored message and sends its content again through the
 * adapter's activity.
 */
package com.selvarex.talk2.home.conversation;

import android.content.Context;
import android.view.View;

import com.selvarex.talk2.database.model.GroupsThreadModel;
import com.selvarex.talk2.service.DbIntentService;

final class GroupThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1 implements View.OnClickListener
{
    final GroupThreadListCursorAdapter$ViewHolderOutgoing target;

    GroupThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(GroupThreadListCursorAdapter$ViewHolderOutgoing viewholderoutgoing)
    {
        target = viewholderoutgoing;
    }

    @Override
    public final void onClick(View view)
    {
        Context context = view.getContext();
        // The cast and the later reads of model.id and model.content need the clicked view's tag
        // to hold a GroupsThreadModel.
        GroupsThreadModel model = (GroupsThreadModel) view.getTag();

        // resend: drop the stored message, then send its content again
        DbIntentService.deleteMessage(context, model.id);
        target.adapter.activity.sendTextMessage(model.content);
    }
}
