/*
 * Holds the npToken and agreeAt value returned after agreeing to terms, tagged AgreeTerms.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAgreeTermResult extends NXToyResult {

    public ResultSet result;

    public NXToyAgreeTermResult() {
        this(0, "", "");
    }

    /**
     * Both constructors reach this one, so the tag and a non-null result are set in one place; the
     * no-argument form passes 0 and empty strings.
     */
    public NXToyAgreeTermResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.AgreeTerms.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public String npToken;
        public String agreeAt;
    }
}
