/*
 * Wraps one shared billing helper in a process-wide singleton and makes sure billing setup has
 * succeeded before any request reaches it. Each public request checks setupDone. When it is false,
 * the request hands runSetup a listener whose success branch calls the same request again, and
 * that second call takes the ready branch. runSetup binds to the Play Store billing service, or
 * reports failure at once when no such service resolves. Queries and the purchase flow go to the
 * helper's async methods, consumption runs on its own thread, and results return through the
 * nested listener interfaces.
 */
package com.selvarex.talk2.inappbilling.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.selvarex.talk2.inappbilling.utility.IabConsumeTask;
import com.selvarex.talk2.inappbilling.utility.IabServiceConnection;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;
import com.selvarex.talk2.inappbilling.utility.IabProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstracts the IabHelper by first performing a setup, if necessary, before proceeding to fulfill the request.
 * This can be an issue if a request is invoked while a previous one (including setup) is still in progress.
 */
public final class BillingManager {

    /**
     * Told once per runSetup call whether setup succeeded; setupDone has already been updated when
     * either method runs.
     */
    public interface SetupListener {
        public void onSetupSuccess();
        public void onSetupFailed();
    }

    /**
     * Receives the inventory's getAllPurchases list, and is called only when the query succeeds.
     */
    public interface PurchasesListener {
        public void onPurchasesLoaded(List<InAppPurchase> purchases);
    }

    /**
     * Receives product details copied from the inventory's product map together with its
     * purchases, and is called only on a successful query.
     */
    public interface InventoryListener {
        public void onInventoryLoaded(List<IabProduct> products, List<InAppPurchase> purchases);
    }

    /**
     * Shared by the purchase flow and consumption; onSuccess gets the purchase the helper hands
     * back, not an argument of the request.
     */
    public interface PurchaseListener {
        public void onSuccess(final InAppPurchase inAppPurchase);
        public void onFailure();
    }

    /**
     * Created lazily by getInstance and kept for the life of the process, so the first caller's
     * context is the one passed to the helper and later contexts are ignored.
     */
    private static BillingManager instance;

    public static BillingManager getInstance(Context context) {
        if (instance == null)
            instance = new BillingManager(context);
        return instance;
    }

    /**
     * False until a setup callback reports success, and set back to false on failure, so the next
     * request tries setup again.
     */
    boolean setupDone;
    public com.selvarex.talk2.inappbilling.utility.IabHelper billingHelper;

    private BillingManager(Context context) {
        // The helper is built once here, but setup waits for the first request because only the
        // request methods call runSetup.
        billingHelper = new com.selvarex.talk2.inappbilling.utility.IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        final com.selvarex.talk2.inappbilling.utility.IabHelper helper = billingHelper;
        helper.checkNotDisposed();
        helper.debugLogging = true;
    }

