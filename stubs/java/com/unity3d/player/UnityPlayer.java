// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt):
// UnitySendMessage keeps what it was sent, so a caller can read it back.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static final List<String[]> sentMessages = new ArrayList<>();

    /**
     * Only records the call, unlike Unity, which delivers the message to the named method of the
     * named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[] {gameObject, method, message});
        }
    }
}
