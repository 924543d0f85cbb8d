/*
 * Builds a POST request to /sdk/encryptForNXKRealNameAuthentication.nx with an empty body and
 * COMMON crypto, answered with NXToyNXKEncryptResult. Unlike the other requests alongside it, this
 * one builds its header from a caller-supplied NXToySession instead of calling the no-argument
 * setRequestHeader.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

/**
 * 넥슨 회원 본인 인증 페이지에 넘길 암호화 값 조회 (인증이 필요한 로그인 결과의 세션으로 요청)
 */
public class NXToyEncryptForNXKRealNameAuthenticationRequest extends NXToyBoltRequest {

    public NXToyEncryptForNXKRealNameAuthenticationRequest(NXToySession session) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForNXKRealNameAuthentication.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        // The session is the only input, and the header is built from it, so the caller must
        // already hold that session before it constructs the request.
        super.setRequestHeader(session);

        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
