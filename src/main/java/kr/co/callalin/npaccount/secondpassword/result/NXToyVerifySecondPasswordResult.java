/*
 * Holds the reply to a second-password check: the constructor presets error code 0, empty texts
 * and the VerifySecondPassword tag, then creates the ResultSet that carries authStatus and
 * remainedCount.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyVerifySecondPasswordResult extends NXToyResult {

    public ResultSet result;

    public NXToyVerifySecondPasswordResult() {
        super(0, "", "", NXToyRequestTag.VerifySecondPassword.getValue());
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        public int authStatus;
        /** 잠기기 전까지 남은 입력 횟수 */
        public int remainedCount;
    }
}
