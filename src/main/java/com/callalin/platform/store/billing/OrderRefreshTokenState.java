/*
 * Runs the inherited consume step with the "restore" consume type and supplies payment completion
 * as its next state.
 */
package com.callalin.platform.store.billing;

class OrderRefreshTokenState extends OrderConsumeState {
    private final static String TAG = OrderRefreshTokenState.class.getName();

    @Override
    protected OrderState getNextOrderState() {
        return new OrderCompletePaymentState();
    }

    @Override
    protected String getConsumeType() {
        return "restore";
    }
}
