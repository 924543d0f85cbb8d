/*
 * Result of turning push off, tagged OffPush; its nested ResultSet holds the server status string
 * and creation time.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyOffPushResult extends NXToyResult {

    public ResultSet result;

    public NXToyOffPushResult() {
        super(0, "", "", NXToyRequestTag.OffPush.getValue());
        // Created up front, so result is not null on a fresh instance.
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        public String status;
        public long createdAt;
    }
}
