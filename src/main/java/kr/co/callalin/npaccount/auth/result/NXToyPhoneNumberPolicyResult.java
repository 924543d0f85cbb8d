/*
 * Carries a phone-number policy and its subscription flag, tagged GetPhoneNumberPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyPhoneNumberPolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyPhoneNumberPolicyResult() {
        this(0, "", "");
    }

    /**
     * Every constructor path ends here, so the tag is fixed and result is non-null.
     */
    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPhoneNumberPolicy.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        /**
         * An int flag that defaults to 0; policy stays null until assigned.
         */
        public int isSubscription;
    }
}
