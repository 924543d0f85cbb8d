/*
 * Second password info for the logged-in account, tagged GetSecondPasswordInfo; its ResultSet
 * holds the required and released flags, email, auth status and terms.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyGetSecondPasswordInfoResult extends NXToyResult {

    public ResultSet result;

    public NXToyGetSecondPasswordInfoResult() {
        super(0, "", "", NXToyRequestTag.GetSecondPasswordInfo.getValue());
        // Created up front, so result is not null on a fresh instance.
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        /** 1: 2차 비밀번호 필수 */
        public int isRequired;
        /** 1: 게임에서 2차 비밀번호 사용 */
        public int isReleased;
        public String email;
        public int authStatus;
        public NXToyTerm terms;
    }
}
