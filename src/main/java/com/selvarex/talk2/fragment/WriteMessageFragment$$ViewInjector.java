/*
 * Binds the recipients field of WriteMessageFragment. inject assigns it from a finder call with a
 * fixed resource id and a field description, cast to RecipientsAutoCompleteTextView, and reset
 * sets it back to null.
 */
package com.selvarex.talk2.fragment;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.widget.RecipientsAutoCompleteTextView;

public class WriteMessageFragment$$ViewInjector
{
    public static void inject (Finder finder, final com.selvarex.talk2.fragment.WriteMessageFragment target, Object source)
    {
        target.recipientsView = (RecipientsAutoCompleteTextView) finder.a (source, 2131362123, "field 'mRecipientsAutoCompleteTextView'");
    }


    public static void reset (com.selvarex.talk2.fragment.WriteMessageFragment target)
    {
        target.recipientsView = null;
    }

}
