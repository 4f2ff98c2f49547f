/*
 * Wraps the bound billing service for the rest of the app: IabServiceConnection fills in service
 * and setupComplete, and each public operation first checks that the helper is not disposed and is
 * set up, then claims the single async slot through flagStartAsync. An inventory query runs on a
 * worker thread. It reads owned purchases page by page, keeps the ones whose signatures verify,
 * then fetches product details in batches and posts the filled Inventory back through a Handler. A
 * purchase takes two calls: launchPurchaseFlow records the request code, listener and item type,
 * and handleActivityResult matches that code, frees the slot and turns the returned intent into an
 * IabResult and a verified InAppPurchase. The helper's own failure codes are negative, so they
 * stay apart from the codes the service returns.
 */
package com.selvarex.talk2.inappbilling.utility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (in-app billing API 3): setup is done by BillingManager with
 * an {@link IabServiceConnection}; this class queries the inventory, launches the purchase flow and
 * reads its result. One asynchronous operation runs at a time.
 */
public final class IabHelper {

    private static final String TAG = "IabHelper";

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Service and helper codes share one int space in IabResult, and IabResult.isSuccess treats
     * only 0 as success.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /** Play answers at most this many SKUs per details request. */
    private static final int SKU_DETAILS_BATCH = 20;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, InAppPurchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(InAppPurchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation is started while another is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * setupComplete, disposed and service are written by IabServiceConnection. The operations here
     * only read them.
     */
    public boolean debugLogging;
    public boolean setupComplete;
    boolean disposed;
    public Context context;
    public IabServiceConnection serviceConnection;
    public IInAppBillingService service;
    /** Base64 X.509 public key that purchase signatures are checked against. */
    public String signatureBase64;

    /**
     * Both fields are only changed inside the synchronized flag methods, so the worker thread and
     * the UI thread see the same slot.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";

    /**
     * -1 means no purchase flow is pending, so handleActivityResult ignores every result until
     * launchPurchaseFlow sets a real code.
     */
    private int requestCode = -1;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to the activity
        // that created it.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    /**
     * These checks throw unchecked IllegalStateException, not IabAsyncInProgressException, so
     * callers only see them if they catch runtime exceptions.
     */
    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupComplete) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * A second start before flagEndAsync throws, and the message names both operations, for
     * example "launchPurchaseFlow" blocked by "refresh inventory".
     */
    public synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    public synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Reads owned purchases and, if asked, the details of the owned SKUs plus the given ones
     * (moreItemSkus as "inapp", moreSubsSkus as "subs") on a worker thread. The listener is called
     * on the calling thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. Otherwise the constructor throws before any check
        // runs.
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.mResult;
                }
                // The slot is freed before the listener is posted, so the listener may start
                // another operation at once.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                // disposed is read on the worker thread. If the helper was disposed while the
                // query ran, the result is dropped and the listener is never called.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The inapp owned purchases are read first, because querySkuDetails adds their SKUs to the
     * details request. Any non-OK code or remote or JSON failure becomes an IabException that
     * carries the code.
     */
    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                                     List<String> moreSubsSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inventory = new Inventory();
            int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                response = querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                }
                // Subscription details are only fetched when subscription SKUs are given, since
                // the inventory holds no owned subs to add.
                if (moreSubsSkus != null && !moreSubsSkus.isEmpty()) {
                    response = querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(response, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inventory;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        // Without a bound service the query reports billing unavailable (3) instead of failing on
        // a null reference.
        if (service == null) return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            if (!owned.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !owned.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !owned.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are read in parallel by index. A purchase with a bad
            // signature is logged and left out, so the inventory holds only verified purchases.
            for (int i = 0; i < purchaseData.size(); i++) {
                String data = purchaseData.get(i);
                String signature = signatures.get(i);
                if (verify(data, signature)) {
                    InAppPurchase purchase = new InAppPurchase(itemType, data, signature);
                    // The map is keyed by SKU, so a later purchase with the same SKU replaces an
                    // earlier one.
                    inventory.purchaseMap.put(purchase.sku, purchase);
                } else {
                    Log.w(TAG, "Purchase signature verification failed, purchase not added: " + data);
                }
            }
            // getString gives null when the key is absent, and TextUtils.isEmpty treats null as
            // empty, so the loop ends after the last page.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException {
        // Owned SKUs come first, then the extra SKUs not already in the list. With owned [a] and
        // extra [a, b], the request is [a, b].
        List<String> skus = new ArrayList<>(inventory.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        if (skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        if (service == null) return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        // With 45 SKUs, three requests are sent: indices 0–19, 20–39 and 40–44. Each subList is
        // copied, because the Bundle needs an ArrayList.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(start, Math.min(skus.size(), start + SKU_DETAILS_BATCH))));
            Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
            if (!details.containsKey("DETAILS_LIST")) {
                int response = getResponseCodeFromBundle(details);
                // A reply without DETAILS_LIST is always a failure: the service's own code if it
                // is not OK, otherwise -1002.
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                IabProduct product = new IabProduct(itemType, json);
                inventory.productMap.put(product.sku, product);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the billing service for a buy intent and starts it; the result comes back through
     * {@link #handleActivityResult}. A refused buy intent is reported to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // A refused buy intent frees the slot and calls the listener synchronously on the
            // caller's thread. The pending fields stay untouched.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code, listener and item type are stored before the intent starts,
            // because the result can only be matched and parsed through them.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the result of the purchase flow. Returns false if the request code is not the one of
     * the purchase flow, so the caller handles the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-matching code returns before any state check, so the caller's other activity
        // results pass through even after disposal.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        // The pending state is reset and the listener captured before it is called, so a repeated
        // delivery of the same result returns false, and a listener that starts a new purchase is
        // not cleared.
        this.requestCode = -1;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        IabResult result;
        InAppPurchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // A missing RESPONSE_CODE extra counts as OK, so the outcome then rests on resultCode
            // and on the purchase data being present and verified.
            int responseCode = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || signature == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else if (!verify(purchaseData, signature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
                } else {
                    try {
                        purchase = new InAppPurchase(purchasingItemType, purchaseData, signature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        logDebug("Purchase result: " + result);
        // A purchase is passed only with a successful result, so listeners never get a purchase
        // alongside an error.
        if (listener != null) listener.onIabPurchaseFinished(result, result.isSuccess() ? purchase : null);
        return true;
    }

    /**
     * Checks a purchase signature against {@link #signatureBase64}. A key that cannot be decoded
     * counts as a failed check.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            return Security.verifyPurchase(signatureBase64, purchaseData, signature);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid billing public key: " + e);
            return false;
        }
    }

    private static int getResponseCodeFromBundle(Bundle bundle) {
        // A null bundle or an absent code is read as 0 (OK). A Long code is narrowed to int, and
        // any other type gives -1002.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) return BILLING_RESPONSE_RESULT_OK;
        if (code instanceof Integer) return (Integer) code;
        if (code instanceof Long) return (int) ((Long) code).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    void logDebug(String message) {
        if (debugLogging) Log.d(TAG, message);
    }
}
