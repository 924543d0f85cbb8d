/*
 * Builds the game info lookup: a POST to the game info path with COMMON encryption both ways,
 * parsed into NXToyGameInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

/**
 * 게임 정보 (게임물 등급: 제목, 등급, 내용 정보, 제공 업체) 조회
 */
public class NXToyGetGameInfoRequest extends NXToyBoltRequest {

    public NXToyGetGameInfoRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getGameInfo.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The endpoint takes no arguments, so the body is an empty map rather than null.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyGameInfoResult.class);
    }
}
