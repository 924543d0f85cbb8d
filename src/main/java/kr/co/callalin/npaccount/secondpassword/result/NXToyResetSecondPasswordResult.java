/*
 * Reset result using the shared authStatus result set, tagged ResetSecondPassword with code 0 and
 * empty texts.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToyResetSecondPasswordResult extends NXToySecondPasswordResult {

    public NXToyResetSecondPasswordResult() {
        super(0, "", "", NXToyRequestTag.ResetSecondPassword.getValue());
    }
}
