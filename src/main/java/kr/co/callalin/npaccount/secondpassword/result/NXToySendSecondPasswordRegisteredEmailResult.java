/*
 * Registration email resend result, sharing the authStatus result set, tagged
 * SendSecondPasswordRegisteredEmail with code 0 and empty texts.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToySendSecondPasswordRegisteredEmailResult extends NXToySecondPasswordResult {

    public NXToySendSecondPasswordRegisteredEmailResult() {
        super(0, "", "", NXToyRequestTag.SendSecondPasswordRegisteredEmail.getValue());
    }
}
