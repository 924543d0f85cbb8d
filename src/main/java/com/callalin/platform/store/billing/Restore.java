/*
 * Restores billing state for a user in two phases, run one after the other starting on the main
 * thread. First it replays purchases the store vendor still holds. Then it fetches consumed stamps
 * from the server, replays those and hands them to the caller. Both phases build Transaction
 * objects and feed them to resolve, which runs them one at a time through Order and starts the
 * next only when the previous one completes. Only the delivery phase reports to the caller; the
 * payment phase just signals that it has finished.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Looper;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class Restore
{
    /**
     * Receives the consumed-state transactions from the delivery phase; every failure or empty
     * path passes a new empty list rather than null.
     */
    interface RestoreCallback
    {
        void onRestored(final List<Transaction> restoredList);
    }

    private static final String TAG = Restore.class.getName();

    /**
     * Equals the value of Transaction.State.Consumed; only server stamps whose tx_status matches
     * this are rebuilt in restoreDelivery.
     */
    private static final int TX_CONSUMED_STATUS = 30;
    private static final int EMPTY_INT = -18937;

    /**
     * Returns at once, because the work is posted to the main looper; the delivery phase starts
     * only from the payment phase's completion callback, so vendor-held purchases are always
     * resolved before consumed stamps are fetched.
     */
    static void restore(final String userId, final RestoreCallback callback)
    {
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "==================================================");
                Logger.d(TAG, "*** Start to Restore ***");

                // 1. Restore Purchases - callback
                // 2. Restore Deliveries - callback
                Restore.restorePayment(userId, new Restore.RestorePaymentCallback() {
                    @Override
                    public void onRestored() {
                        // The caller's callback is passed straight through, so the caller hears
                        // only from the delivery phase.
                        Restore.restoreDelivery(userId, callback);
                    }
                });
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * Queries the vendor inventory asynchronously and turns each purchase into a Transaction whose
     * starting state depends on whether a stamp id can be parsed from its developer payload.
     */
    private static void restorePayment(final String userId, final RestorePaymentCallback callback)
    {
        VendorInterface vi = VendorHolder.getInstance().getVendorInterface();
        vi.queryInventory(new VendorInterface.IABQueryInventoryCallback() {
            @Override
            public void onResult(List<PurchaseInterface> queryPurchases)
            {
                Logger.d(TAG, "In restorePayment, Restore purchases size:" + queryPurchases.size());

                // In Case of PurchaseList is empty,
                // There is no purchase restore. callback directly.
                if(queryPurchases.size() == 0)
                {
                    // With no purchases there is nothing to resolve, so the delivery phase is
                    // triggered directly.
                    callback.onRestored();
                    return;
                }

                LinkedList<Transaction> transactions = new LinkedList<Transaction>();
                for(int idx = 0; idx < queryPurchases.size(); idx++)
                {
                    PurchaseInterface purchaseRecord = queryPurchases.get(idx);
                    String developerPayload = purchaseRecord.getDeveloperPayload();
                    String stampId = VendorHolder.getInstance().getVendorInterface().getStampIdFromDeveloperPayload(developerPayload);
                    ToyLog.d("In restorePayment, parsed stampId:" + stampId);

                    Transaction recoverTx;

                    // A null or empty stamp id starts the transaction at PromotionInitialized with
                    // no stamp id; otherwise it starts at VendorPurchased carrying the parsed
                    // stamp id, and both keep the raw purchase data.
                    if(Utility.isNullOrEmpty(stampId))
                    {
                        Logger.e(TAG, "In restorePayment, stampId is null. promotion purchase type!!!");
                        recoverTx = new Transaction(Transaction.State.PromotionInitialized)
                                .setProductId(purchaseRecord.getProductId())
                                .setUserId(userId)
                                .setPurchaseData(purchaseRecord.getPurchaseData());
                    }
                    else
                    {
                        recoverTx = new Transaction(Transaction.State.VendorPurchased)
                                .setProductId(purchaseRecord.getProductId())
                                .setStampId(stampId)
                                .setUserId(userId)
                                .setPurchaseData(purchaseRecord.getPurchaseData());
                    }

                    // Inventory order is kept, and resolve pops from the head, so purchases are
                    // processed in the order the vendor returned them.
                    transactions.add(recoverTx);
                }

                // The payment phase counts as finished only after every transaction in the list
                // has completed processing.
                resolve(transactions, new ResolveCallback() {
                    @Override
                    public void onResolved() {
                        callback.onRestored();
                    }
                });

            }
        });
    }

    /**
     * Drains the given list: each call pops the head, processes it through an Order and recurses
     * from the completion callback, so orders never overlap. For three transactions there are
     * three process calls, then onResolved on the fourth call when the list is empty. Null or
     * empty input resolves immediately, and the caller's list ends up empty.
     */
    private static void resolve(final LinkedList<Transaction> transactions, final ResolveCallback resolveCallback)
    {
        if(transactions == null || transactions.isEmpty())
        {
            resolveCallback.onResolved();
            return;
        }

        Transaction iabtx          = transactions.pop();
        Order       purchaseOrder = new Order(iabtx);

        purchaseOrder.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction iabtx) {
                Logger.d(TAG, "*** Restored - " + iabtx);
                resolve(transactions, resolveCallback);
            }
        });
    }

    /**
     * restore consumed item info.
     * if there is no items, return empty list.
     */
    private static void restoreDelivery(final String userId, final RestoreCallback callback)
    {
        // Without a user id no request is sent, and the caller gets an empty list.
        if (Utility.isNullOrEmpty(userId)){
            callback.onRestored(new LinkedList<Transaction>());
            Logger.d(TAG, "Parameter is invalid. userId:" + userId);
            return;
        }

        // Restore consumed
        NXToyRestoreRequest request = new NXToyRestoreRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult responseResult) {
                        // Any non-success error code is reported as an empty list; the error
                        // itself is not passed to the caller.
                        if (responseResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            callback.onRestored(new LinkedList<Transaction>());
                        } else {

                            final LinkedList<Transaction> transactions = new LinkedList<Transaction>();
                            // The cast relies on the postman returning an NXToyRestoreResult for a
                            // restore request.
                            NXToyRestoreResult nxToyRestoreResult = (NXToyRestoreResult) responseResult;
                            List<NXToyRestoreResult.RestoreStamp> restore_stamps = nxToyRestoreResult.restore_stamps;
                            // A null restore_stamps list stops the loop at once and leads to the
                            // empty-list path below.
                            for (int i = 0; restore_stamps != null && i < restore_stamps.size(); i++) {
                                NXToyRestoreResult.RestoreStamp restoreStampItem = restore_stamps.get(i);
                                Transaction tx = null;
                                // Stamps with any other status are skipped, and
                                // makeConsumedStateTransaction can still return null, which is
                                // also skipped.
                                if (restoreStampItem.tx_status == TX_CONSUMED_STATUS) {
                                    tx = makeConsumedStateTransaction(restoreStampItem);
                                }
                                if (tx != null)
                                {
                                    transactions.add(tx);
                                }
                            }

                            if(transactions.size() == 0)
                            {
                                callback.onRestored(new LinkedList<Transaction>());
                                return;
                            }

                            // A shallow copy is needed because resolve pops entries: with two
                            // consumed stamps the clone is emptied while processing, but the
                            // original still holds both for the callback.
                            final LinkedList<Transaction> pendingTransactions = (LinkedList<Transaction>) transactions.clone();
                            resolve(pendingTransactions, new ResolveCallback() {
                                @Override
                                public void onResolved() {
                                    Logger.d(TAG, "==================================================");
                                    callback.onRestored(transactions);
                                }
                            });
                        }
                    }
                }
        );

    }

    /**
     * Returns null when the stamp id is null or empty. Otherwise only the first product id is
     * used, or null if there are none, and each base64 payload is decoded and parsed as JSON;
     * absent payloads end up as empty JSON objects through the setters.
     */
    private static Transaction makeConsumedStateTransaction(NXToyRestoreResult.RestoreStamp restoreStampItem)
    {
        Transaction iabtx = null;

        Logger.d(TAG, "restoreItem:" + restoreStampItem);
        String stamp_id = restoreStampItem.stamp_id;
        if(Utility.isNullOrEmpty(stamp_id))
        {
            Logger.e(TAG, "In makeConsumedStateTransaction, Purchased Info invalid. info:" + restoreStampItem);
        }
        else
        {
            List<String> product_ids      = restoreStampItem.product_ids;
            String productId              = null;
            if(product_ids != null && product_ids.size() > 0)
            {
                productId = product_ids.get(0);
            }

            String service_payloadStr     = restoreStampItem.service_payload;
            JSONObject servicePayload =  null;
            if(Utility.isNotEmpty(service_payloadStr))
            {
                servicePayload = Utility.toJSONObject(Utility.base64DecodeStr(service_payloadStr));
            }

            JSONObject stampParameters    = null;
            String stamp_payloadStr = restoreStampItem.stamp_payload;
            if(Utility.isNotEmpty(stamp_payloadStr))
            {
                stampParameters = Utility.toJSONObject(Utility.base64DecodeStr(stamp_payloadStr));
            }

            iabtx = new Transaction(Transaction.State.Consumed)
                    .setProductId(productId)
                    .setStampId(stamp_id)
                    .setServicePayload(servicePayload)
                    .setStampParameters(stampParameters);
            Logger.d(TAG, "restore Transaction info:" + iabtx);
        }

        return iabtx;
    }

    /**
     * Signals that resolve has worked through every transaction in its list.
     */
    private interface ResolveCallback
    {
        void onResolved();
    }

    /**
     * Signals the end of the payment phase; it carries no data because vendor purchases are not
     * reported to the caller.
     */
    private interface RestorePaymentCallback
    {
        void onRestored();
    }
}
