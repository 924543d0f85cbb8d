/*
 * Parses a JSON description of a billing item once, at construction, into immutable fields, which
 * the getters then expose; toJson rebuilds a JSON object from those fields. Every key is read with
 * optString or optLong, so missing keys become empty strings or zero, and only malformed JSON
 * makes construction throw.
 */
package com.callalin.platform.store.vendor.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Structure to hold some details about an in-app billing item being offered for sale. */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;
    /**
     * Keeps the raw input text so that toString shows it exactly as received.
     */
    private final String mJson;
    /**
     * Read from the input but never written back by toJson; it only drives isRewarded.
     */
    private final String mRewardToken;
    /**
     * Creates an instance based on a serialized JSON object.
     * @param jsonSkuDetails A String containing a JSON object describing an in-app item.
     * @throws JSONException
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The item type defaults to "inapp" when none is given.
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed text makes this throw a JSONException, which passes on to the caller.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mRewardToken = o.optString("rewardToken");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public boolean isRewarded() {
        // optString returns an empty string for an absent key, so a missing rewardToken makes this
        // false.
        return mRewardToken != null && !"".equals(mRewardToken);
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }

    /**
     * The item type and reward token are left out, so passing this output back to the constructor
     * gives an item whose isRewarded is false.
     */
    public JSONObject toJson() {
        JSONObject jSkuDetails = new JSONObject();
        try {
            jSkuDetails.put("productId", getSku());
            jSkuDetails.put("type", getType());
            jSkuDetails.put("price", getPrice());
            jSkuDetails.put("price_amount_micros", getPriceAmountMicros());
            jSkuDetails.put("price_currency_code", getPriceCurrencyCode());
            jSkuDetails.put("title", getTitle());
            jSkuDetails.put("description", getDescription());
        }catch (JSONException e) {
            e.printStackTrace();
            // A failure gives an empty object rather than a partly filled one.
            return new JSONObject();
        }
        return jSkuDetails;
    }
}
