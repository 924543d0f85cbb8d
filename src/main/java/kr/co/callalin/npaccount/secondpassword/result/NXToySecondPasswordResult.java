/*
 * Base result for second password calls; subclasses pick their request tag through the
 * four-argument constructor and inherit the authStatus result set.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 2차 비밀번호 결과: 처리 후의 상태(authStatus, NXPSecondPasswordState 값)를 함께 전달한다
 */
public class NXToySecondPasswordResult extends NXToyResult {

    /**
     * The field initializer runs under all three constructors, so result starts non-null whichever
     * one is used.
     */
    public ResultSet result = new ResultSet();

    public NXToySecondPasswordResult() {
        super();
    }

    public NXToySecondPasswordResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public NXToySecondPasswordResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    /**
     * authStatus carries the second password state after the call.
     */
    public class ResultSet extends NXClassInfo {
        public int authStatus;
    }
}
