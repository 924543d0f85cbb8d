package kr.co.callalin.npaccount.listener;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;

/**
 * 게임에 권한 요청 결과를 알리는 리스너 (onResult(int requestCode, String[] permissions, int[] grantResults))
 */
public interface NPRuntimePermissionListener extends NXRuntimePermissionListener {
}
