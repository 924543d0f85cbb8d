package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.android.ui.permission.NXPPermissionDialog;

/**
 * 게임(Unity/Unreal 브릿지)이 SDK 를 부르는 단일 진입점.
 * 각 기능은 해당 매니저/다이얼로그에 넘긴다.
 */
public class NPAccount {

    public static final int LoginTypeEmail = NXToyLoginType.LoginTypeEmail.getValue();

    private static volatile NPAccount instance = null;

    public static NPAccount getInstance(Activity activity) {
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount();
                }
            }
        }
        return instance;
    }

    public static NPAccount getInstance(Activity activity, String serviceId) {
        NPAccount account = getInstance(activity);
        if (NXStringUtil.isNotNull(serviceId)) {
            NXToySessionManager.getInstance().getSession().setServiceId(serviceId);
            NXToySessionManager.getInstance().saveSession();
        }
        return account;
    }

    private NPAccount() {
    }

    public static void onApplicationAttachBaseContext(Application application) {
        NXPApplicationManager.getInstance().onAttachBaseContext(application, application.getBaseContext());
    }

    public static void onApplicationCreated(Application application) {
        NXPApplicationManager.getInstance().onCreate(application);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ToyLog.d("onActivityCreated activity:" + activity);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(activity.getApplication());
    }

    public void onNewIntent(Intent intent) {
        ToyLog.d("onNewIntent intent:" + intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ToyLog.d("onRequestPermissionsResult requestCode:" + requestCode);
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ---- permissions ----

    /**
     * 권한 안내 화면을 보이고, 확인하면 권한을 요청한다. 닫으면 permissionInfo 의 결과를 그대로 돌려준다.
     */
    public void requestPermissions(final Activity activity, final NXPRequestPermissionInfo permissionInfo, final int requestCode,
                                   final NPRuntimePermissionListener listener) {
        NXPPermissionDialog permissionDialog = NXPPermissionDialog.newInstance(activity, permissionInfo);
        permissionDialog.setPermissionDialogListener(new NXPPermissionDialog.NXPPermissionDialogListener() {
            @Override
            public void onConfirm() {
                NXRuntimePermissionManager.getInstance().requestPermissionsWithoutExplanation(activity,
                        permissionInfo.toArrayRequestPermissions(), requestCode, listener);
            }

            @Override
            public void onClose() {
                listener.onResult(requestCode, permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults());
            }
        });
        permissionDialog.showDialog(activity, NXPPermissionDialog.TAG);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationale,
                                   NPRuntimePermissionListener listener) {
        NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, rationale, listener);
    }
}
