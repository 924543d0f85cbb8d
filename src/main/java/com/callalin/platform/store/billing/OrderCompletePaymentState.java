/*
 * Marks the transaction PaymentCompleted and logs the delivery steps the game must carry out; it
 * sets no next state, so the order stays here until other code moves it.
 */
package com.callalin.platform.store.billing;

class OrderCompletePaymentState extends OrderState {
    private static final String TAG = OrderCompletePaymentState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        String log = "[Billing#" + order.getLoggerSerialNumber() + "] Waiting to Delivery - " + transaction;
        Logger.d(TAG, log);

        transaction.setState(Transaction.State.PaymentCompleted);

        // These lines are guidance only; no delivery or validation happens in this class.
        Logger.d(TAG, " Game must process below.");
        Logger.d(TAG, "1. Game        >>>  Game Server  - Request delivery item with Token");
        Logger.d(TAG, "2. Game Server >>>  Stamp Server - Validate item with Token");
        Logger.d(TAG, "3. Game Server                   - Delivery item");
        Logger.d(TAG, "4. Game Server >>>  Game         - Response delivery item with Token");
    }
}
