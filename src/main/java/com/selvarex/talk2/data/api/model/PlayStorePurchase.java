/*
 * Gson model of a Play Store purchase, holding the app package name, the product id and the
 * purchase token under camelCase JSON keys.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class PlayStorePurchase {

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("productId")
    public String productId;

    @SerializedName("purchaseToken")
    public String purchaseToken;
}
