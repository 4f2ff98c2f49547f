/*
 * Binds TermsActivity's accept button and web view by looking each up as a required view, which
 * fails when one is absent; reset sets both fields back to null.
 */
package com.selvarex.talk2.activity;

import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

public class TermsActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final TermsActivity target, Object source)
    {
        target.acceptTermsButton = (Button)finder.findRequiredView(source, 2131361976, "field 'mAcceptTermsButton'");
        target.termsWebView = (WebView)finder.findRequiredView(source, 2131361975, "field 'mAcceptTermsWebView'");
    }

    public static void reset(TermsActivity target)
    {
        target.acceptTermsButton = null;
        target.termsWebView = null;
    }
}
