/*
 * Wraps push policies for the GetPushPolicy request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushPolicies;

public class NXToyGetPushPolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyGetPushPolicyResult() {
        this(0, "", "");
    }

    /**
     * Lets a caller give only the code and text; detail becomes an empty string.
     */
    public NXToyGetPushPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * All three constructors chain here, so every instance has the same tag and an allocated
     * ResultSet; the no-argument one passes 0 and empty strings. policies stays null until
     * assigned.
     */
    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPushPolicy.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPushPolicies policies;
    }
}
