package com.selvarex.talk2.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.inappbilling.purchase.BillingManager;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;

/**
 * Tests only: a Play billing service that answers PAID. A buy request makes an owned purchase,
 * signed with a key made here; {@link #result} is what Play's purchase screen returns for it.
 */
final class PaidBillingService extends InAppBillingService {

    private final Application app;
    private final KeyPair keys;
    String owned;

    /** Binds this service in place of the stand-in and lets the app check its signatures. */
    PaidBillingService(Application app) throws Exception {
        super(app);
        this.app = app;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), this);
        resetBilling();
        ApiRequester.getInstance().billingService = BillingManager.getInstance(app);
        BillingManager.getInstance(app).billingHelper.signatureBase64 =
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Android starts each app process fresh: drops the billing set-up a former test left. */
    static void resetBilling() throws Exception {
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        try {
            owned = new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseState", 0).put("purchaseToken", "token-" + System.nanoTime()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        boolean mine = owned != null && owned.contains(purchaseToken);
        if (mine) owned = null;
        return mine ? 0 : 8;
    }

    /** The result data of Play's purchase screen for the purchase just made. */
    Intent result() {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", owned)
                .putExtra("INAPP_DATA_SIGNATURE", sign(owned));
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
