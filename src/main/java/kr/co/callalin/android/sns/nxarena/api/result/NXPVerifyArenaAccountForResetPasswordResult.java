/*
 * Result for verifying a reset-password code; created with code 0, empty text and detail, and the
 * ArenaVerifyCodeForResetPassword tag.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPVerifyArenaAccountForResetPasswordResult extends NXToyResult {

    public NXPVerifyArenaAccountForResetPasswordResult() {
        super(0, "", "", NXToyRequestTag.ArenaVerifyCodeForResetPassword.getValue());
    }
}
