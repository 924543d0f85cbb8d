/*
 * Connects an app's main activity to the native ngsm library. The constructor loads the library.
 * ngsmInit checks its input and hands the activity, its base context and the shared instance to
 * native init, and ngsmRun forwards client data the same way. The native side reports back through
 * onInitComplete, onRunComplete and onAbuseDetect, which use the activity and listeners stored by
 * the earlier calls, so ngsmInit must come first. An abuse report goes to the activity's own
 * onAbuseDetected handler when one can be invoked, and otherwise to a blocking dialog that can
 * send the user home and end the process.
 */
package com.callalin.ngsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Ngsm {
    static final String VERSION = "3.0.0";

    /**
     * Created when the class initializes, so the constructor's loadLibrary runs at that point;
     * getInst returns this object, and it is the one handed to native init.
     */
    private static Ngsm m_Instance = new Ngsm();

    private Activity m_Activity;
    private Context m_Context;
    private OnInitListener m_initListener;
    private OnRunListener m_runListener;

    /**
     * Taken on the UI thread just before an abuse dialog is shown and released when its OK button
     * is pressed; if tryLock fails, the dialog is not shown.
     */
    private Lock m_Lock = new ReentrantLock();
    /**
     * Read when OK is pressed; each ShowMsgBox call overwrites it, so the click acts on the latest
     * value.
     */
    private boolean m_bExit = false;

    public Ngsm() {
        System.loadLibrary("ngsm");
    }

    public static Ngsm getInst() {
        return m_Instance;
    }

    /***
     * returns the version of the native ngsm library.
     *
     */
    public String getNativeVersion() {
        return ngsmNativeVersion();
    }

    public String getVersion() {
        return VERSION;
    }

    /***
     * Ngsm 라이브러리의 버전을 로그로 출력함.
     */
    public void ngsmLoad() {
        Log.i( "NGSM", "NGSM_LOAD : Ngsm_AOS_v" + VERSION );
    }

    /***
     * Ngsm 라이브러리를 초기화 하는 함수
     *  - activity.getBaseContext : activity 기준
     *
     * @param activity  Ngsm 모듈을 초기화할 메인 activity
     * @param encKey    네이티브 초기화에 전달되는 키
     */
    public void ngsmInit(Activity activity, int encKey, OnInitListener onInitListener) {

        // A null activity or a zero key reports code 1 to the listener, if there is one, and
        // leaves all stored state unchanged.
        if( activity == null || encKey == 0x00) {
            if(onInitListener != null) {
                NgsmResult result = new NgsmResult( 1, "invalid parameters." );
                onInitListener.onInit( result );
            }
            return;
        }

        m_Activity = activity;
        m_Context = activity.getBaseContext();
        m_initListener = onInitListener;

        Log.i("NGSM", "NGSM_SDK_VERSION : Ngsm_AOS_v" + VERSION);

        // if native library version contains _dbg, make toast alert just for developers to identify debug ngsm library.
        final String nativeVersion = ngsmNativeVersion();
        if( nativeVersion.contains("_dbg") ) {
            m_Activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(m_Context, "protected by NGSM v"+nativeVersion, Toast.LENGTH_LONG).show();
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            } );
        }

        // Passes the static m_Instance rather than this; they are the same object only when the
        // caller got it from getInst(). The result arrives later through onInitComplete.
        ngsmNativeInit(m_Activity, m_Context, m_Instance, encKey);
    }

    public void ngsmResume() {
        ngsmNativeResume();
    }

    /***
     * 클라이언트 정보를 Ngsm 네이티브 모듈에 전달하는 함수
     *
     */
    public void ngsmRun(String clientData, String secuKey, OnRunListener onRunListener) {
        // Null or empty clientData or secuKey reports code 1 without replacing the stored run
        // listener.
        if( clientData == null || clientData.isEmpty() || secuKey == null || secuKey.isEmpty() ) {
            if(onRunListener != null) {
                NgsmResult result = new NgsmResult( 1, "invalid parameters." );
                onRunListener.onRun( result );
            }
            return;
        }

        // Stored before the native call so that onRunComplete can reach it when the library
        // reports back.
        m_runListener = onRunListener;
        ngsmNativeRun( clientData, secuKey );
    }

    public void ngsmPause() {
        ngsmNativePause();
    }

    public void onAbuseDetect(int abuseCode, String abuseMessage, boolean bExit) {
        // The reflective handler is tried only when the activity implements OnAbuseListener; if
        // the lookup or the call throws, the dialog is shown instead.
        if ( (m_Activity instanceof Ngsm.OnAbuseListener)
                && ShowMsgBoxFromGame(abuseCode, abuseMessage, "onAbuseDetected") ) {
            return;
        }
        ShowMsgBox(abuseMessage, bExit);
    }

    // called from Lib
    public void onInitComplete( int status ) {
        if(m_initListener != null) {
            // The same message is attached whatever the status, so only the code tells success
            // from failure.
            NgsmResult res = new NgsmResult( status, "ngsm initialize fail." );
            m_initListener.onInit( res );
        }
    }

    // called from Lib
    public void onRunComplete( int state ) {
        if( m_runListener != null ) {
            NgsmResult res = new NgsmResult( state, "ngsm running fail." );
            m_runListener.onRun( res );
        }
    }

    private boolean ShowMsgBoxFromGame(int nRetCode, String strAbuseMsg, String strHandlerName) {
        boolean bRet = false;
        try {
            Class<?>[] clazz = new Class<?>[2];
            clazz[0] = Integer.TYPE;
            clazz[1] = String.class;

            // getMethod finds only public methods, so onAbuseDetected(int, String) must be public;
            // any exception, including one thrown inside the handler, makes this return false.
            Method m = m_Activity.getClass().getMethod(strHandlerName, clazz);
            m.invoke(m_Activity, nRetCode, strAbuseMsg);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    private void ShowMsgBox(String strAbuseMsg, boolean bExit) {
        m_bExit = bExit;
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(m_Activity);
                // An empty message shows "SecurityEvent". The dialog can't be cancelled, so
                // pressing OK is the only way to close it and release m_Lock.
                build.setMessage((strAbuseMsg.length() == 0) ? "SecurityEvent" : strAbuseMsg)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(m_bExit) {
                                    finishGame();
                                }
                                try {
                                    m_Lock.unlock();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                if(!m_Lock.tryLock()) {
                    return;
                } else {
                    build.show();
                }
            }
        });
    }

    private void finishGame() {
        // Sends the user to the home screen first; a separate thread then waits 300 ms before
        // killing this process, so the kill comes after the home intent has been started.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Activity.startActivity(intent);

        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Process.killProcess(Process.myPid());
            }
        })).start();
    }

    native private void ngsmNativeInit(Activity activity, Context context, Ngsm nxInstance, int encKey);

    native private void ngsmNativeRun(String clientCode, String clientKey);

    native private void ngsmNativeResume();

    native private void ngsmNativePause();

    native private String ngsmNativeVersion();

    /**
     * Public natives keyed by a long keyIndex, in long, float and double variants; what they do is
     * defined in the native library.
     */
    public native boolean ngsmNativeAddSecuData(long keyIndex, long addValue);
    public native boolean ngsmNativeAddSecuDataFloat(long keyIndex, float addValue);
    public native boolean ngsmNativeAddSecuDataDouble( long keyIndex, double addValue );
    public native long ngsmNativeCreateSecuData(int type);
    public native long ngsmNativeGetSecuData(long keyIndex);
    public native float ngsmNativeGetSecuDataFloat(long keyIndex);
    public native double ngsmNativeGetSecuDataDouble(long keyIndex);
    public native void ngsmNativeReleaseSecuData(long keyIndex);
    public native void ngsmNativeReleaseSecuDataAll();
    public native boolean ngsmNativeSetSecuData(long keyIndex, long value);
    public native boolean ngsmNativeSetSecuDataFloat(long keyIndex, float value);
    public native boolean ngsmNativeSetSecuDataDouble(long keyIndex, double value);
    public native boolean ngsmNativeSubSecuData(long keyIndex, long subValue);
    public native boolean ngsmNativeSubSecuDataFloat(long keyIndex, float subValue);
    public native boolean ngsmNativeSubSecuDataDouble(long keyIndex, double subValue);

    /**
     * onAbuseDetect checks for this interface but then calls onAbuseDetected by reflection rather
     * than through it.
     */
    public interface OnAbuseListener {
        void onAbuseDetected(int code, String msg);
    }

    public interface OnInitListener {
        void onInit( NgsmResult result );
    }

    public interface OnRunListener {
        void onRun( NgsmResult result );
    }

}
