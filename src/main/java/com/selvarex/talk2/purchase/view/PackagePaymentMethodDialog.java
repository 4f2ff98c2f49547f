/*
 * A no-title dialog asking how to pay for a package. Picking PayPal reports selectedPackage to the
 * listener, and picking Google in-app billing reports billingProduct. Either choice, like cancel,
 * then dismisses. Both public fields are passed as they stand at click time, null included.
 */
package com.selvarex.talk2.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.data.api.model.TalkPackage;
import com.selvarex.talk2.inappbilling.utility.IabProduct;

public class PackagePaymentMethodDialog extends Dialog {
    /**
     * May be null. In that case a selection only dismisses the dialog without reporting anything.
     */
    private PaymentMethodListener listener;
    public TalkPackage selectedPackage;
    public IabProduct billingProduct;

    public PackagePaymentMethodDialog(Context pContext, PaymentMethodListener pListener) {
        super(pContext);
        listener = pListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must precede setContentView, since window features can't be requested after the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_dialog_package_payment_method);
        ButterKnife.bind(this);
        // The back key and outside touches are ignored, so only the three bound views close the
        // dialog, apart from other code calling dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.brandx_dialog_package_payment_method_linearlayout_paypal)
    public void onPaypalMethodSelected() {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if (listener != null) {
            listener.onPackageSelected(selectedPackage);
        }

        dismiss();
    }

    @OnClick(R.id.brandx_dialog_package_payment_method_linearlayout_google_iab)
    public void onGoogleInAppBillingSelected() {
        if (listener != null) {
            listener.onBillingProductSelected(billingProduct);
        }

        dismiss();
    }

    @OnClick(R.id.brandx_dialog_package_payment_method_textview_cancel)
    public void onCancelDialog() {
        dismiss();
    }

    public interface PaymentMethodListener {
        void onPackageSelected(TalkPackage pTalkPackage);

        void onBillingProductSelected(IabProduct pBillingProduct);
    }
}
