/*
 * Fills and clears the content and timestamp text views of an incoming message holder. inject
 * takes both from the incoming bubble by id and fails through the Finder if either is absent;
 * reset sets both fields back to null.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderIncoming$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConversationThreadListCursorAdapter$ViewHolderIncoming target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362076, "field 'content'");

    target.content = (TextView) view;
    view = finder.findRequiredView(source, 2131362077, "field 'timestamp'");

    target.timestamp = (TextView) view;
  }

  public static void reset(ConversationThreadListCursorAdapter$ViewHolderIncoming target) {
    target.content = null;
    target.timestamp = null;
  }
}
