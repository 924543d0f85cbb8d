/*
 * Server-side consume step. It sends the transaction's stamp id and a consume type through
 * NXToyRequestPostman. On success it stores the returned stamp token and first product id, sets
 * the completion state and advances to the next state. Subclasses can override the three protected
 * hooks to change the next state, the completion state and the consume type. Invalid input and
 * server errors both end in OrderFailState with an error on the transaction.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyConsumeRequest;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;
import com.callalin.platform.store.internal.Utility;

class OrderConsumeState extends OrderState {
    private static final String TAG = OrderConsumeState.class.getName();

    /**
     * Values sent as the consume type. The default hook returns the normal type.
     */
    public final static String CONSUME_TYPE_NORMAL = "normal";
    public final static String CONSUME_TYPE_RESTORE = "restore";


    protected OrderState getNextOrderState() {
        return new OrderVendorPostConsumeState();
    }

    protected Transaction.State getCompletionState() {
        return Transaction.State.Consumed;
    }

    protected String getConsumeType() {
        return CONSUME_TYPE_NORMAL;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        String log = "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server consume";
        Logger.d(TAG, log);

        String stampId = transaction.getStampId();
        String consumeType = getConsumeType();

        // Checked before any network call, so a missing stamp id fails without a request.
        if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(consumeType)) {
            final Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(code.getValue(), code.getMessage(), code.getMessage()));
            log = "Parameter is invalid. stampId:" + stampId + "  consumeType:" + consumeType;
            Logger.d(TAG, log);
            order.setOrderState(new OrderFailState());

            return;
        }

        final NXToyConsumeRequest request = new NXToyConsumeRequest(stampId, consumeType);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult commonResult) {

                // A non-success code is mapped to a store error code, keeping the server's text
                // and detail.
                if (commonResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    order.getTransaction().setError(Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(commonResult.errorCode),
                            commonResult.errorText,
                            commonResult.errorDetail));

                    order.setOrderState(new OrderFailState());
                    return;
                }

                Transaction transaction = order.getTransaction();
                // The cast holds only if the postman returns NXToyConsumeResult for a consume
                // request.
                NXToyConsumeResult consumeResult = (NXToyConsumeResult) commonResult;

                String token = consumeResult.stamp_token;

                // Only the first product id is used. A null list gives a null productId, which
                // fails the check below.
                String productId = consumeResult.product_id != null ? consumeResult.product_id.get(0) : null;

                // A successful response that lacks either value is still treated as a failure.
                if (Utility.isNullOrEmpty(token) || Utility.isNullOrEmpty(productId)) {
                    String log = "token or productId shouldn't be null  token:" + token + ", productId:" + productId;
                    Logger.e(TAG, log);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // Both are stored before the state change, so the next state and the final
                // callback see them.
                transaction.setStampToken(token);
                transaction.setProductId(productId);

                transaction.setState(getCompletionState());
                order.setOrderState(getNextOrderState());
            }
        });
    }

}
