/*
 * Records a failed order: logs the transaction's error when one is set, marks the transaction
 * Failed, then hands the order to OrderCompleteState, so every pass through here ends there.
 */
package com.callalin.platform.store.billing;

class OrderFailState extends OrderState {
    private static final String TAG = OrderFailState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();
        Error error = transaction.getError();

        if (error != null) {
            String log = "code: " + error.getCode() + ", message :" + error.getMessage();
            Logger.e(TAG, log);
        }

        String log = "[Billing#" + order.getLoggerSerialNumber() + "]";
        Logger.d(TAG, log);

        transaction.setState(Transaction.State.Failed);
        order.setOrderState(new OrderCompleteState());
    }
}
