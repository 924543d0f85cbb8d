/*
 * Result for opening an address in the custom web view, built with code 0, empty texts and the
 * GoCustomWebUrl tag.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 커스텀 웹뷰에서 주소를 연 결과
 */
public class NXPGoUrlCustomWebResult extends NXToyResult {

    public NXPGoUrlCustomWebResult() {
        super(0, "", "", NXToyRequestTag.GoCustomWebUrl.getValue());
    }
}
