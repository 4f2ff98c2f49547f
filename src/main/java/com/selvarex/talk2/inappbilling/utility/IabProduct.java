package com.selvarex.talk2.inappbilling.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one billing product (SKU), read from a DETAILS_LIST entry of the billing service.
 */
public final class IabProduct {

    public final String sku;
    /** "inapp" or "subs". */
    public final String type;
    /** Formatted price for display, e.g. "$0.99". */
    public final String price;

    public IabProduct(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type", itemType);
        price = o.optString("price");
    }

    @Override
    public String toString() {
        return "IabProduct{" + sku + ", " + type + ", " + price + "}";
    }
}
