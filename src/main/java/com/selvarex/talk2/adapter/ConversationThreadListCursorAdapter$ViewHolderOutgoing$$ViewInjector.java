/*
 * Connects an outgoing message holder to its four child views and wires up the resend action.
 * inject looks each view up by id through the Finder and casts it to TextView or ImageView. It
 * attaches the resend click listener to the failure indicator as soon as that view is found. reset
 * nulls the four fields but leaves the listener on the view.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConversationThreadListCursorAdapter$ViewHolderOutgoing target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362082, "field 'content'");

    target.content = (TextView) view;
    view = finder.findRequiredView(source, 2131362080, "field 'failedIndicator' and method 'resendButtonOnClick'");

    target.failedIndicator = (ImageView) view;
    view.setOnClickListener(new ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(target));
    view = finder.findRequiredView(source, 2131362083, "field 'timestamp'");

    target.timestamp = (TextView) view;
    view = finder.findRequiredView(source, 2131362079, "field 'invalidIndicator'");

    target.invalidIndicator = (ImageView) view;
  }

  public static void reset(ConversationThreadListCursorAdapter$ViewHolderOutgoing target) {
    target.content = null;
    target.failedIndicator = null;
    target.timestamp = null;
    target.invalidIndicator = null;
  }
}
