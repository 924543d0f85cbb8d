/*
 * Asks the server to issue a stamp for the transaction's product, stores the returned stamp id,
 * payload and encrypted user id, then hands the order to the vendor purchase step. The store must
 * be initialized first; otherwise the order fails at once. The reply is handled in the listener,
 * which picks the payload according to the vendor's store type. Subclasses can change the issue
 * type, the state recorded on success and the next state through the three protected hooks.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONObject;

class OrderIssueState extends OrderState {
    private static final String TAG = OrderIssueState.class.getName();
    public static final String ISSUE_TYPE_NORMAL = "normal";
    public static final String ISSUE_TYPE_PROMOTION = "promotion";


    /**
     * Overridable, so a subclass can route a successful issue elsewhere. Here it leads to the
     * vendor purchase.
     */
    protected OrderState getNextOrderState() {
        return new OrderVendorPurchaseState();
    }

    protected Transaction.State getCompletionState() {
        return Transaction.State.Issued;
    }


    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        if (NexonStore.isInitialized() == false) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        NXToyIssueRequest request = new NXToyIssueRequest(transaction.getUserId(), transaction.getProductId(),
                NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(), transaction.getStampParameters(), getIssueType());

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 오류 상황 (서버 응답 오류 or 네트워크 오류 ... 등)
                    order.getTransaction().setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                Transaction transaction = order.getTransaction();
                // The cast relies on a successful reply to this request being an issue result.
                NXToyIssueResult issueResult = (NXToyIssueResult) result;

                String stampId = issueResult.stamp_id;
                String encUserId = issueResult.enc_user_id;
                String storeType = VendorHolder.getInstance().getVendorInterface().getStoreType();
                String developerPayload = null;

                ToyLog.d("storeType:" + storeType);

                // Any store type other than "gps" or "one" leaves the payload null, and the check
                // below turns that into a failure.
                if ("gps".equals(storeType)) {
                    developerPayload = issueResult.payload;

                } else if ("one".equals(storeType)) {
                    developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                }

                // Both values are stored for later steps. If either is missing, the order fails
                // with a server response error instead of moving on.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload)) {
                    Logger.e(TAG, "stampId or developerPayload shouldn't be null "
                            + " stampId:" + stampId + ", developerPayload:" + developerPayload);

                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                ToyLog.d("transaction.servicePayload:" + transaction.getServicePayload() + " ,  issueResult.payload:" + developerPayload);

                transaction.setPayload(developerPayload);
                transaction.setStampId(stampId);
                transaction.setState(getCompletionState());
                transaction.setEncryptedUserId(encUserId);
                order.setOrderState(getNextOrderState());
            }
        });
    }


    /**
     * Base64-decodes the payload, parses it as JSON and joins its stamp_id and user_id with a
     * comma. For example, {"stamp_id":"s1","user_id":"u9"} gives "s1,u9". A null payload returns
     * null. Any exception during decoding or parsing is logged and also yields null, and that
     * includes a missing key, because getString throws for it.
     */
    private String getReprocessedPayloadForOneStore(String payload) {
        if (payload == null) {
            return null;
        }

        try {
            String decodedPayloadString = Utility.base64DecodeStr(payload);
            JSONObject jsonObject = new JSONObject(decodedPayloadString);

            return jsonObject.getString("stamp_id") + "," + jsonObject.getString("user_id");

        } catch (Exception e) {
            Logger.e(TAG, "In getReprocessedPayloadForOneStore, exception:" + e.toString());
        }

        return null;
    }


    /**
     * The issue type sent with the request. It is "normal" here; ISSUE_TYPE_PROMOTION is the other
     * value defined in this class.
     */
    protected String getIssueType() {
        return ISSUE_TYPE_NORMAL;
    }
}
