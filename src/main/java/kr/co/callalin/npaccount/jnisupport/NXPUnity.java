/*
 * Sends messages to the Unity player through reflection, so this code runs whether or not Unity is
 * bundled. unitySendMessage looks the class up on every call, and it logs rather than throws when
 * the class or method is missing or the call fails.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.log.ToyLog;

import java.lang.reflect.Method;

/**
 * Unity 엔진(com.unity3d.player.UnityPlayer)에 reflection 으로 메시지를 보낸다. 엔진이 없으면 아무 것도 하지 않는다.
 */
public class NXPUnity {

    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";

    public static Class getUnityPlayerClass() {
        try {
            return Class.forName(UNITY_PLAYER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void unitySendMessage(String gameObject, String methodName, String message) {
        Class unityPlayerClass = getUnityPlayerClass();
        if (unityPlayerClass == null) {
            ToyLog.d("UnityPlayer is not found.");
            return;
        }

        try {
            // Invoked with a null receiver, so only a static UnitySendMessage taking three Strings
            // will match.
            Method method = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(null, gameObject, methodName, message);
        } catch (Exception e) {
            ToyLog.e("UnitySendMessage failed : " + e);
        }
    }
}
