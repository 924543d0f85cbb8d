// Stand-in for the support library's MultiDexApplication (an AAR, not served):
// the runtime loads every dex itself, so a plain Application does the work.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
