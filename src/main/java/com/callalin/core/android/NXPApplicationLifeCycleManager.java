/*
 * Keeps one process-wide list of callbacks to run when the application is created. Listeners
 * register through addApplicationLifecycleCallbacks, and NXPApplicationManager.onCreate then calls
 * onCreateApplication, which invokes each callback in registration order. Dispatch clears only a
 * copy, so the registrations stay in place afterwards.
 */
package com.callalin.core.android;

import android.app.Application;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPApplicationLifeCycleManager {
    /**
     * Insertion order is dispatch order; the add method keeps out entries already present by
     * equals.
     */
    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    private NXPApplicationLifeCycleManager() { }

    /**
     * Holder class: the instance is built on first getInstance call, and class initialization
     * makes it a single instance.
     */
    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    public void addApplicationLifecycleCallbacks(@NonNull ApplicationLifecycleCallbacks callbacks) {
        // contains compares with equals, so registering the same callback twice still invokes it
        // once.
        if(this.callbacks.contains(callbacks))
            return;

        this.callbacks.add(callbacks);
    }


    public void removeApplicationLifeCycleCallbacks(@NonNull ApplicationLifecycleCallbacks callbacks) {
        this.callbacks.remove((callbacks));
    }

    void onCreateApplication(Application application) {
        // Iterating a copy lets a callback add or remove callbacks during dispatch without a
        // ConcurrentModificationException; such changes take effect only on a later dispatch.
        List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>(this.callbacks);

        for(ApplicationLifecycleCallbacks callback: callbacks) {
            ToyLog.dd("callback class name : " + callback.getClass().getName());
            callback.onCreate(application);
        }
        callbacks.clear();
    }

    public interface ApplicationLifecycleCallbacks {
        void onCreate(Application application);
    }
}
