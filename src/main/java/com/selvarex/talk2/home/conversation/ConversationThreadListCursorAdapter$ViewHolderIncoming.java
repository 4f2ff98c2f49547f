/*
 * Per-row holder for a row's incoming half. The constructor keeps the adapter and lets ButterKnife
 * fill the view fields from view; bindView later shows, hides and fills them.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderIncoming
{
  final ConversationThreadListCursorAdapter cursorAdapter;
  ImageView attachment;
  TextView contacts;
  TextView content;
  TextView groupEvent;
  TextView groupMemberName;
  TextView progress;
  ProgressBar progressBar;
  TextView timestamp;
  View wholeLayout;
  
  ConversationThreadListCursorAdapter$ViewHolderIncoming(ConversationThreadListCursorAdapter cursorAdapter, View view)
  {
    this.cursorAdapter = cursorAdapter;
    ButterKnife.inject(this, view);
  }
}
