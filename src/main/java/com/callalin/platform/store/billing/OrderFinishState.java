/*
 * Sends the transaction's stamp token to the server in a finish request and moves the order to
 * complete or fail depending on the reply. A missing token fails the order before any request is
 * made. Otherwise the outcome is decided later in the request listener, so the state change
 * happens after process has returned.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXPFinishRequest;
import com.callalin.platform.store.internal.Utility;

public class OrderFinishState extends OrderState {
    private final static String TAG = OrderFinishState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "]");

        String token = transaction.getStampToken();
        // Null and empty tokens are treated alike. The error uses the code's message as both its
        // text and its detail.
        if (Utility.isNullOrEmpty(token) == true) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState(new OrderFailState());

            Logger.d(TAG, "Parameter is invalid. stampToken:" + token);
            return;
        }

        NXPFinishRequest request = new NXPFinishRequest(token);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                Transaction transaction = order.getTransaction();
                // Any result code other than success is mapped to a store error code, keeping the
                // server's error text and detail, and ends the flow in the fail state.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                transaction.setState(Transaction.State.Finished);
                order.setOrderState(new OrderCompleteState());
            }
        });
    }
}
