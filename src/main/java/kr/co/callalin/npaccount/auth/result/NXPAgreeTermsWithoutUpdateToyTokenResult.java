/*
 * Carries the npToken returned when terms are agreed to under the AgreeTermsWithoutUpdateToyToken
 * request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {

    public ResultSet result;

    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
        this(0, "", "");
    }

    /**
     * Both constructors end here, so every instance gets the same request tag and a non-null
     * ResultSet; the no-argument form passes code 0 and empty text and detail.
     */
    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.AgreeTermsWithoutUpdateToyToken.getValue());
        result = new ResultSet();
    }

    /**
     * Static nested, so it can be built without an outer instance; npToken stays null until set.
     */
    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
