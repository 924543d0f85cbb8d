/*
 * Static entry points for store billing. Product lookup goes straight to the vendor interface held
 * by VendorHolder. Payment and finish build a Transaction and let an Order walk its state chain,
 * and restore delegates to Restore. Results come back through the nested callback interfaces. The
 * loading progress bar is shown when a payment starts and dismissed from completion callbacks, so
 * show and dismiss are paired across asynchronous steps. Activity results reach the vendor only
 * through handleActivityResult.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing {
    private static final String TAG = Billing.class.getName();

    /**
     * The result list holds one Product per product the vendor returned, then one id-only Product
     * for each requested id the vendor did not return. On a vendor error the list stays empty and
     * only the error is set. Example: requesting [a, b, c] with the vendor returning a and c
     * yields [a, c, b], where b is built from its id alone.
     */
    public static void requestProducts(List<String> productIds, RequestProductsCallback callback) {
        VendorInterface.IABProductDetailsCallback productDetailsCallback = new VendorInterface.IABProductDetailsCallback() {
            @Override
            public void onResult(List<ProductInterface> vendorProducts, Constants.ErrorCode error) {
                List<Product> products = new ArrayList<>();
                Error billingError = null;
                if (error != null) {
                    billingError = Error.createError(error);
                } else {
                    // The ids are copied so that removals never touch the caller's list.
                    LinkedList<String> nonExistingProducts = new LinkedList<>();
                    nonExistingProducts.addAll(productIds);

                    for (ProductInterface vendorProduct : vendorProducts) {
                        Product product = new Product(vendorProduct);
                        products.add(product);
                        // LinkedList.remove(Object) drops only the first match. If "a" is
                        // requested twice and returned once, one "a" stays and also gets an
                        // id-only Product.
                        nonExistingProducts.remove(vendorProduct.getProductId());
                    }

                    for (String productId : nonExistingProducts) {
                        Product product = new Product(productId);
                        products.add(product);
                    }
                }

                if (callback != null) {
                    callback.onRequestProductsCompleted(products, billingError);
                }
            }
        };
        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        vendorInterface.requestProductDetails(productIds, productDetailsCallback);
    }

    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, Activity activity, RequestPaymentCallback callback) {
        requestPayment(productId, userId, meta, null, activity, callback);
    }

    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, JSONObject servicePayload, Activity activity, RequestPaymentCallback callback) {
        // Shown before the order starts and dismissed in onCompleted, whatever the outcome.
        LoadingProgressBar.show(activity);

        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                LoadingProgressBar.dismiss();
                if (callback != null) {
                    callback.onRequestPaymentCompleted(transaction);
                }
            }
        });
    }

    /**
     * Unlike the deprecated overloads, this attaches stamp parameters and keeps the progress bar
     * up after a successful serverless payment.
     */
    public static void requestPayment(PaymentInfo paymentInfo, Activity activity, RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        String itemId = paymentInfo.getItemId();
        String characterId = paymentInfo.getCharacterId();
        // Only non-empty item and character ids are added, so the object is empty when both are
        // missing.
        JSONObject stampParameters = new JSONObject();

        try {
            if (Utility.isNotEmpty(itemId)) {
                stampParameters.put("item_id", itemId);
            }

            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException e) {
        }

        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setStampParameters(stampParameters);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                // The bar is always dismissed on error.
                if (transaction.getError() != null) {
                    LoadingProgressBar.dismiss();
                }

                // On success it is dismissed only for non-serverless payments. A successful
                // serverless payment leaves it showing, and finish dismisses it on both of its
                // paths.
                if (transaction.getError() == null && !paymentInfo.isServerless()) {
                    LoadingProgressBar.dismiss();
                }

                if (callback != null) {
                    callback.onRequestPaymentCompleted(transaction);
                }
            }
        });

    }

    /**
     * The bar is shown only when showLoadingProgress is true, but the restore callback dismisses
     * it either way.
     */
    public static void restore(Activity activity, boolean showLoadingProgress, String userId, RestoreCallback callback) {
        if (showLoadingProgress) {
            LoadingProgressBar.show(activity);
        }

        final Restore.RestoreCallback restoreCallback = new Restore.RestoreCallback() {
            @Override
            public void onRestored(List<Transaction> transactions) {
                LoadingProgressBar.dismiss();
                if (callback != null) {
                    callback.onRestored(transactions);
                }
            }
        };

        Restore.restore(userId, restoreCallback);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        // When no vendor interface is held, the result is dropped.
        if (vendorInterface != null) {
            vendorInterface.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void finish(String token, final FinishCallback callback) {
        // A Verified transaction makes Order.process start at OrderFinishState.
        Transaction transaction = new Transaction(Transaction.State.Verified).setStampToken(token);

        // A null or empty token fails at once, without running an Order. The error is attached
        // only when a callback exists to receive it.
        if (Utility.isNullOrEmpty(token)) {
            LoadingProgressBar.dismiss();
            if (callback != null) {
                transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
                callback.onFinished(transaction);
            }
            return;
        }

        new Order(transaction).process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                LoadingProgressBar.dismiss();
                if (callback != null) {
                    callback.onFinished(transaction);
                }
            }
        });
    }


    public interface RequestProductsCallback {
        void onRequestProductsCompleted(List<Product> products, Error error);
    }

    public interface RequestPaymentCallback {
        void onRequestPaymentCompleted(Transaction transaction);
    }

    public interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    public interface FinishCallback {
        /**
         * Always receives the transaction, carrying an error when finishing failed.
         */
        void onFinished(@NonNull Transaction transaction);
    }

}
