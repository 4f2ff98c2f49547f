/*
 * Fills and clears the name and number text views of a recipient row holder. inject looks each
 * view up by id through the Finder, which fails with the quoted field name if one is missing, and
 * reset nulls both fields.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RecipientsListCursorAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecipientsListCursorAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362143, "field 'recipientNameTextView'");

    target.recipientNameTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131362144, "field 'recipientNumberTextView'");

    target.recipientNumberTextView = (TextView) view;
  }

  public static void reset(RecipientsListCursorAdapter$ViewHolder target) {
    target.recipientNameTextView = null;
    target.recipientNumberTextView = null;
  }
}
