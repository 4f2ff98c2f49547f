/*
 * Body for a store top-up. payment_method is fixed as "googleplay", and payment_params carries the
 * package name, product id and purchase token copied from the given purchase.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.PlayStorePurchase;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;

public final class PaymentRequest {

    @SerializedName("payment_method")
    private String paymentMethod = "googleplay";

    @SerializedName("payment_params")
    private PlayStorePurchase paymentParams = new PlayStorePurchase();

    public PaymentRequest(InAppPurchase iap) {
        paymentParams.packageName = iap.packageName;
        paymentParams.productId = iap.productId;
        paymentParams.purchaseToken = iap.purchaseToken;
    }
}
