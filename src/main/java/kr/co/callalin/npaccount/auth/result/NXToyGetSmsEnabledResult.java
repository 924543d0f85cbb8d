/*
 * Reports whether SMS is enabled, tagged GetSmsEnabled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetSmsEnabledResult extends NXToyResult {

    public ResultSet result;

    public NXToyGetSmsEnabledResult() {
        this(0, "", "");
    }

    /**
     * The default constructor forwards 0 and empty strings here, so the tag and result are set
     * once.
     */
    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetSmsEnabled.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Defaults to false until set.
         */
        public boolean isEnable;
    }
}
