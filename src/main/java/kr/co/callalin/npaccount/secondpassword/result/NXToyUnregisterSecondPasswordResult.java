/*
 * Removal result using the shared authStatus result set, tagged UnregisterSecondPassword with code
 * 0 and empty texts.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToyUnregisterSecondPasswordResult extends NXToySecondPasswordResult {

    public NXToyUnregisterSecondPasswordResult() {
        super(0, "", "", NXToyRequestTag.UnregisterSecondPassword.getValue());
    }
}
