// Stand-in for Fabric's Unity Application (io.fabric.unity.android, not served):
// a plain Application the game shell's Application extends.
package io.fabric.unity.android;

import android.app.Application;

public class FabricApplication extends Application {
}
