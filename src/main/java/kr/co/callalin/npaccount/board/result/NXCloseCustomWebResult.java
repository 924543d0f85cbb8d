/*
 * Result for closing the custom web view, built with code 0, two empty texts and the
 * CloseCustomWeb request tag.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 커스텀 웹뷰를 닫은 결과
 */
public class NXCloseCustomWebResult extends NXToyResult {

    public NXCloseCustomWebResult() {
        super(0, "", "", NXToyRequestTag.CloseCustomWeb.getValue());
    }
}
