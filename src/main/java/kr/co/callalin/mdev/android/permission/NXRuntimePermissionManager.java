/*
 * Runs runtime permission requests through a lazily created singleton. requestPermissions may
 * first show an explanation alert. requestPermissionsWithoutExplanation then stores the listener
 * by request code, records the permissions as asked and calls the system. The result must be fed
 * back through onRequestPermissionsResult, which removes and calls that listener.
 */
package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.callalin.mdev.android.util.NXPackageUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * 런타임 권한 요청. 결과는 Activity.onRequestPermissionsResult → NPAccount → onRequestPermissionsResult 로
 * requestCode 의 리스너에 한 번 전달된다.
 */
public class NXRuntimePermissionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NXRuntimePermissionManager instance = null;

    /**
     * Keyed by request code, so a second request with the same code before the result arrives
     * replaces the first listener, which is then never called.
     */
    private ConcurrentHashMap<Integer, NXRuntimePermissionListener> permissionListeners;

    /**
     * Clearing instance here means the next getInstance builds a new manager, dropping any
     * listeners still waiting.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    public static NXRuntimePermissionManager getInstance() {
        if (instance == null) {
            synchronized (NXRuntimePermissionManager.class) {
                if (instance == null) {
                    instance = new NXRuntimePermissionManager();
                }
            }
        }
        return instance;
    }

    private NXRuntimePermissionManager() {
        permissionListeners = new ConcurrentHashMap<>();
    }

    public static boolean isGrantsAllPermission(int[] grantResults) {
        // A null or empty result array, which Android delivers when a request is interrupted,
        // counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isPermissionFromManifest(Context context, String permission) {
        try {
            String[] requestedPermissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requestedPermissions != null && Arrays.asList(requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean checkGrantedPermission(Context context, String permission) {
        return NXPackageUtil.hasPermission(context, permission);
    }

    /**
     * 아직 물어볼 수 있으면 true (처음 묻는 권한이거나 시스템이 설명을 권하는 권한).
     * 전에 물었고 "다시 묻지 않음" 으로 거절된 권한이 있으면 false.
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        for (String permission : permissions) {
            // All three tests must hold for one permission to return false. An array holding one
            // granted and one never-asked permission gives true, and so does an empty array.
            if (!checkGrantedPermission(activity, permission) && !preference.isFirstTimeAskingPermission(permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 확인 버튼 하나의 알림창. 버튼으로만 닫히므로 onClickListener 는 반드시 불린다.
     */
    public void showPermissionAlert(Activity activity, String message, View.OnClickListener onClickListener) {
        NXPAlertDialog alertDialog = new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(NXToyLocaleManager.getInstance(activity).getString(R.string.confirm), onClickListener)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * explanation 이 있고 아직 물어볼 수 있으면 먼저 알림창으로 보여주고, 확인을 누르면 요청한다.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode,
                                   String explanation, final NXRuntimePermissionListener listener) {
        // The alert is skipped when there is no explanation text or when
        // shouldShowRequestPermissionRationale reports false; the request then goes straight to
        // the system.
        if (NXStringUtil.isNull(explanation) || !shouldShowRequestPermissionRationale(activity, permissions)) {
            requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener);
            return;
        }

        showPermissionAlert(activity, explanation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener);
            }
        });
    }

    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode,
                                                     NXRuntimePermissionListener listener) {
        ToyLog.d("requestPermissions requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions));
        if (listener != null) {
            // A null listener is not stored, so that request's result is only logged.
            permissionListeners.put(requestCode, listener);
        }
        // The names are recorded in the same preference controller whose first-time-asking state
        // shouldShowRequestPermissionRationale consults.
        NXToyCommonPreferenceController.getInstance().saveRequestedPermissions(permissions);
        // Activity.requestPermissions exists from API 23, and the answer comes back asynchronously
        // through the activity.
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove rather than get makes each listener fire at most once; a repeated result for the
        // same code, or a code never registered, finds nothing.
        NXRuntimePermissionListener listener = permissionListeners.remove(requestCode);
        ToyLog.d("onRequestPermissionsResult requestCode:" + requestCode + " listener:" + listener);
        if (listener != null) {
            listener.onResult(requestCode, permissions, grantResults);
        }
    }
}
