/*
 * Result for showing the custom web view, built with code 0, two empty texts and the ShowCustomWeb
 * request tag.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 커스텀 웹뷰를 띄운 결과
 */
public class NXShowCustomWebResult extends NXToyResult {

    public NXShowCustomWebResult() {
        super(0, "", "", NXToyRequestTag.ShowCustomWeb.getValue());
    }
}
