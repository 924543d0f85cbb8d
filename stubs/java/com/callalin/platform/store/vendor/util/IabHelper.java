// Stand-in for Google Play billing's IabHelper (as the project modified it), which cannot be had here: the Play
// Store's side kept in memory. Play sells the products a test puts in the catalogue (setCatalogue, SkuDetails JSON).
// A purchase opens the purchase screen (an intent started for result); when its result comes back
// (handleActivityResult) the user has cancelled (response 1), unless the test's own call payNextPurchase() made
// that purchase paid: then Play signs it and the account owns it until it is consumed.
package com.callalin.platform.store.vendor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    /** The purchase screen's action. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final byte[] PLAY_SIGNING_KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private static final Map<String, SkuDetails> catalogue = new ConcurrentHashMap<>();
    private static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static volatile boolean payNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;
    private Purchase pendingPurchase;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /** A fresh Play side: these products on sale (SkuDetails JSON), nothing owned, the next purchase unpaid. */
    public static void setCatalogue(String... skuDetailsJson) throws JSONException {
        catalogue.clear();
        owned.clear();
        payNext = false;
        for (String json : skuDetailsJson) {
            SkuDetails details = new SkuDetails(json);
            catalogue.put(details.getSku(), details);
        }
    }

    /** The user pays the next purchase. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Whether Play signed this purchase data (what a server checks a receipt with). */
    public static boolean verifyPurchase(String signedData, String signature) {
        return signedData != null && sign(signedData).equals(signature);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PLAY_SIGNING_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ignores both arguments. The real helper keeps the public key to check purchase signatures,
     * while here sign() uses a random key made per process, so signatures verify only through
     * verifyPurchase in the same process.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Reports success at once on the calling thread; the real helper first binds to the
        // billing service and can report a failure.
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public boolean isCompleteSetup() {
        return setupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Never throws IabAsyncInProgressException, unlike the real helper, which throws while another
     * asynchronous operation is still running.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : querySkuDetails && moreItemSkus != null ? moreItemSkus : new ArrayList<String>()) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        final Inventory inventory = new Inventory(details, new ArrayList<>(owned));
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData, Bundle extraParams) throws IabAsyncInProgressException, JSONException {
        // There is no setup check here; the real helper throws IllegalStateException when setup
        // has not completed.
        if (!catalogue.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(4, "Item unavailable"), null);
            return;
        }
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                listener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
                return;
            }
        }
        pendingPurchase = null;
        if (payNext) {
            payNext = false;
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", activity.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString()).toString();
            pendingPurchase = new Purchase("inapp", json, sign(json));
            owned.add(pendingPurchase);
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", extraData)
                .putExtras(extraParams), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (pendingPurchase != null && resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), pendingPurchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean wasOwned = false;
        for (Purchase item : owned) {
            if (item.getToken().equals(purchase.getToken())) {
                wasOwned = owned.remove(item);
            }
        }
        final IabResult result = wasOwned ? new IabResult(0, "Successful consume of sku " + purchase.getSku()) : new IabResult(8, "Item not owned");
        handler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void disposeWhenFinished() {
        // Only clears the flag; the real helper also unbinds from the billing service.
        setupDone = false;
    }
}
