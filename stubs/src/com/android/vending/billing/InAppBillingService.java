// Stand-in for the Google Play Store's in-app billing service (bound with the action
// "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending"), which
// no registry serves. It answers UNPAID: billing is supported, every asked SKU has details (a
// "inapp" product at priceMicros, default US$0.99), nothing is owned, and a buy request answers
// RESPONSE_CODE 1 (user cancelled), so no purchase is ever made.
// For tests only: with paid = true a buy request records an owned purchase (signed with a key
// made here: set the app's IabHelper.signatureBase64 to publicKeyBase64()) and answers a
// BUY_INTENT; purchaseResult(sku) gives the data the purchase screen would return.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

    /** Tests only: when true, buy requests succeed. */
    public static boolean paid;
    /** Price of a SKU in micros of USD; SKUs not listed cost 990000. */
    public static final Map<String, Long> priceMicros = new HashMap<>();

    /** Owned purchases: purchase data JSON by SKU. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static KeyPair keyPair;

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                Long micros = priceMicros.get(sku);
                long amount = micros != null ? micros : 990000L;
                try {
                    details.add(new JSONObject()
                            .put("productId", sku)
                            .put("type", type)
                            .put("price", String.format(Locale.US, "$%.2f", amount / 1000000.0))
                            .put("price_amount_micros", amount)
                            .put("price_currency_code", "USD")
                            .put("title", sku)
                            .put("description", sku)
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (!paid) {
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }
        synchronized (owned) {
            if (owned.containsKey(sku)) {
                result.putInt("RESPONSE_CODE", 7); // item already owned
                return result;
            }
            try {
                owned.put(sku, new JSONObject()
                        .put("orderId", "GPA.0000-" + UUID.randomUUID())
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", developerPayload == null ? "" : developerPayload)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"),
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (owned) {
                for (Map.Entry<String, String> e : owned.entrySet()) {
                    items.add(e.getKey());
                    data.add(e.getValue());
                    signatures.add(sign(e.getValue()));
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (e.getValue().contains("\"" + purchaseToken + "\"")) {
                    owned.remove(e.getKey());
                    return 0;
                }
            }
        }
        return 8; // item not owned
    }

    /** Tests only: the result data of the purchase screen for an owned SKU (RESPONSE_CODE 0). */
    public static Intent purchaseResult(String sku) {
        String data;
        synchronized (owned) {
            data = owned.get(sku);
        }
        Intent intent = new Intent();
        intent.putExtra("RESPONSE_CODE", data != null ? 0 : 6);
        if (data != null) {
            intent.putExtra("INAPP_PURCHASE_DATA", data);
            intent.putExtra("INAPP_DATA_SIGNATURE", sign(data));
        }
        return intent;
    }

    /** Tests only: the Base64 X.509 public key that signs the purchases made here. */
    public static String publicKeyBase64() {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Tests only: forgets every owned purchase and goes back to unpaid. */
    public static void reset() {
        paid = false;
        priceMicros.clear();
        synchronized (owned) {
            owned.clear();
        }
    }

    private static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(data.getBytes());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized KeyPair keys() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }
}
