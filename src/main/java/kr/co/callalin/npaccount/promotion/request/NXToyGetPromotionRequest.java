/*
 * Builds the promotion lookup for one placement: a POST with COMMON encryption both ways, parsed
 * into NXToyPromotionShowContentClickResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPromotionShowContentClickResult;

/**
 * 게재 위치(placementId)의 프로모션 (pid, meta) 조회
 */
public class NXToyGetPromotionRequest extends NXToyBoltRequest {

    public NXToyGetPromotionRequest(String placementId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPromotion.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The placement ID is placed in the body as given; a null is not rejected here.
        arguments.put("placementId", placementId);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyPromotionShowContentClickResult.class);
    }
}
