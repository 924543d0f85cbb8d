/*
 * Holds the terms list returned after saving a terms agreement, tagged SaveTermsOfAgree.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyTermResult extends NXToyResult {

    public ResultSet result;

    public NXToyTermResult() {
        this(0, "", "");
    }

    /**
     * Both constructors end here; the default one passes 0 and empty strings, so the tag and
     * result are always set.
     */
    public NXToyTermResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.SaveTermsOfAgree.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until assigned.
         */
        public List<NXToyTerm> terms;
    }
}
