package com.callalin.ngsm;

/**
 * Ngsm 초기화(onInit)와 실행(onRun)의 결과: code 0 이면 성공, 그 밖은 실패 (1 = 잘못된 인자).
 */
public class NgsmResult {
    public int code;
    public String message;

    public NgsmResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
