/*
 * Carries a list of policies under the GetPolicyList tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyGetPolicyListResult extends NXToyResult {

    public ResultSet result;

    public NXToyGetPolicyListResult() {
        this(0, "", "");
    }

    /**
     * Both constructors land here, so the tag and a fresh ResultSet are always set; the default
     * one passes code 0 and empty strings.
     */
    public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPolicyList.getValue());
        result = new ResultSet();
    }

    /**
     * policyList stays null rather than empty until assigned, so check for null before iterating.
     */
    public static class ResultSet extends NXClassInfo {
        public List<NXPPolicy> policyList;
    }
}
