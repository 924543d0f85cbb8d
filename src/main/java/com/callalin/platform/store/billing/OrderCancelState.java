/*
 * Order state that cancels a pending purchase on the server: it needs the transaction's stamp id,
 * posts a cancel request for it, and moves the order to OrderCompleteState on success or to
 * OrderFailState with an Error on any failure.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyCancelRequest;
import com.callalin.platform.store.internal.Utility;

class OrderCancelState extends OrderState {
    private static final String TAG = OrderCancelState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        String log = "[Billing#" + order.getLoggerSerialNumber() + "]";
        Logger.d(TAG, log);

        String stampId = transaction.getStampId();
        // A null or empty stamp id fails locally with ParameterInvalidError and returns before any
        // request is posted.
        if (Utility.isNullOrEmpty(stampId)) {
            final Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(code.getValue(), code.getMessage(), code.getMessage()));
            order.setOrderState(new OrderFailState());
            return;
        }


        // Reason code and text are fixed, so every cancel sent from this state is reported as a
        // user cancellation.
        final NXToyCancelRequest request = new NXToyCancelRequest(stampId, "user_cancel", "canceled by user");
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult commonResult) {
                // Any code other than SUCCESS is wrapped into the store's error numbering, keeping
                // the server's text and detail, and the transaction state is left unchanged.
                if (commonResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(commonResult.errorCode),
                            commonResult.errorText,
                            commonResult.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                transaction.setState(Transaction.State.Canceled);
                order.setOrderState(new OrderCompleteState());
            }
        });


    }
}
