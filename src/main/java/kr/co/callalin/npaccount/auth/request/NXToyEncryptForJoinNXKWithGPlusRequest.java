/*
 * Builds a POST request to /sdk/encryptForJoinNXKWithGPlus.nx whose body holds the email and
 * nickName values, with COMMON crypto for both directions, and maps the reply to
 * NXToyNXKEncryptResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

/**
 * 구글 계정으로 넥슨 회원 가입 페이지에 넘길 암호화 값 조회
 */
public class NXToyEncryptForJoinNXKWithGPlusRequest extends NXToyBoltRequest {

    public NXToyEncryptForJoinNXKWithGPlusRequest(String email, String nickName) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForJoinNXKWithGPlus.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // "email" and "nickName" are the key names sent on the wire, so renaming either one
        // changes the request the server receives.
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("email", email);
        arguments.put("nickName", nickName);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
