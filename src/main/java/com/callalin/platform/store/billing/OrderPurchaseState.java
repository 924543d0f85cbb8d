/*
 * Sends the stamp id and the vendor purchase data to the server, then records the stamp id the
 * server returns and passes the order to the vendor pre-consume step. Missing input fails the
 * order before any request is made. On three specific rejection codes, the product is also
 * consumed at the vendor before the order fails, using the product id read from the purchase data.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseState extends OrderState {
    private static final String TAG = OrderPurchaseState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server purchase");

        String stampId = transaction.getStampId();

        String purchaseData = transaction.getPurchaseData();

        // Either value being null or empty is enough to fail. Both are logged to show which one
        // was missing.
        if (Utility.isNullOrEmpty(stampId) == true || Utility.isNullOrEmpty(purchaseData) == true) {

            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState(new OrderFailState());

            Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + "   purchaseData:" + purchaseData);
            return;
        }

        NXToyPurchaseRequest request = new NXToyPurchaseRequest(stampId, purchaseData);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 오류 상황 (서버 응답 오류 or 네트워크 오류 ... 등)
                    if (result.errorCode == Constants.ErrorCode.AlreadyConsumedReceipt.getValue() ||
                            result.errorCode == Constants.ErrorCode.PurchaseCanceled.getValue() ||
                            result.errorCode == Constants.ErrorCode.InvalidTransactionFlow.getValue()) {

                        // 영수증이 무효 판정된 경우 purchaseData의 product_id로 강제 consume 한다.
                        String latestPurchaseData = order.getTransaction().getPurchaseData();
                        String latestProductId = null;

                        try {
                            JSONObject latestJsonObject = new JSONObject(Utility.base64DecodeStr(latestPurchaseData));
                            // optString returns an empty string when the key is absent. If parsing
                            // throws, the id stays null and the consume call below still runs.
                            latestProductId = latestJsonObject.optString("product_id");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The null callback means the outcome of this consume is not observed. The
                        // order fails below whatever that outcome is.
                        VendorHolder.getInstance().getVendorInterface().consumeProduct(latestProductId, null);
                        Logger.d(TAG, "receipt is invalid. force consume completed. productId:" + latestProductId);
                    }

                    order.getTransaction().setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                Transaction transaction = order.getTransaction();
                NXToyPurchaseResult purchaseResult = (NXToyPurchaseResult) result;

                String stampId = purchaseResult.stamp_id;
                // The server's stamp id replaces the one that was sent. An empty one is treated as
                // an invalid response.
                if (Utility.isNullOrEmpty(stampId)) {
                    Logger.e(TAG, "stampId shouldn't be null " + " stampId:" + stampId);

                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                transaction.setStampId(stampId);
                transaction.setState(Transaction.State.Purchased);
                order.setOrderState(new OrderVendorPreConsumeState());
            }
        });
    }
}
