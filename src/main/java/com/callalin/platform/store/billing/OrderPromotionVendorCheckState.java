package com.callalin.platform.store.billing;

// 프로모션 코드로 받은 구매 (developer payload 에 stamp_id 가 없음): 상품 확인 후 promotion 발급으로
class OrderPromotionVendorCheckState extends OrderVendorCheckState {

    @Override
    protected OrderState getNextOrderState() {
        return new OrderPromotionIssueState();
    }
}
