/*
 * Returns a single int code for the ValidatePolicy request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyValidatePolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyValidatePolicyResult() {
        this(0, "", "");
    }

    /**
     * Both constructors end here, so the tag is fixed and result is never null after construction.
     */
    public NXToyValidatePolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ValidatePolicy.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Defaults to 0 until set.
         */
        public int code;
    }
}
