/*
 * Per-row holder for a row's outgoing half, including the status text, status icon and failed and
 * invalid indicators that only outgoing rows have. The constructor stores the adapter, which the
 * resend listener later reads, and lets ButterKnife fill the fields.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderOutgoing
{
  ImageView attachment;
  TextView contacts;
  TextView content;
  final ConversationThreadListCursorAdapter cursorAdapter;
  ImageView failedIndicator;
  ImageView invalidIndicator;
  TextView progress;
  ProgressBar progressBar;
  TextView timestamp;
  View wholeLayout;
  ImageView messageStatus;
  TextView status;
  
  ConversationThreadListCursorAdapter$ViewHolderOutgoing(ConversationThreadListCursorAdapter cursorAdapter, View view)
  {
    this.cursorAdapter = cursorAdapter;
    ButterKnife.inject(this, view);
  }
}
