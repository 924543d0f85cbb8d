/*
 * Result for the sign-up request: code 0, empty texts, and the ArenaSignUp request tag.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPSignUpArenaAccountResult extends NXToyResult {

    public NXPSignUpArenaAccountResult() {
        super(0, "", "", NXToyRequestTag.ArenaSignUp.getValue());
    }
}
