/*
 * Holds a product's description, price and id, copied from a vendor product detail when one is
 * given, along with a validity flag. Only the constructor that receives a non-null detail marks
 * the product valid and keeps the detail for JSON export. The id-only and no-argument constructors
 * produce invalid products.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;

import org.json.JSONObject;

/**
 * @brief Holds information of product.
 */
public class Product {
    private String type;
    private String localizedDescription;
    private String localizedPrice;
    private String localizedTitle;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String productId;
    /**
     * True only when the product was built from a non-null vendor detail.
     */
    private boolean valid;
    private ProductInterface productDetail;


    /**
     * A null detail yields an invalid product whose strings and id stay null, unlike with the
     * no-argument constructor.
     */
    public Product(ProductInterface productInfo) {
        if (productInfo != null) {
            productDetail = productInfo;
            this.type = productInfo.getType();
            this.localizedDescription = productInfo.getDescription();
            this.localizedPrice = productInfo.getPrice();
            this.localizedTitle = productInfo.getTitle();
            this.priceAmountMicros = productInfo.getPriceAmountMicros();
            this.priceCurrencyCode = productInfo.getPriceCurrencyCode();
            this.productId = productInfo.getProductId();
            this.valid = true;

        } else {
            this.valid = false;
            this.priceAmountMicros = 0;
        }
    }

    /**
     * Only the id is set. The other strings stay null and no detail is kept, so JSON export
     * returns null.
     */
    public Product(String productId) {
        this.productId = productId;
        this.valid = false;
        this.priceAmountMicros = 0;
    }

    /**
     * Strings become empty rather than null. The price keeps its default of zero.
     */
    public Product() {
        this.productDetail = null;
        this.type = "";
        this.localizedDescription = "";
        this.localizedPrice = "";
        this.localizedTitle = "";
        this.priceCurrencyCode = "";
        this.productId = "";
        this.valid = false;
    }


    public String getType() {
        return type;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Returns null for any product not built from a vendor detail. Otherwise it delegates to the
     * detail's own JSON form.
     */
    public JSONObject getOriginalProductDetailJson() {
        if (productDetail == null)
            return null;

        return productDetail.toJson();
    }

    @Override
    public String toString() {
        // The type field is left out of this description.
        StringBuilder description = new StringBuilder();

        description.append("valid : " + valid);
        description.append(" ,productId : " + productId);
        description.append(" ,localizedDescription : " + localizedDescription);
        description.append(" ,localizedPrice : " + localizedPrice);
        description.append(" ,localizedTitle : " + localizedTitle);
        description.append(" ,priceAmountMicros :" + priceAmountMicros);
        description.append(" ,priceCurrencyCode : " + priceCurrencyCode);

        return description.toString();
    }
}
