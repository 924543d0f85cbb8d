/*
 * Apps that declare this class as their Application get NXPApplicationManager set up without extra
 * code.
 */
package com.callalin.core.android;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/*
    MultiDexApplication 기반 Application 클래스

    attachBaseContext / onCreate 를 NXPApplicationManager 에 전달합니다.
 */
public class NXPToyMultidexApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so MultiDex is installed before the manager loads classes by name.
        super.attachBaseContext(base);

        NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NXPApplicationManager.getInstance().onCreate(this);
    }
}
