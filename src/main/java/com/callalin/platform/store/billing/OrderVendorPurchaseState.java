/*
 * Starts the vendor's purchase flow for the transaction's product, passing the order's activity,
 * the payload and the encrypted user id, and routes the asynchronous result. Both failure paths
 * record the error on the transaction first, then pick a cancel or fail state. On success the
 * vendor's product id, developer payload and purchase data replace the transaction's fields, the
 * transaction is marked VendorPurchased, and the order proceeds to OrderPurchaseState.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

class OrderVendorPurchaseState extends OrderState {
    private final static String TAG = OrderVendorPurchaseState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-purchase in Android In-App Billing");

        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        vendorInterface.purchaseProduct(order.getActivity(), transaction.getProductId(), transaction.getPayload(), transaction.getEncryptedUserId(),
                new VendorInterface.IABPurchaseCallback() {
                    @Override
                    public void onFailed(Constants.ErrorCode errorcode) {
                        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase failure");
                        transaction.setError(Error.createError(errorcode));
                        // Only a user cancel is told apart; every other error code, including
                        // unknown ones, ends in the fail state.
                        if (errorcode == Constants.ErrorCode.BillingVendorPurchaseUserCancel) {
                            order.setOrderState(new OrderCancelState());
                        } else {
                            order.setOrderState(new OrderFailState());
                        }
                    }

                    @Override
                    public void onSuccess(PurchaseInterface purchase) {
                        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase success");

                        // Values the vendor reports overwrite the ones sent with the request, so
                        // later states work from the vendor's record of the purchase.
                        transaction.setProductId(purchase.getProductId());
                        transaction.setPayload(purchase.getDeveloperPayload());
                        transaction.setPurchaseData(purchase.getPurchaseData());
                        transaction.setState(Transaction.State.VendorPurchased);
                        order.setOrderState(new OrderPurchaseState());
                    }
                });
    }
}
