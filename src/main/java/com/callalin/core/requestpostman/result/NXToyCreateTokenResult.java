/*
 * Result of the token reissue request: the inherited error fields plus a nested ResultSet holding
 * npToken. ResultSet is created in the constructor, so result starts out non-null.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToyCreateTokenResult extends NXToyResult {

    public ResultSet result;

    public NXToyCreateTokenResult() {
        super(0, "", "", NXToyRequestTag.CreateNPToken.getValue());
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
