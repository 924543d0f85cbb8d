/*
 * Implements every ActivityLifecycleCallbacks method with an empty body, so a subclass overrides
 * only the lifecycle events it needs and the rest do nothing.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 필요한 callback 만 override 해서 쓰는 ActivityLifecycleCallbacks
 */
public class NXPActivityLifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {

    /**
     * The savedInstanceState Bundle is null when the activity is first created, so an override
     * must allow for that.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
