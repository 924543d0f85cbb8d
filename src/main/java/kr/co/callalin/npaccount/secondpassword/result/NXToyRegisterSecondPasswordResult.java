/*
 * Registration result using the shared authStatus result set, tagged RegisterSecondPassword with
 * code 0 and empty texts.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToyRegisterSecondPasswordResult extends NXToySecondPasswordResult {

    public NXToyRegisterSecondPasswordResult() {
        super(0, "", "", NXToyRequestTag.RegisterSecondPassword.getValue());
    }
}
