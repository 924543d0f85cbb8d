/*
 * Response of the push server policy lookup, tagged GetPushPolicy; push and kind each map a policy
 * key to its enable flag and name.
 */
package kr.co.callalin.npaccount.push.result.v2;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * push server 의 정책 응답: push.policies (광고 "1", 야간 "2"), kind.policies (게임 정책)
 */
public class NXToyGetPolicyResult extends NXToyResult {

    public Push push;
    public Kind kind;

    public NXToyGetPolicyResult() {
        super(0, "", "", NXToyRequestTag.GetPushPolicy.getValue());
    }

    public static class Push extends NXClassInfo {
        public Map<String, PoliciesAgreeStatement> policies;
    }

    public static class Kind extends NXClassInfo {
        public Map<String, PoliciesAgreeStatement> policies;
    }

    public static class PoliciesAgreeStatement extends NXClassInfo {
        /**
         * Boxed, so a missing flag stays null; NXPPushPolicy's Boolean constructor treats null as
         * disabled.
         */
        public Boolean enable;
        public String name;
    }
}
