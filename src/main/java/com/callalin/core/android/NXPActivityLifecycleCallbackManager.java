/*
 * Relays Android activity lifecycle events from the Application to observers registered
 * in-process. When the class loads, a static block subscribes a callback to
 * NXPApplicationLifeCycleManager. When that callback's onCreate fires with the Application, the
 * singleton registers its single forwarding ActivityLifecycleCallbacks. The forwarding callback
 * logs each event and passes it, in list order, to every observer added through
 * addActivityLifecycleCallbacks. Observers sit in a copy-on-write list, so they can be added or
 * removed while an event is being dispatched.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity lifecycle 핸들링 시
 */
public class NXPActivityLifecycleCallbackManager {
    /**
     * Lazily created by getInstance and null until the first call.
     */
    private static NXPActivityLifecycleCallbackManager instance;

    /**
     * The forwarding callback handed to the Application; once it is non-null, later
     * registerToApplication calls only log instead of registering a second time.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;

    /**
     * Declared above the static block because static initializers run in textual order; if it came
     * after the block, null would be handed to the application lifecycle manager.
     */
    private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
        @Override
        public void onCreate(Application application) {
            ToyLog.dd("onCreate(Application) in NXPActivityLifecycleCallbackManager. application:" + application);
            NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
        }
    };

    static {
        // Runs once, on first class load, so subscribing to application creation needs no explicit
        // call from app code.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
    }

    /**
     * Checks for null both outside and inside the class lock, so only early concurrent callers
     * synchronize and only one instance is built.
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }

        return instance;
    }

    private NXPActivityLifecycleCallbackManager() {
    }

    public void registerToApplication(@NonNull Application application) {
        // @NonNull is only an annotation, so a null argument is still checked at runtime; it is
        // logged and ignored.
        if (application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        if (lifeCycleCallbacks == null) {
            lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ToyLog.d("onActivityCreated. activity:" + activity);
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so an observer removing
                    // itself here causes no ConcurrentModificationException; the removal applies
                    // from the next event.
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.d("onActivityStarted activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.d("onActivityResumed activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.d("onActivityPaused activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.d("onActivityStopped activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    ToyLog.d("onActivitySaveInstanceState activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivitySaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.d("onActivityDestroyed activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityDestroyed(activity);
                    }
                }
            };

            ToyLog.d("register ActivityLifeCycle to application");
            // From here on, the Application calls the forwarder for every activity, and each event
            // fans out to the observer list.
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        } else {
            ToyLog.d("lifecycleCallback is already added");
        }
    }

    /**
     * Instance initializers run during construction, so this list exists before any forwarded
     * event reads it, even though it is declared below the code that uses it.
     */
    private List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Duplicates are found with equals, so an observer added twice is still called once per
        // event.
        if (activityLifecycleObserverList.contains(callback)) {
            ToyLog.d("Already exist. callback:" + callback);
            return;
        }

        activityLifecycleObserverList.add(callback);
    }

    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Removing a callback that was never added leaves the list unchanged.
        activityLifecycleObserverList.remove(callback);
    }
}
