package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * 마켓의 구매 정보 (purchaseData 는 stamp 서버에 보내는 영수증)
 */
public interface PurchaseInterface {
    String getProductId();

    String getDeveloperPayload();

    String getPurchaseData();

    Object getOriginPurchaseObject();
}
