/*
 * Sets and clears WriteMessageFragment.recipientsAutoCompleteTextView: inject assigns it the
 * result of finder.a for the write-message contacts id, cast to RecipientsAutoCompleteTextView,
 * and reset sets it back to null.
 */
package com.selvarex.talk2.home.writemessage;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.widget.RecipientsAutoCompleteTextView;

public class WriteMessageFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, WriteMessageFragment fragment, Object source)
  {
    fragment.recipientsAutoCompleteTextView = ((RecipientsAutoCompleteTextView)finder.a(source, R.id.fragment_write_message_recipients_auto_complete_text_view_contacts, "field 'mRecipientsAutoCompleteTextView'"));
  }

  public static void reset(WriteMessageFragment fragment)
  {
    fragment.recipientsAutoCompleteTextView = null;
  }
}
