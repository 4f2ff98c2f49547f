/*
 * Sets and clears the two TextView fields of a RecipientsListCursorAdapter.ViewHolder: inject
 * assigns each field the result of finder.a for the row layout's name or number id, cast to
 * TextView, and reset sets both back to null.
 */
package com.selvarex.talk2.home.writemessage;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class RecipientsListCursorAdapter$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, RecipientsListCursorAdapter.ViewHolder holder, Object source)
  {
    holder.recipientNameTextView = ((TextView)finder.a(source, R.id.list_item_suggested_recipients_text_view_recipient_name, "field 'recipientNameTextView'"));
    holder.recipientNumberTextView = ((TextView)finder.a(source, R.id.list_item_suggested_recipients_text_view_recipient_number, "field 'recipientNumberTextView'"));
  }

  public static void reset(RecipientsListCursorAdapter.ViewHolder holder)
  {
    holder.recipientNameTextView = null;
    holder.recipientNumberTextView = null;
  }
}
