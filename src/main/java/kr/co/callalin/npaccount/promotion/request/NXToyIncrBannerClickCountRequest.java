/*
 * Builds the banner click counter update: a POST with COMMON encryption both ways, whose body
 * names the banner kind, serial number and click type, parsed as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 배너 클릭 수 증가 (code "1" 배너, "0" 종료 배너; type 0 이미지, 1 버튼)
 */
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {

    public NXToyIncrBannerClickCountRequest(String code, int sn, int type) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("code", code);
        arguments.put("sn", sn);
        // All three arguments go into the body unchecked, so callers must pass the code and type
        // values the server accepts.
        arguments.put("type", type);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
