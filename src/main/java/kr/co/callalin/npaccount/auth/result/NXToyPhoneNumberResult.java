/*
 * Holds a phone number string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPhoneNumberResult extends NXToyResult {

    public ResultSet result;

    public NXToyPhoneNumberResult() {
        this(0, "", "");
    }

    public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
        // Passes a literal 0 as the request tag rather than a value from NXToyRequestTag; the
        // default constructor forwards 0 and empty strings.
        super(errorCode, errorText, errorDetail, 0);
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public String phoneNumber;
    }
}
