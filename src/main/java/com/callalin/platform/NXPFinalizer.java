package com.callalin.platform;

/**
 * SDK 싱글톤의 정리 작업. 각 싱글톤이 finalize() 를 override 해서 자신의 static 상태를 지운다.
 */
public class NXPFinalizer {
}
