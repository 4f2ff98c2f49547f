package com.selvarex.talk2.inappbilling.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the purchase data the billing service returns.
 */
public final class InAppPurchase {

    /** "inapp" or "subs". */
    public final String itemType;
    /** The product id of the purchased item; {@link #productId} holds the same value. */
    public final String sku;
    public final String productId;
    public final String packageName;
    public final String purchaseToken;
    public final String originalJson;
    public final String signature;

    public InAppPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        productId = o.optString("productId");
        sku = productId;
        packageName = o.optString("packageName");
        purchaseToken = o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "InAppPurchase(type:" + itemType + "): " + originalJson;
    }
}
