/*
 * Adapts an IabHelper-based Google Play billing client to the VendorInterface contract.
 * initializeIAB creates and sets up a single IabHelper, and the purchase, query and consume
 * operations first check isReadyVendor, reporting an error through their callback when setup has
 * not completed. Each of those operations runs asynchronously on the helper. Its listener turns
 * vendor response codes into ErrorCode values through convertVendorCodeToErrorCode and wraps
 * results as GoogleStoreProductDetails or GoogleStorePurchase. consumeProduct chains
 * queryInventory and vendorConsume, so the owned purchase is found before it is consumed. Purchase
 * results arrive only after the host activity passes its activity result into
 * handleActivityResult.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.callalin.platform.store.vendor.util.IabResult;
import com.callalin.platform.store.vendor.util.Inventory;
import com.callalin.platform.store.vendor.util.Purchase;
import com.callalin.platform.store.vendor.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BillingGoogleManager implements VendorInterface {
    /**
     * Log tag for every Logger call in this class, built from the fully qualified class name.
     */
    private static final String TAG = BillingGoogleManager.class.getName();

    // Request code for the purchase flow
    public static final int REQUEST_CODE_BILLING = 10248;

    /**
     * Store type string that getStoreType hands back to callers.
     */
    private static final String MARKET_TYPE = "gps";

    /**
     * Holds the init callback between initIabHelper and the setup listener. The listener reads
     * this field rather than its captured parameter and sets it to null after notifying, so one
     * setup result is delivered at most once.
     */
    private VendorInterface.IABInitCallback iabInitCallback = null;
    /**
     * Stays null until initializeIAB passes its checks. isReadyVendor treats null as not ready,
     * which keeps every guarded operation from dereferencing it.
     */
    private IabHelper iabHelper;

    /**
     * Maps helper response codes 1 through 8 to ErrorCode values. Code 6 and any unlisted value,
     * including 0 or negative codes, fall back to BillingVendorError. For example, response 7
     * gives BillingItemNotVendorConsumedError and response 8 gives BillingVendorItemNotOwned. The
     * order of the cases in the switch has no effect.
     */
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new Constants.ErrorCode.ConvertVendorCodeToErrorCode() {
        @Override
        public Constants.ErrorCode convertCode(int vendorCode) {
            Constants.ErrorCode errorCode = null;
            switch (vendorCode) {
                case 1:
                    errorCode = Constants.ErrorCode.BillingVendorPurchaseUserCancel;
                    break;

                case 2:
                    errorCode = Constants.ErrorCode.BillingVendorServiceUnavailableError;
                    break;

                case 3:
                    errorCode = Constants.ErrorCode.BillingVendorUnavailableError;
                    break;

                case 4:
                    errorCode = Constants.ErrorCode.BillingVendorItemUnavailableError;
                    break;

                case 5:
                    errorCode = Constants.ErrorCode.BillingVendorDeveloperError;
                    break;

                case 6:
                    errorCode = Constants.ErrorCode.BillingVendorError;
                    break;

                case 8:
                    errorCode = Constants.ErrorCode.BillingVendorItemNotOwned;
                    break;

                case 7:
                    errorCode = Constants.ErrorCode.BillingItemNotVendorConsumedError;
                    break;

                default:
                    errorCode = Constants.ErrorCode.BillingVendorError;
                    break;
            }

            return errorCode;
        }
    };

    /**
     * Create IABHelper and initialize IAB. <br>
     * If IABHelper has been created and initialized already, call the callback
     * immediately.
     * 
     * @param context
     * @param clientId
     * @param callback
     */
    @Override
    public void initializeIAB(Context context, String clientId, final VendorInterface.IABInitCallback callback) {
        // Creates the helper on first use; later calls succeed at once while setup stays complete.
        Logger.d(TAG, "Process initializeIAB" + ", context:" + context + "  clientId:" + clientId
                + "  callback:" + callback);
        // When setup has already completed, success is reported without building a new helper, so
        // repeated calls don't discard a working one.
        if (isReadyVendor() == true) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // A null or empty clientId fails with StoreInitializeFailError. Apart from this check,
        // clientId is not passed on, because the helper is built with a null second argument. The
        // log line runs only when a callback exists.
        if (Utility.isNullOrEmpty(clientId)) {
            if (callback != null) {
                Constants.ErrorCode storeInitializeFailError = Constants.ErrorCode.StoreInitializeFailError;
                callback.onFailedToRequest(storeInitializeFailError.getValue(), storeInitializeFailError.getMessage());
                Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
            }
            return;

        }

        // Reached only when not ready and clientId is non-empty; the callback's outcome now
        // depends on the asynchronous setup.
        initIabHelper(context, callback);
    }

    /**
     * Resolves whether one product id is offered by the store. Every result goes through the
     * callback, which is why a null callback ends the call silently before any check. Readiness is
     * checked before the product id.
     */
    @Override
    public void checkPurchasableProduct(final String productId, final VendorInterface.IABPurchasableProductCallback callback) {
        if (callback == null) {
            Logger.d(TAG, "param callback is null!!");
            return;
        }

        if (isNotReadyVendor()) {
            callback.onResult(null, Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            Logger.d(TAG, "In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            // Wraps the single id in a fixed-size list because the helper's query takes a list of
            // ids.
            List<String> productIds = Arrays.asList(productId);

            // The listener receives the asynchronous result; the catch blocks below cover only
            // failures raised while starting the query.
            iabHelper.queryInventoryAsync(true, productIds, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // The result's failure flag is not read here. A missing inventory or detail
                    // list is what gets reported, and it is reported as
                    // BillingVendorAccountInvalidError.
                    if (inventory == null || inventory.getAllSkuDetails() == null) {
                        callback.onResult(null, Constants.ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }

                    List<SkuDetails> purchasableList = inventory.getAllSkuDetails();
                    Logger.d(TAG, "purchasableList count:" + purchasableList.size());
                    // Linear scan for an exact SKU match; the first match wins. If the query for
                    // "a" returns details only for "b", the loop ends without a match and
                    // BillingVendorItemUnavailableError follows.
                    for (SkuDetails detail : purchasableList) {
                        Logger.d(TAG, "detail:" + detail.toString());
                        if (productId.equals(detail.getSku())) {
                            GoogleStoreProductDetails productDetails = new GoogleStoreProductDetails(detail);
                            callback.onResult(productDetails, null);
                            return;
                        }
                    }

                    callback.onResult(null, Constants.ErrorCode.BillingVendorItemUnavailableError);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The helper refuses a new async call while another one is running; that refusal
            // becomes BillingIabInProgressError.
            Logger.e(TAG, "In checkPurchasableProduct, Another async operation in progress. " + e.toString());
            if (callback != null) {
                callback.onResult(null, Constants.ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In checkPurchasableProduct, exception:" + e.toString());
            if (callback != null) {
                callback.onResult(null, Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Product Purchase Function (no consume)
     * 
     * @param activity
     * @param sku Product ID to purchase
     * @param payload Developer Payload
     * @param accountId
     * @param callback
     */
    @Override
    public void purchaseProduct(Activity activity, String sku, String payload, String accountId,
            final VendorInterface.IABPurchaseCallback callback) {
        // Starts a purchase that is not consumed afterwards. Readiness is checked before the sku
        // and activity, and each failure is reported through onFailed.
        Logger.d(TAG, "[purchaseProduct]" + " productId:" + sku + "  payload:" + payload + " activity:"
                + activity + "   callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }


        // An activity is required because the helper launches the purchase flow from it.
        if (Utility.isNullOrEmpty(sku) || activity == null) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            }
            return;
        }
        // Extra data handed to the purchase flow. accountId is stored under the key "accountId"
        // even when it is null.
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);


        try {
            // REQUEST_CODE_BILLING tags the flow, and handleActivityResult forwards only results
            // carrying that code. Without that forwarding, this listener never runs.
            iabHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE_BILLING,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase payment) {

                            Logger.d(TAG, "onIabPurchaseFinished" + "  result:" + result.toString()
                                    + "  payment:" + payment);
                            // A vendor-side failure, including a user cancel (code 1), is mapped
                            // through convertVendorCodeToErrorCode before being reported.
                            if (result.isFailure()) {
                                int resultCode = result.getResponse();
                                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(resultCode);
                                if (callback != null) {
                                    callback.onFailed(errorCode);
                                }
                                return;
                            }

                            Logger.d(TAG, "Vendor Purchase successful");

                            try {
                                // Building the wrapper can throw. In that case the vendor has
                                // reported success, yet the caller receives InternalParseError and
                                // no purchase object.
                                GoogleStorePurchase purchase = new GoogleStorePurchase(payment);
                                if (callback != null) {
                                    callback.onSuccess(purchase);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailed(Constants.ErrorCode.InternalParseError);
                                }
                            }

                        }
                    }, payload, bundle);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "In purchaseProduct, Another async operation in progress." + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In purchaseProduct exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Replaces any earlier helper and stored callback, then starts setup. The setup listener
     * notifies through the field, not the parameter, so a later call to this method redirects a
     * pending notification to the newer callback.
     */
    private void initIabHelper(final Context context, final VendorInterface.IABInitCallback iabInitCallback) {
        this.iabInitCallback = iabInitCallback;

        try {
            // The second constructor argument is null here.
            iabHelper = new IabHelper(context, null);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Logger.d(TAG, "In initIabHelper, iabInitCallback : " + BillingGoogleManager.this.iabInitCallback);
                    // A null field means the result was already delivered or no callback was
                    // given, so the result is dropped.
                    if (BillingGoogleManager.this.iabInitCallback != null) {
                        if (result.isFailure() == true) {
                            int resultCode = result.getResponse();
                            Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(resultCode);
                            BillingGoogleManager.this.iabInitCallback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage());
                        } else {
                            BillingGoogleManager.this.iabInitCallback.onSuccess();
                        }
                        // Clearing the field keeps a repeated setup notification from reaching the
                        // caller twice.
                        BillingGoogleManager.this.iabInitCallback = null;
                    }
                }
            });
        } catch (Exception e) {
            // Only a synchronous throw while creating or starting the helper lands here. It is
            // reported as BillingVendorError through the parameter, and the field is left as it
            // was.
            Logger.e(TAG, "In initIabHelper exception:" + e.toString());
            if (iabInitCallback != null) {
                Constants.ErrorCode errorCode = Constants.ErrorCode.BillingVendorError;
                iabInitCallback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage());
            }
        }

    }

    /**
     * Find unconsumed purchase object and consume
     * 
     * @param productId The product ID to be consumed
     * @param callback
     */
    @Override
    public void consumeProduct(final String productId, final VendorInterface.IABConsumeCallback callback) {
        // Consumption takes two async steps: queryInventory finds the owned purchase, then
        // vendorConsume consumes it. Both steps report through the same callback.
        Logger.d(TAG, "[consumeProduct]" + " productId:" + productId + "  callback:" + callback );
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        // queryInventory answers with an empty list on any failure, so a failed inventory query is
        // reported here as BillingVendorItemNotOwned rather than as a query error.
        queryInventory(new VendorInterface.IABQueryInventoryCallback() {
            @Override
            public void onResult(List<PurchaseInterface> queryList) {
                Logger.d(TAG, "In consumeProduct, queryInven result:" + queryList.toString());
                if (queryList == null || queryList.isEmpty()) {
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    }

                    return;
                }

                Purchase purchase = null;
                // Takes the first owned purchase whose product id equals productId. Its underlying
                // vendor object is cast to Purchase, because consumeAsync needs the helper's own
                // type.
                for (PurchaseInterface tempStorePurchase : queryList) {
                    Logger.d(TAG, "In consumeProduct, productId:" + productId + ", restoreProductId:" + tempStorePurchase.getProductId());
                    if (productId.equals(tempStorePurchase.getProductId())) {
                        purchase = (Purchase) tempStorePurchase.getOriginPurchaseObject();
                        break;
                    }
                }

                // No matching owned purchase means nothing is left to consume, for example after
                // an earlier consume of the same product.
                if (purchase == null) {
                    Logger.d(TAG, "In consumeProduct, purchase object not exist. Already consumed");

                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    }

                    return;
                }

                // Runs inside the query listener, so the consume starts only after the inventory
                // result is in.
                BillingGoogleManager.this.vendorConsume(purchase , callback);
            }
        });


    }

    /**
     * Consumes one owned purchase through the helper and maps the outcome onto the callback. Error
     * is caught as well as Exception, so even those throwables reach the caller as UnknownError
     * instead of escaping.
     */
    private void vendorConsume(Purchase purchase, final VendorInterface.IABConsumeCallback callback) {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // The helper's response code is converted the same way as for purchases; code
                    // 7, for example, becomes BillingItemNotVendorConsumedError.
                    if (result.isFailure()) {
                        Logger.d(TAG, "consume failed. result:" + result.toString());
                        if (callback != null) {
                            Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(result.getResponse());
                            callback.onFailed(errorCode);
                        }
                        return;
                    }

                    Logger.d(TAG, "consume finished");

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + " Another async operation in progress.");
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        } catch (Error e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  error:" + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Product List View
     *
     * @param productIds The product IDs to request
     * @param callback
     */
    @Override
    public void requestProductDetails(final List<String> productIds, final VendorInterface.IABProductDetailsCallback callback) {
        // Every error path hands back a new empty list together with an ErrorCode. Success hands
        // back the list with a null error, so callers can test the error for null.
        Logger.d(TAG, "[requestProductDetail]" + " productIds" + productIds + "  callback:" + callback );
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        // An empty or null id list is rejected before any helper call.
        if (productIds == null || productIds.size() < 1) {
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        try {
            iabHelper.queryInventoryAsync(true, productIds, null,
                    new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            // As in checkPurchasableProduct, only missing inventory or details are
                            // treated as failure, and they are reported as an invalid account.
                            if (inventory == null || inventory.getAllSkuDetails() == null) {
                                Logger.d(TAG, "In requestProductDetail, google account is invalid. relogin google account");
                                if (callback != null) {
                                    callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingVendorAccountInvalidError);
                                }
                                return;
                            }

                            // With a null callback the result is discarded, and the list is not
                            // built.
                            if (callback != null) {
                                List<SkuDetails> list = inventory.getAllSkuDetails();
                                List<ProductInterface> result_list = new ArrayList<ProductInterface>();
                                // Every returned SkuDetails is wrapped in order and is not
                                // filtered against productIds. Asking for three ids when the store
                                // knows two gives a two-element list with a null error.
                                for (int i = 0; i < list.size(); i++) {
                                    GoogleStoreProductDetails googleStoreProductDetail = new GoogleStoreProductDetails(list.get(i));
                                    result_list.add(googleStoreProductDetail);
                                }
                                Logger.d(TAG, "queryInventory result list count:" + list.size());
                                callback.onResult(result_list, null);
                            }
                        }
                    });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "In requestProductDetail, another IAB operation in progress" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In requestProductDetail, exception:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.UnknownError);
            }
        } catch (Error e) {
            Logger.e(TAG, "In requestProductDetail, error:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Query owned purchases and wrap them as PurchaseInterface objects.<br>
     * An empty list is returned on any failure.
     * 
     * @param callback
     */
    @Override
    public void queryInventory(final VendorInterface.IABQueryInventoryCallback callback) {
        // Callers can't tell failure from an empty inventory, because both give an empty list and
        // no error code is passed. consumeProduct relies on that by treating an empty list as not
        // owned.
        Logger.d(TAG, "[queryInventory]" + "  callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
            return;
        }

        try {
            // This overload starts the owned-purchases query that feeds inventory.getAllPurchases
            // below.
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // On failure the inventory is not read at all, and an empty list is returned.
                    if (result.isFailure()) {
                        Logger.d(TAG, "Failed to query inventory: " + result.toString());

                        if (callback != null) {
                            callback.onResult(new ArrayList<PurchaseInterface>());
                        }

                        return;
                    }

                    Logger.d(TAG, "Query inventory was successful.");

                    List<Purchase> purchases = inventory.getAllPurchases();
                    List<PurchaseInterface> queryList = new ArrayList<PurchaseInterface>();
                    // A purchase whose wrapper throws is logged and skipped, so the list can be
                    // shorter than getAllPurchases; with five purchases and one bad one, four come
                    // back.
                    for (Purchase payment : purchases) {
                        Logger.d(TAG, "queryInventory payment:" + payment.toString());
                        try {
                            GoogleStorePurchase purchase = new GoogleStorePurchase(payment);
                            queryList.add(purchase);
                        }catch (Exception e){
                            Logger.d(TAG, "[In QueryInventory], JsonException e:" + e.toString());
                        }

                    }

                    if(callback != null){
                        callback.onResult(queryList);
                    }
                }
            });
        }catch (IabHelper.IabAsyncInProgressException e){
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory. Another async operation in progress. e:" + e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        }catch(Exception e){
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  exception:" + e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        }catch(Error e){
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  error:" + e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        }
    }


    @Override
    public boolean isNotReadyVendor() {
        // Plain negation, used by the guards that must fail when setup is incomplete.
        return !isReadyVendor();
    }

    @Override
    public boolean isReadyVendor() {
        // Null before the first successful initializeIAB that passes the clientId check.
        if(iabHelper == null)
            return false;

        // Readiness is left to the helper's own setup flag, so a helper that exists but has not
        // finished setup counts as not ready.
        return iabHelper.isCompleteSetup();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code is not billing's; true is returned and the helper
        // is not touched.
        if (requestCode != BillingGoogleManager.REQUEST_CODE_BILLING) {
            return true;
        }

        Logger.d(TAG, "[handleActivityResult]" + "  requestCode:" + requestCode + "  resultCode:"
                + resultCode + "  intent:" + data);
        if (isReadyVendor() == true) {
            // The helper's return value is passed straight back; passing the result in is what
            // triggers the purchase listener set in purchaseProduct.
            return iabHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            Logger.e(TAG, "In handleActivityResult, IAB not initialized");
            // A billing result that arrives before setup completes is logged and dropped, and the
            // purchase callback never fires.
            return true;
        }
    }


    /**
     * Dispose IAB
     */
    @Override
    public void dispose() {
        Logger.d(TAG, "[dispose]");
        // Does nothing unless setup completed. The iabHelper field is kept after disposal.
        if (isNotReadyVendor()) {
            return;
        }
        // Hands teardown to the helper's disposeWhenFinished call.
        iabHelper.disposeWhenFinished();
    }

    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        // A null payload returns null without decoding.
        if (developerPayload == null) {
            return null;
        }

        try {
            // Base64-decodes the payload, parses it as JSON and reads "stamp_id". A payload that
            // decodes to {"stamp_id":"s1"} returns "s1". Bad base64, invalid JSON or a missing key
            // all throw and end as a logged null.
            developerPayload = Utility.base64DecodeStr(developerPayload);
            JSONObject developerPayloadJson = new JSONObject(developerPayload);
            return developerPayloadJson.getString("stamp_id");
        } catch (Exception e) {
            Logger.e(TAG, "In getStampIdFromDeveloperPayload, exception:" + e.toString());
            return null;
        }
    }

    @Override
    public String getStoreType() {
        // Always the fixed MARKET_TYPE value, whatever the helper's state.
        return MARKET_TYPE;
    }
}
