/*
 * Resends a failed outgoing message when its failure icon is tapped. onClick takes the row's
 * ConversationThreadModel from the clicked view's tag. It asks DbIntentService to delete that
 * stored message by id, then passes its content and single recipient to the activity's
 * sendMessage.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.view.View;

import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.service.DbIntentService;

final class ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1 implements View.OnClickListener {
  final ConversationThreadListCursorAdapter$ViewHolderOutgoing outgoing;

  ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(ConversationThreadListCursorAdapter$ViewHolderOutgoing holder) {
    outgoing = holder;
  }

  @Override
  public final void onClick(View view) {
    ConversationThreadListCursorAdapter$ViewHolderOutgoing holder = outgoing;
    Context context = view.getContext();
    // This depends on bindView having set this view's tag to the row's model before the tap.
    final ConversationThreadModel model = (ConversationThreadModel) view.getTag();

    DbIntentService.deleteMessage(context, model.id);
    // Re-send message.
    holder.adapter.activity.sendMessage(model.content, new String[]{model.recipient});
  }
}
