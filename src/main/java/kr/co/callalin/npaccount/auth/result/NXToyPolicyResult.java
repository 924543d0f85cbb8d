/*
 * Holds a list of policies with their terms agreement state, tagged GetPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;

public class NXToyPolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyPolicyResult() {
        this(0, "", "");
    }

    /**
     * Both constructors arrive here, so the tag and a fresh ResultSet are always set.
     */
    public NXToyPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPolicy.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Stays null, not empty, until assigned, so check it before iterating.
         */
        public List<NXToyPolicy> policy;
    }
}