    /**
     * The outcome reaches the caller's listener through setupFinishedListener, which records it in
     * setupDone first.
     */
    private void runSetup(final SetupListener listener) {
        final com.selvarex.talk2.inappbilling.utility.IabHelper helper = billingHelper;
        final com.selvarex.talk2.inappbilling.utility.IabHelper.OnIabSetupFinishedListener setupFinishedListener =
                new com.selvarex.talk2.inappbilling.utility.IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final com.selvarex.talk2.inappbilling.utility.IabResult setupResult) {
                // The flag is written before the listener runs because onSetupSuccess re-enters a
                // request method that checks it.
                if (setupResult.isSuccess()) {
                    setupDone = true;
                    listener.onSetupSuccess();
                } else {
                    setupDone = false;
                    listener.onSetupFailed();
                }
            }
        };
        helper.checkNotDisposed();
        // Running setup on a helper that has already completed setup is rejected with an exception
        // rather than binding again.
        if (helper.setupComplete) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection is stored on the helper before binding, because bindService needs it and
        // it carries setupFinishedListener.
        helper.serviceConnection = new IabServiceConnection(helper, setupFinishedListener);
        // Bind to the Play Store billing service, if the device provides it
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to this package means only a Play Store service can resolve it.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // A null or empty result means no service resolves, so binding is skipped.
        if (services != null && !services.isEmpty()) {
            helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Failure is reported synchronously, before runSetup returns, so setupDone stays false
            // and the caller's onSetupFailed runs at once.
            setupFinishedListener.onIabSetupFinished(new com.selvarex.talk2.inappbilling.utility.IabResult(
                    3, "Billing service unavailable on device."));
        }
    }

    public final void queryPurchases(final PurchasesListener listener) {
        if (setupDone) {
            try {
                // Unlike queryInventory, this passes false and no SKU lists and reads only
                // purchases from the result; an unsuccessful query calls nothing.
                billingHelper.queryInventoryAsync(false, null, null,
                        new com.selvarex.talk2.inappbilling.utility.IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(
                                    final com.selvarex.talk2.inappbilling.utility.IabResult queryResult, final com.selvarex.talk2.inappbilling.utility.Inventory inventory) {

                                if (queryResult.isSuccess()) {
                                    final List<InAppPurchase> purchases = inventory.getAllPurchases();
                                    listener.onPurchasesLoaded(purchases);
                                }
                            }
                        });
            } catch (com.selvarex.talk2.inappbilling.utility.IabHelper.IabAsyncInProgressException e) {
                // If another async operation is in progress, the trace is printed and the listener
                // is not called.
                e.printStackTrace();
            }
        } else {
            // Setup failure is silent here: the listener gets no callback.
            runSetup(new SetupListener() {
                @Override
                public void onSetupSuccess() {
                    queryPurchases(listener);
                }

                @Override
                public void onSetupFailed() {
                    // Do nothing
                }
            });
        }

    }

    public final void queryInventory(final List<String> skus, final List<String> moreSkus, final InventoryListener listener) {
        if (setupDone) {
            try {
                // Passes true and both SKU lists, then reads both product details and purchases
                // from the returned inventory.
                billingHelper.queryInventoryAsync(true, skus, moreSkus,
                        new com.selvarex.talk2.inappbilling.utility.IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(
                                    final com.selvarex.talk2.inappbilling.utility.IabResult queryResult, final com.selvarex.talk2.inappbilling.utility.Inventory inventory) {

                                if (queryResult.isSuccess()) {
                                    // The map's values are copied into a new list, so products
                                    // arrive in the map's iteration order, not in the order of
                                    // skus.
                                    final List<IabProduct> products = new ArrayList<IabProduct>(inventory.productMap.values());
                                    final List<InAppPurchase> purchases = inventory.getAllPurchases();
                                    listener.onInventoryLoaded(products, purchases);
                                }
                            }
                        });
            } catch (com.selvarex.talk2.inappbilling.utility.IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        } else {
            // As in queryPurchases, a failed setup is not reported to the listener.
            runSetup(new SetupListener() {
                @Override
                public void onSetupSuccess() {
                    queryInventory(skus, moreSkus, listener);
                }

                @Override
                public void onSetupFailed() {
                    // Do nothing
                }
            });
        }
    }

    /**
     * Launches the purchase flow by creating a request to the Google Play Store to buy an item.
     *
     * @param activity The current activity
     * @param product The product to purchase
     * @param requestCode A value passed to onActivityResult
     * @param listener Callback triggered when the purchase has finished
     */
    public final void launchPurchaseFlow(
            final Activity activity, final IabProduct product, final int requestCode, final PurchaseListener listener) {
        if (setupDone) {
            try {
                // A null product fails at once, without calling the helper.
                if (product == null) {
                    listener.onFailure();
                } else if ("inapp".equalsIgnoreCase(product.type)) {
                    billingHelper.launchPurchaseFlow(activity, product.sku, "inapp", requestCode,
                            new com.selvarex.talk2.inappbilling.utility.IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(final com.selvarex.talk2.inappbilling.utility.IabResult purchaseResult, final InAppPurchase purchase) {
                                    if (purchaseResult.isSuccess() && purchase != null)
                                        listener.onSuccess(purchase);
                                }
                            }, "");
                } else if ("subs".equalsIgnoreCase(product.type)) {
                    billingHelper.launchPurchaseFlow(activity, product.sku, "subs", requestCode,
                            new com.selvarex.talk2.inappbilling.utility.IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(final com.selvarex.talk2.inappbilling.utility.IabResult purchaseResult, final InAppPurchase purchase) {
                                    // For subscriptions, an unsuccessful result or a null purchase
                                    // is reported as onFailure.
                                    if (purchaseResult.isSuccess() && purchase != null)
                                        listener.onSuccess(purchase);
                                    else
                                        listener.onFailure();
                                }
                            }, "");
                }
            } catch (com.selvarex.talk2.inappbilling.utility.IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                // A purchase flow that cannot start because another async operation is running
                // fails synchronously.
                listener.onFailure();
            }
        } else {
            // Setup failure reaches the caller here, unlike in the two query methods.
            runSetup(new SetupListener() {
                @Override
                public void onSetupSuccess() {
                    launchPurchaseFlow(activity, product, requestCode, listener);
                }

                @Override
                public void onSetupFailed() {
                    listener.onFailure();
                }
            });
        }
    }

    /**
     * Consumes an item by marking it as used, i.e. removing it from the user's library.  This frees up
     * the item to be purchased again by the user.
     *
     * @param purchase The purchase to consume
     * @param listener Callback triggered when the purchase has been consumed
     */
    public final void consumePurchase(final InAppPurchase purchase, final PurchaseListener listener) {
        if (setupDone) {
            try {
                final com.selvarex.talk2.inappbilling.utility.IabHelper helper = billingHelper;
                final com.selvarex.talk2.inappbilling.utility.IabHelper.OnConsumeFinishedListener consumeListener =
                        new com.selvarex.talk2.inappbilling.utility.IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(final InAppPurchase purchase, final com.selvarex.talk2.inappbilling.utility.IabResult consumeResult) {
                        // This purchase parameter shadows the outer one, so onSuccess receives the
                        // purchase that the consume task hands back.
                        if (consumeResult.isSuccess() && purchase != null)
                            listener.onSuccess(purchase);
                        else
                            listener.onFailure();
                    }
                };
                helper.checkNotDisposed();
                // The helper's own setup state is checked in addition to setupDone before anything
                // is scheduled.
                helper.checkSetupDone("consume");
                // The single purchase is wrapped in a one-element list because IabConsumeTask
                // takes a list.
                List<InAppPurchase> purchases = new ArrayList<InAppPurchase>();
                purchases.add(purchase);
                // new Handler() binds to the calling thread's Looper, so consumePurchase must be
                // called from a thread that has one, such as the main thread, or the constructor
                // throws.
                Handler handler = new Handler();
                helper.flagStartAsync("consume");
                // Consumption runs on a worker thread; the result is posted back through the handler
                new Thread(new IabConsumeTask(helper, purchases, consumeListener, handler)).start();
            } catch (com.selvarex.talk2.inappbilling.utility.IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                listener.onFailure();
            }
        } else {
            // The request is retried only after a successful setup; a failed setup is passed on as
            // onFailure.
            runSetup(new SetupListener() {
                @Override
                public void onSetupSuccess() {
                    consumePurchase(purchase, listener);
                }

                @Override
                public void onSetupFailed() {
                    listener.onFailure();
                }
            });
        }

    }

}
