/*
 * Terminal state: it only logs the order's serial number and neither changes the transaction nor
 * sets another state.
 */
package com.callalin.platform.store.billing;

class OrderCompleteState extends OrderState {
    private static final String TAG = OrderCompleteState.class.getName();

    @Override
    void process(Order order) {
        String log = "[Billing#" + order.getLoggerSerialNumber() + "]";
        Logger.d(TAG, log);
    }
}
