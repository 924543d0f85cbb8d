/*
 * Builds a POST request to /sdk/unregisterSVC.nx with an empty body and COMMON crypto, and reads
 * the reply as the base NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 서비스 탈퇴 (탈퇴 처리 중 상태가 되며 recoverUser 로 되돌릴 수 있다)
 */
public class NXToyUnregisterSVCRequest extends NXToyBoltRequest {

    public NXToyUnregisterSVCRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregisterSVC.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // No argument is sent; the constructor takes no input, so the body is always this empty
        // map.
        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
