/*
 * Builds a POST request to /sdk/putFundsSettlementPolicy.nx that sends mnc, mcc and a date string,
 * with COMMON crypto, and reads the reply as NXToyFundsSettlementPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

/**
 * 자금결제법 생년월(yyyyMM) 등록
 */
public class NXToyPutFundsSettlementPolicyRequest extends NXToyBoltRequest {

    /**
     * The parameter order is mnc then mcc, the opposite of the policy lookup requests. Both are
     * ints, so swapped arguments compile silently. date is not validated here, so a value such as
     * "199905" is sent exactly as given.
     */
    public NXToyPutFundsSettlementPolicyRequest(int mnc, int mcc, String date) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("mnc", mnc);
        arguments.put("mcc", mcc);
        arguments.put("date", date);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
