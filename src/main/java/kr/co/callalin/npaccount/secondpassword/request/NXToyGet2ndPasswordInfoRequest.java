/*
 * Builds the second password info lookup for the logged-in account: a POST with an empty body,
 * NPSN crypto both ways, parsed into NXToyGetSecondPasswordInfoResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;

/**
 * 로그인한 계정의 2차 비밀번호 정보 조회 (사용/필수 여부, 등록 이메일, 상태, 약관)
 */
public class NXToyGet2ndPasswordInfoRequest extends NXToyBoltRequest {

    public NXToyGet2ndPasswordInfoRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/get2ndPasswordInfo.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        // No arguments are sent, but the body is still an empty map rather than null.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToyGetSecondPasswordInfoResult.class);
    }
}
