// Stand-in for Google Play billing's Inventory (the Play side cannot be had here): the products asked for
// that Play sells, and the purchases the device's account owns.
package com.callalin.platform.store.vendor.util;

import java.util.List;

public class Inventory {
    private final List<SkuDetails> skuDetails;
    private final List<Purchase> purchases;

    Inventory(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        this.skuDetails = skuDetails;
        this.purchases = purchases;
    }

    public List<SkuDetails> getAllSkuDetails() {
        return skuDetails;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
