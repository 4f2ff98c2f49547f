/*
 * Runs a batch consume on a worker thread. Each purchase gets its own IabResult, in list order,
 * either from local checks or from the billing service's consumePurchase call. After the loop the
 * task ends the helper's async flag. Then, unless the helper is disposed, the listener is null or
 * the list is empty, it posts only the first purchase and its result to the listener on the
 * handler's thread. Results for later purchases are computed but not passed on.
 */
package com.selvarex.talk2.inappbilling.utility;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes purchases on a worker thread, then ends the helper's async operation and posts the
 * result of the first purchase to the listener through the handler.
 */
public final class IabConsumeTask implements Runnable {

    private final IabHelper helper;
    private final List<InAppPurchase> purchases;
    private final IabHelper.OnConsumeFinishedListener listener;
    private final Handler handler;

    public IabConsumeTask(IabHelper helper, List<InAppPurchase> purchases,
                          IabHelper.OnConsumeFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Holds one result per purchase, at the same index as that purchase.
        final List<IabResult> results = new ArrayList<>();
        for (InAppPurchase purchase : purchases) {
            results.add(consume(purchase));
        }
        // Reached after every consume has returned, whether it succeeded or failed.
        helper.flagEndAsync();
        // An empty list posts nothing, since results.get(0) would have no element to read.
        if (!helper.disposed && listener != null && !purchases.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchases.get(0), results.get(0));
                }
            });
        }
    }

    /**
     * The checks run before any service call, and each one returns a failure result at once. They
     * test, in order, for a null purchase, a type other than inapp, a missing token, and a
     * disconnected service.
     */
    private IabResult consume(InAppPurchase purchase) {
        if (purchase == null) {
            return new IabResult(IabHelper.IABHELPER_BAD_RESPONSE, "No purchase to consume.");
        }
        if (!IabHelper.ITEM_TYPE_INAPP.equals(purchase.itemType)) {
            return new IabResult(IabHelper.IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.purchaseToken)) {
            return new IabResult(IabHelper.IABHELPER_MISSING_TOKEN,
                    "PurchaseInfo is missing token for sku: " + purchase.sku);
        }
        if (helper.service == null) {
            return new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service disconnected.");
        }
        try {
            // Only BILLING_RESPONSE_RESULT_OK counts as success; any other code is wrapped
            // unchanged in the result.
            int response = helper.service.consumePurchase(3, helper.context.getPackageName(), purchase.purchaseToken);
            if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                helper.logDebug("Successfully consumed sku: " + purchase.sku);
                return new IabResult(response, "Successful consume of sku " + purchase.sku);
            }
            return new IabResult(response, "Error consuming sku " + purchase.sku);
        } catch (RemoteException e) {
            return new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }
}
