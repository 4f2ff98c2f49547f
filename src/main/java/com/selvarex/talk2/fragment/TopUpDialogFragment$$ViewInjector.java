/*
 * Binds the five views of TopUpDialogFragment: the voucher PIN input, the submit and cancel
 * buttons, the progress container and the incorrect-voucher image. inject assigns each field from
 * a finder call with its own fixed resource id and a field description, casting the result to the
 * field's widget type. reset sets every field back to null.
 */
package com.selvarex.talk2.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

public class TopUpDialogFragment$$ViewInjector
{
    public static void inject (Finder finder, final com.selvarex.talk2.fragment.TopUpDialogFragment target, Object source)
    {
        target.voucherPinEditText = (EditText) finder.a (source, 2131362085, "field 'mVoucherPinEditText'");
        target.submitVoucherPinButton = (Button) finder.a (source, 2131362089, "field 'mSubmitVoucherPinButton'");
        target.cancelVoucherPinButton = (Button) finder.a (source, 2131362088, "field 'mCancelVoucherPinButton'");
        target.progressContainer = (LinearLayout) finder.a (source, 2131362087, "field 'mProgressContainer'");
        target.incorrectVoucherImageView = (ImageView) finder.a (source, 2131362086, "field 'mIncorrectVoucherImageView'");
    }


    public static void reset (com.selvarex.talk2.fragment.TopUpDialogFragment target)
    {
        target.voucherPinEditText = null;
        target.submitVoucherPinButton = null;
        target.cancelVoucherPinButton = null;
        target.progressContainer = null;
        target.incorrectVoucherImageView = null;
    }

}
