/*
 * Callback for one permission request, with its code, names and results.
 */
package kr.co.callalin.mdev.android.permission;

public interface NXRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
