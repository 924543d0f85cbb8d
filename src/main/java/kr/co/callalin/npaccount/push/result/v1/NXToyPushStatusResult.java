/*
 * Holds the push settings screen outcome, with the push status, creation time and status string.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 푸시 설정 화면의 결과 (pushStatus 1 수신, 0 거부, -1 변경 없음)
 */
public class NXToyPushStatusResult extends NXToyResult {

    public ResultSet result;

    public NXToyPushStatusResult() {
        // Uses the default superclass constructor, so unlike the other results no request tag is
        // set here.
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        public int pushStatus;
        public long createdAt;
        public String status;
    }
}
