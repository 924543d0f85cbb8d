package kr.co.callalin.npaccount.billing;

import com.callalin.platform.store.billing.PaymentInfo;

/**
 * 게임이 JSON 으로 보내는 결제 정보 (productId, meta, servicePayload, itemId, characterId, serverless).
 * 사용자는 NPAccount 가 세션으로 채운다.
 */
public class NXPPaymentInfo extends PaymentInfo {
}
