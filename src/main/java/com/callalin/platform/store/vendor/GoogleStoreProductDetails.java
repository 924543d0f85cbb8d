/*
 * Adapts a SkuDetails object to ProductInterface, so the billing layer can read id, type, title,
 * description and prices without the vendor type. Every getter forwards straight to the wrapped
 * object, and the class holds no state besides that reference.
 */
package com.callalin.platform.store.vendor;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.util.SkuDetails;

import org.json.JSONObject;

public class GoogleStoreProductDetails implements ProductInterface {
    /**
     * The constructor does not check this for null, and every getter dereferences it.
     */
    private final SkuDetails skuDetails;

    public GoogleStoreProductDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String getProductId() {
        return skuDetails.getSku();
    }

    @Override
    public String getType() {
        return skuDetails.getType();
    }

    @Override
    public String getDescription() {
        return skuDetails.getDescription();
    }

    @Override
    public String getPrice() {
        return skuDetails.getPrice();
    }

    @Override
    public String getTitle() {
        return skuDetails.getTitle();
    }

    @Override
    public long getPriceAmountMicros() {
        return skuDetails.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public JSONObject toJson() {
        return skuDetails.toJson();
    }
}
