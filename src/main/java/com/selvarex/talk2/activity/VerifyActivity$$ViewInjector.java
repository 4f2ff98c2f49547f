/*
 * Binds the five views that VerifyActivity uses: the resend label, the page header, the submit
 * button, the code field and the change-number label. Each one is looked up as a required view, so
 * binding fails if any is missing.
 */
package com.selvarex.talk2.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VerifyActivity$$ViewInjector
{
    /**
     * All five lookups run in one pass; the first missing view stops binding, leaving later fields
     * unset.
     */
    public static void inject(ButterKnife.Finder finder, final VerifyActivity target, Object source)
    {
        target.resendVerificationTextView = (TextView)finder.findRequiredView(source, 2131361983, "field 'mResendVerificationTextView'");
        target.verificationPageHeaderTextView = (TextView)finder.findRequiredView(source, 2131361977, "field 'mVerificationPageHeaderTextView'");
        target.submitVCodeButton = (Button)finder.findRequiredView(source, 2131361980, "field 'mSubmitVCodeButton'");
        target.vcodeEditText = (EditText)finder.findRequiredView(source, 2131361979, "field 'mVcodeEditText'");
        target.changeNumberTextView = (TextView)finder.findRequiredView(source, 2131361982, "field 'mChangeNumberTextView'");
    }

    /**
     * Clears every bound field so the activity stops referring to its views.
     */
    public static void reset(VerifyActivity target)
    {
        target.resendVerificationTextView = null;
        target.verificationPageHeaderTextView = null;
        target.submitVCodeButton = null;
        target.vcodeEditText = null;
        target.changeNumberTextView = null;
    }
}
