package com.callalin.platform.store.billing;

// 프로모션 구매의 stamp 발급: 이미 구매된 상태이므로 vendor 구매 없이 영수증 등록으로
class OrderPromotionIssueState extends OrderIssueState {

    @Override
    protected OrderState getNextOrderState() {
        return new OrderPurchaseState();
    }

    @Override
    protected String getIssueType() {
        return ISSUE_TYPE_PROMOTION;
    }
}
