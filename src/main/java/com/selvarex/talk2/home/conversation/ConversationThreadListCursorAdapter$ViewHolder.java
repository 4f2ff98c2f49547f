/*
 * Holds one list row's views: the incoming half, the outgoing half and the date header, plus a
 * per-direction holder for each half.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolder
{
  View incomingView;
  ConversationThreadListCursorAdapter$ViewHolderIncoming incomingHolder;
  View outgoingView;
  ConversationThreadListCursorAdapter$ViewHolderOutgoing outgoingHolder;
  TextView timeHeaderTextView;
  final ConversationThreadListCursorAdapter cursorAdapter;
  
  ConversationThreadListCursorAdapter$ViewHolder(ConversationThreadListCursorAdapter cursorAdapter, View view)
  {
    this.cursorAdapter = cursorAdapter;
    // Injection must come first. The two child holders are built from incomingView and
    // outgoingView, which stay null until ButterKnife fills them, and each child searches only
    // inside its own half.
    ButterKnife.inject(this, view);
    this.incomingHolder = new ConversationThreadListCursorAdapter$ViewHolderIncoming(cursorAdapter, this.incomingView);
    this.outgoingHolder = new ConversationThreadListCursorAdapter$ViewHolderOutgoing(cursorAdapter, this.outgoingView);
  }
}
