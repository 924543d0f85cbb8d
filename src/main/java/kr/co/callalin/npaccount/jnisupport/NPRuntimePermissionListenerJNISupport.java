package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Unity 가 구현해 넘기는 권한 요청 결과 리스너 (NXToyRuntimePermissionResultExt 로 받는다)
 */
public interface NPRuntimePermissionListenerJNISupport {
    void onResult(NXToyResult result);
}
