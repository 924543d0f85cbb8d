/*
 * Adapts a store Purchase to PurchaseInterface and builds the receipt string once, in the
 * constructor; getPurchaseData hands out that string. The other getters forward to the wrapped
 * purchase, and getOriginPurchaseObject returns it as is.
 */
package com.callalin.platform.store.vendor;

import android.util.Base64;

import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.util.Purchase;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStorePurchase implements PurchaseInterface {
    private final Purchase purchase;
    /**
     * Computed eagerly, so repeated calls return the same receipt.
     */
    private final String purchaseData;

    /**
     * purchaseData: stamp 서버에 보내는 영수증. base64(JSON{product_id, purchase_data(Google 원본 JSON), signature})
     */
    public GoogleStorePurchase(Purchase purchase) throws JSONException {
        this.purchase = purchase;
        JSONObject receipt = new JSONObject()
                .put("product_id", purchase.getSku())
                .put("purchase_data", purchase.getOriginalJson())
                .put("signature", purchase.getSignature());
        // NO_WRAP keeps the base64 on one line with no trailing newline, so the receipt travels as
        // a single field.
        this.purchaseData = Base64.encodeToString(receipt.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public String getProductId() {
        return purchase.getSku();
    }

    @Override
    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    @Override
    public String getPurchaseData() {
        return purchaseData;
    }

    @Override
    public Object getOriginPurchaseObject() {
        return purchase;
    }
}
