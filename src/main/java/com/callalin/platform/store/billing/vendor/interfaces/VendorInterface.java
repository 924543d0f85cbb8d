/*
 * The contract a store billing implementation fulfils. The long-running calls are asynchronous:
 * each takes its own nested callback interface, which reports a result, an error, or both
 * together.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.store.billing.Constants;

import java.util.List;

/**
 * 마켓(vendor) 결제 라이브러리가 제공하는 기능
 */
public interface VendorInterface {

    void initializeIAB(Context context, String clientId, IABInitCallback callback);

    void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback);

    void purchaseProduct(Activity activity, String sku, String payload, String accountId, IABPurchaseCallback callback);

    void consumeProduct(String productId, IABConsumeCallback callback);

    void requestProductDetails(List<String> productIds, IABProductDetailsCallback callback);

    void queryInventory(IABQueryInventoryCallback callback);

    boolean isNotReadyVendor();

    boolean isReadyVendor();

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void dispose();

    String getStampIdFromDeveloperPayload(String developerPayload);

    String getStoreType();

    interface IABInitCallback {
        void onSuccess();

        /**
         * Failure here carries a raw int code and a message, whereas the other callbacks use
         * Constants.ErrorCode.
         */
        void onFailedToRequest(int errorCode, String errorMessage);
    }

    interface IABPurchasableProductCallback {
        void onResult(ProductInterface product, Constants.ErrorCode error);
    }

    interface IABPurchaseCallback {
        void onFailed(Constants.ErrorCode errorCode);

        void onSuccess(PurchaseInterface purchase);
    }

    interface IABConsumeCallback {
        void onFailed(Constants.ErrorCode errorCode);

        void onSuccess();
    }

    interface IABProductDetailsCallback {
        /**
         * The product list and the error arrive in a single call, so a caller must check both.
         */
        void onResult(List<ProductInterface> products, Constants.ErrorCode error);
    }

    interface IABQueryInventoryCallback {
        /**
         * Inventory results carry no error value, so a failed query can only show through the list
         * itself.
         */
        void onResult(List<PurchaseInterface> purchases);
    }
}
