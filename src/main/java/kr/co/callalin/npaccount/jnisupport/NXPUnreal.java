/*
 * Sends messages to the Unreal bridge class through reflection, so this code runs whether or not
 * the bridge is bundled. sendMessageToUnreal resolves the class on every call, and it logs rather
 * than throws when the class or method is missing or the call fails.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.log.ToyLog;

import java.lang.reflect.Method;

/**
 * Unreal 엔진 브릿지(kr.co.callalin.npaccount.NPAForUnreal)에 reflection 으로 메시지를 보낸다. 브릿지가 없으면 아무 것도 하지 않는다.
 */
public class NXPUnreal {

    private static final String NPA_FOR_UNREAL_CLASS_NAME = "kr.co.callalin.npaccount.NPAForUnreal";

    public static Class getNPAForUnrealClass() {
        try {
            return Class.forName(NPA_FOR_UNREAL_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void sendMessageToUnreal(String message) {
        Class npaForUnrealClass = getNPAForUnrealClass();
        if (npaForUnrealClass == null) {
            ToyLog.d("NPAForUnreal is not found.");
            return;
        }

        try {
            // The receiver passed below is null, so the bridge method must be static and take one
            // String.
            Method method = npaForUnrealClass.getMethod("sendMessageToUnreal", String.class);
            method.invoke(null, message);
        } catch (Exception e) {
            ToyLog.e("sendMessageToUnreal failed : " + e);
        }
    }
}
