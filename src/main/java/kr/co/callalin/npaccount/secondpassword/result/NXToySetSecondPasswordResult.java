/*
 * Set-password result using the shared authStatus result set, tagged SetSecondPassword with code 0
 * and empty texts.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToySetSecondPasswordResult extends NXToySecondPasswordResult {

    public NXToySetSecondPasswordResult() {
        super(0, "", "", NXToyRequestTag.SetSecondPassword.getValue());
    }
}
