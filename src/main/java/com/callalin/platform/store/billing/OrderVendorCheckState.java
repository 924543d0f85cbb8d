/*
 * Asks the vendor whether the transaction's product can be bought, and on success copies its price
 * and currency into the transaction's stamp parameters before moving the order on. The vendor's
 * answer arrives in a callback, so process returns before the outcome is known, and the order's
 * next state is set only from inside that callback. An error from the vendor, or a missing
 * product, records an error on the transaction and moves the order to the fail state. Otherwise
 * the transaction keeps the product, is marked VendorChecked, and the order moves to the issue
 * state.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderVendorCheckState extends OrderState {
    private final static String TAG = OrderVendorCheckState.class.getName();

    /**
     * Successor state once the product check passes; kept protected so a subclass can route a
     * checked order elsewhere.
     */
    protected OrderState getNextOrderState() {
        return new OrderIssueState();
    }

    protected Transaction.State getCompletionState() {
        return Transaction.State.VendorChecked;
    }


    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Checking the product is available.");

        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        vendorInterface.checkPurchasableProduct(transaction.getProductId(), new VendorInterface.IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface product, Constants.ErrorCode error) {
                // A vendor error wins even if a product was also delivered; that product is
                // discarded.
                if (error != null) {
                    transaction.setError(Error.createError(error));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // No error and no product is still treated as a failure, reported as UnknownError.
                if (product == null) {
                    Logger.d(TAG, "In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                    transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                    order.setOrderState(new OrderFailState());
                    return;
                }


                JSONObject stampParamJsonObject = transaction.getStampParameters();
                try {
                    // The price is stored as a string of micros, so an amount of 1990000 micros
                    // goes in as "1990000", not as a decimal price.
                    stampParamJsonObject.put("price", String.valueOf(product.getPriceAmountMicros()));
                    stampParamJsonObject.put("currency", product.getPriceCurrencyCode());

                } catch (JSONException e) {
                    // A JSON failure is only printed; the order still advances with whichever
                    // fields were already put.
                    e.printStackTrace();
                }

                transaction.setProduct(product);
                transaction.setStampParameters(stampParamJsonObject);
                // The transaction state is updated before the order is handed to the next state.
                transaction.setState(getCompletionState());
                order.setOrderState(getNextOrderState());
            }
        });
    }
}
