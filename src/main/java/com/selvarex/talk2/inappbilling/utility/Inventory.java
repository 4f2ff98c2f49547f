package com.selvarex.talk2.inappbilling.utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product details and owned purchases found by one inventory query, both keyed by SKU.
 */
public final class Inventory {

    public final Map<String, IabProduct> productMap = new LinkedHashMap<>();
    public final Map<String, InAppPurchase> purchaseMap = new LinkedHashMap<>();

    public List<InAppPurchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    /** SKUs of the owned purchases of the given type. */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (InAppPurchase p : purchaseMap.values()) {
            if (p.itemType.equals(itemType)) skus.add(p.sku);
        }
        return skus;
    }
}
