/*
 * Copies views from a source into the header and refresh button fields of a SelectPackageFragment,
 * and clears them again. inject assigns each field from a finder call with a fixed resource id and
 * a field description, and reset sets both fields back to null.
 */
package com.selvarex.talk2.fragment;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class SelectPackageFragment$$ViewInjector
{
    public static void inject (Finder finder, final com.selvarex.talk2.fragment.SelectPackageFragment target, Object source)
    {
        target.header = (TextView) finder.a (source, 2131362119, "field 'mHeader'");
        target.refreshButton = (Button) finder.a (source, 2131362121, "field 'refreshButton'");
    }


    public static void reset (com.selvarex.talk2.fragment.SelectPackageFragment target)
    {
        target.header = null;
        target.refreshButton = null;
    }

}
