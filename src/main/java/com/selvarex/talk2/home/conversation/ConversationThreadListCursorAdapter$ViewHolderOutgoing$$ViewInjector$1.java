/*
 * Click handler for an outgoing row's failed indicator. It takes the message model from the
 * clicked view's tag, deletes that message by id through DbIntentService, and passes its body to
 * the thread activity, reached through the holder's adapter.
 */
package com.selvarex.talk2.home.conversation;

import android.content.Context;
import android.view.View;

import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.service.DbIntentService;

// resends a failed message: removes the stored copy, then sends its body again
final class ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1
        implements View.OnClickListener
{
  /**
   * The adapter, and through it the sending activity, is reached through this holder.
   */
  final ConversationThreadListCursorAdapter$ViewHolderOutgoing holder;

  ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(ConversationThreadListCursorAdapter$ViewHolderOutgoing holder)
  {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view)
  {
    ConversationThreadListCursorAdapter$ViewHolderOutgoing holder = this.holder;
    Context context = view.getContext();
    // The tag must be a ConversationThreadModel: any other object fails the cast, and a missing
    // tag fails at message.id.
    ConversationThreadModel message = (ConversationThreadModel)view.getTag();
    DbIntentService.deleteMessage(context, message.id);
    holder.cursorAdapter.threadActivity.sendTextMessage(message.body);
  }
}
