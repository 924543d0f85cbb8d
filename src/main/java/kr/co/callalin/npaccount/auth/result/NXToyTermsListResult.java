/*
 * Holds a list of terms for the GetTermsList request, in the same shape as the save-terms result
 * but under a different tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyTermsListResult extends NXToyResult {

    public ResultSet result;

    public NXToyTermsListResult() {
        this(0, "", "");
    }

    /**
     * The default constructor forwards 0 and empty strings here, so the tag and ResultSet are set
     * in one place.
     */
    public NXToyTermsListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetTermsList.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyTerm> terms;
    }
}
