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
import kr.co.callalin.npaccount.stats.NXLog;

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
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ---- analytics and logs ----

    public boolean sendFunnel(String funcType) {
        return NXLog.getInstance().sendFunnel(funcType, null);
    }

    public boolean sendFunnel(String funcType, String logData) {
        return NXLog.getInstance().sendFunnel(funcType, logData);
    }

    public boolean sendNXLog(String type, String logData) {
        return NXLog.getInstance().sendNXLog(type, logData);
    }

    public boolean sendLog(String type, String logData) {
        return NXLog.getInstance().enqueueLog(type, logData);
    }

    public boolean sendOnlyOnceLog(String type, String logData) {
        return NXLog.getInstance().enqueueLogOnlyOnce(type, logData);
    }

    public boolean sendStageLog(int stage, String message) {
        return NXLog.getInstance().enqueueStageLog(stage, message);
    }

    public boolean sendErrorLog(int errorCode, String message) {
        return NXLog.getInstance().enqueueErrorLog(errorCode, message);
    }

    public void setNexonAnalyticsUserInfo(String accountNo, String sessionId) {
        NXLog.getInstance().setUserInfo(accountNo, sessionId);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String gender, String birthday) {
        return NXLog.getInstance().setUserExtraInfo(gender, birthday);
    }
}
