// Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt):
// a plain Activity, so the game shell's launcher activity can be created and run.
package com.unity3d.player;

import android.app.Activity;

/**
 * Starts no engine and shows nothing, unlike Unity's UnityPlayerActivity, which creates and shows
 * a UnityPlayer.
 */
public class UnityPlayerActivity extends Activity {
}
