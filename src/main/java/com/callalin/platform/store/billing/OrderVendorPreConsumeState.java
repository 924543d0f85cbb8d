/*
 * Consumes the transaction's product at the vendor. Through the callback, it either records the
 * vendor error and fails the order, or marks the transaction vendor pre-consumed and hands the
 * order to the server consume step.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

class OrderVendorPreConsumeState extends OrderState {
    private static final String TAG = OrderVendorPreConsumeState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-consume in Android In-App Billing");

        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        // The order advances only when the vendor calls back. The callback uses the transaction
        // captured before the call instead of reading it from the order again.
        vendorInterface.consumeProduct(transaction.getProductId(), new VendorInterface.IABConsumeCallback() {
            @Override
            public void onFailed(Constants.ErrorCode errorCode) {
                Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor consume failure - errorCode:" + errorCode.getValue() + ", errorMsg:" + errorCode.getMessage());

                transaction.setError(Error.createError(errorCode));

                order.setOrderState(new OrderFailState());
            }

            @Override
            public void onSuccess() {
                transaction.setState(Transaction.State.VendorPreConsumed);
                order.setOrderState(new OrderConsumeState());
            }
        });
    }
}
