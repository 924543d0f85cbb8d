/*
 * Holds the fields of one payment request. Only userId can be changed through a method; the other
 * fields are exposed through getters alone.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

/**
 * 결제 요청 정보: 상품, 사용자, meta, service payload, 아이템/캐릭터 id, serverless 여부
 */
public class PaymentInfo {
    private String productId;
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean serverless;

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getter returns the stored JSONObject itself, so a caller that edits it also changes this
     * PaymentInfo.
     */
    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public boolean isServerless() {
        return serverless;
    }
}
