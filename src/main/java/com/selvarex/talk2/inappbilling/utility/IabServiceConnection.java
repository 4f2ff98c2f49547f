/*
 * Handles the binding to the billing service. It stores the binder's interface on the shared
 * IabHelper, checks that inapp billing is supported at API level 3, and only after that check
 * passes marks the helper as set up. Each path reports one IabResult to the setup listener, except
 * when the helper is already disposed.
 */
package com.selvarex.talk2.inappbilling.utility;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the billing service. Once bound, it checks that in-app billing (API 3) is
 * supported and reports the setup outcome to the listener.
 */
public final class IabServiceConnection implements ServiceConnection {

    private final IabHelper helper;
    private final IabHelper.OnIabSetupFinishedListener listener;

    public IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A disposed helper gets no service and its listener is not called.
        if (helper.disposed) return;
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        if (helper.service == null) {
            report(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        String packageName = helper.context.getPackageName();
        try {
            int response = helper.service.isBillingSupported(3, packageName, IabHelper.ITEM_TYPE_INAPP);
            if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
                report(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
        } catch (RemoteException e) {
            report(new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION,
                    "RemoteException while setting up in-app billing."));
            return;
        }
        // setupComplete is set before the report, so the listener can start a query from inside
        // its callback.
        helper.setupComplete = true;
        report(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // setupComplete stays true after a disconnect, so queries still pass checkSetupDone, and
        // queryPurchases then reports billing unavailable.
        helper.service = null;
    }

    private void report(IabResult result) {
        helper.logDebug("Setup finished: " + result);
        // A null listener is allowed. The result is then only written to the debug log.
        if (listener != null) listener.onIabSetupFinished(result);
    }
}
