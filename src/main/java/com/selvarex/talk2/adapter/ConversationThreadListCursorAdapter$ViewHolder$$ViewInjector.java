/*
 * Binds the three child views of a conversation row into a
 * ConversationThreadListCursorAdapter$ViewHolder and clears them again. inject looks each view up
 * by id through the ButterKnife Finder, which reports a missing view using the quoted field
 * description, and reset nulls the same three fields.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConversationThreadListCursorAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362075, "field 'incomingView'");

    target.incomingView = view;
    view = finder.findRequiredView(source, 2131362078, "field 'outgoingView'");

    target.outgoingView = view;
    view = finder.findRequiredView(source, 2131362074, "field 'timeHeaderTextView'");

    target.timeHeaderTextView = (TextView) view;
  }

  public static void reset(ConversationThreadListCursorAdapter$ViewHolder target) {
    target.incomingView = null;
    target.outgoingView = null;
    target.timeHeaderTextView = null;
  }
}
