/*
 * Bundles a funds-settlement policy with its subscription flag and the item name, price and
 * product id, tagged GetFundsSettlementPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyFundsSettlementPolicyResult extends NXToyResult {

    public ResultSet result;

    public NXToyFundsSettlementPolicyResult() {
        this(0, "", "");
    }

    /**
     * The no-argument constructor forwards 0 and empty strings here, so both paths set the same
     * tag and allocate result.
     */
    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetFundsSettlementPolicy.getValue());
        result = new ResultSet();
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
        public String itemName;
        /**
         * Kept as a String, so no numeric parsing happens in this class.
         */
        public String itemPrice;
        public String productId;
    }
}
