/*
 * Builds the banner list lookup for one banner group: a POST with COMMON encryption both ways,
 * parsed into NXToyBannerListResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/**
 * 배너 그룹(groupCode)에 등록된 배너 목록 조회
 */
public class NXToyGetBannerListRequest extends NXToyBoltRequest {

    public NXToyGetBannerListRequest(int groupCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getBannerList.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The int is boxed into the body as given, with no range check, so a group code of 3 is
        // sent as groupCode 3.
        arguments.put("groupCode", groupCode);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyBannerListResult.class);
    }
}
