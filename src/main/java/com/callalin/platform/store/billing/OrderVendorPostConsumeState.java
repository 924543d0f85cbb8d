/*
 * Marks the transaction as vendor post-consumed and moves the order straight to payment
 * completion, with no request, callback or check.
 */
package com.callalin.platform.store.billing;

class OrderVendorPostConsumeState extends OrderState {
    private final static String TAG = OrderVendorPostConsumeState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "]");

        transaction.setState(Transaction.State.VendorPostConsumed);
        order.setOrderState(new OrderCompletePaymentState());

    }
}
