/*
 * Carries an email policy and its subscription flag, tagged GetEmailPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyEmailPolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyEmailPolicyResult() {
        this(0, "", "");
    }

    /**
     * Every constructor path ends here, so the request tag is fixed and result is always
     * allocated.
     */
    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetEmailPolicy.getValue());
        result = new ResultSet();
    }

    /**
     * isSubscription is an int flag that defaults to 0; policy stays null until set, so callers
     * check it before use.
     */
    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
    }
}
