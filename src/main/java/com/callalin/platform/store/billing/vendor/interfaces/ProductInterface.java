/*
 * Product details from a store vendor. The price comes both as display text and as a long amount
 * in micros with a currency code.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import org.json.JSONObject;

/**
 * 마켓의 상품 정보
 */
public interface ProductInterface {
    String getProductId();

    String getType();

    String getDescription();

    String getPrice();

    String getTitle();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();

    JSONObject toJson();
}
