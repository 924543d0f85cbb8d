/*
 * Drives one Transaction through a chain of OrderState objects. process picks the entry state from
 * the transaction's state. Each state's process does its work and calls setOrderState with the
 * next state, which passes through BreakPoint and then runs it. The ProcessCallback fires once,
 * after a completed state (OrderCompletePaymentState or OrderCompleteState) has run. The Order
 * also carries the Activity for states that need one and a per-order serial number for log lines.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

class Order {
    private static final String TAG = Order.class.getName();

    private Transaction transaction;
    private Integer loggerSerialNumber;
    private OrderState orderState;

    interface ProcessCallback {
        void onCompleted(Transaction transaction);
    }

    private ProcessCallback processCallback;

    Order(Transaction transaction) {
        this.transaction = transaction;
        this.loggerSerialNumber = generateSerialNumber();
    }

    /**
     * Entry mapping: Initialized goes to vendor check, PromotionInitialized to promotion vendor
     * check, VendorPurchased to purchase, Consumed to token refresh and Verified to finish. Any
     * other state gets BillingInvalidTransactionStateError and goes to OrderFailState.
     */
    void process(ProcessCallback processCallback) {
        Logger.d(TAG, "==================================");
        this.processCallback = processCallback;

        final Transaction.State state = transaction.getState();
        switch (state) {
            case Initialized:
                setOrderState(new OrderVendorCheckState());
                break;

            case PromotionInitialized:
                setOrderState(new OrderPromotionVendorCheckState());
                break;

            case VendorPurchased:
                setOrderState(new OrderPurchaseState());
                break;

            case Consumed:
                setOrderState(new OrderRefreshTokenState());
                break;

            case Verified:
                setOrderState(new OrderFinishState());
                break;

            default: {
                String log = "In process, transaction state not matched. state:" + transaction.getState();
                Logger.e(TAG, log);

                transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                setOrderState(new OrderFailState());
            }
            break;
        }
    }

    void setOrderState(OrderState orderState) {
        this.orderState = orderState;

        final Order order = this;
        // Completed states skip the breakpoint, so the dialog never appears for the final step.
        BreakPoint.checkContinue(this.orderState.getClass().getSimpleName(), isCompletedOrderState(this.orderState), new BreakPoint.ActionCallback() {
            @Override
            public void onContinued(Error error) {
                if (error != null) {
                    order.transaction.setError(error);
                    // A declined breakpoint replaces the pending state with OrderCompleteState.
                    // The transaction then ends with the error and the callback still fires.
                    order.orderState = new OrderCompleteState();
                }

                processOrderState();

                // This reads the current state after processing, which a synchronous nested
                // setOrderState may already have changed. Nulling the callback keeps it from
                // firing again when outer calls on the stack unwind onto the same completed state.
                if (isCompletedOrderState(order.orderState) && order.processCallback != null) {
                    order.processCallback.onCompleted(order.transaction);
                    order.processCallback = null;
                }
            }

        });
    }

    void processOrderState() {
        // Runs for every step, even when no state is set.
        Processor.willProcess(transaction);
        if (orderState != null) {
            Logger.d(TAG, "--------------------------------");
            String log = "[Billing#" + getLoggerSerialNumber() + "] " + orderState.getClass().getSimpleName() + " will process.";
            Logger.d(TAG, log);
            log = "[" + transaction + "]";
            Logger.d(TAG, log);
            orderState.process(this);
        }
    }

    /**
     * Only OrderCompletePaymentState and OrderCompleteState return true. Fail, cancel, finish and
     * any unlisted state return false.
     */
    boolean isCompletedOrderState(OrderState state) {
        if (state == null) {
            return false;
        }

        if (state instanceof OrderPromotionVendorCheckState ||
                state instanceof OrderVendorCheckState) {
            return false;
        }

        if (state instanceof OrderPromotionIssueState ||
                state instanceof OrderIssueState) {
            return false;
        }

        if (state instanceof OrderVendorPurchaseState ||
                state instanceof OrderPurchaseState) {
            return false;
        }

        if (state instanceof OrderVendorPreConsumeState ||
                state instanceof OrderRefreshTokenState ||
                state instanceof OrderConsumeState ||
                state instanceof OrderVendorPostConsumeState) {
            return false;
        }

        if (state instanceof OrderCompletePaymentState) {
            return true;
        }

        if (state instanceof OrderCancelState ||
                state instanceof OrderFailState) {
            return false;
        }

        if (state instanceof OrderCompleteState) {
            return true;
        }

        if (state instanceof OrderFinishState) {
            return false;
        }

        return false;
    }

    Transaction getTransaction() {
        return transaction;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    /**
     * Static and shared by all orders. The first Order logs as Billing#1111, the next as
     * Billing#1112.
     */
    static private Integer g_serialNumberCounter = 1111;

    // for logging
    private Integer generateSerialNumber() {
        return g_serialNumberCounter++;
    }

    /**
     * Set only on the requestPayment paths. Orders built by finish leave it null.
     */
    private Activity activity;

    Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }
}
