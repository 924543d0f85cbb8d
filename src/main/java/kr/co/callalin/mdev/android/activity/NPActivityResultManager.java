/*
 * Routes activity results to one-shot callbacks keyed by request code, through one lazily created
 * shared instance. A caller registers a callback under a request code, and when the result for
 * that code reaches onActivityResult, the callback is taken out of the map and invoked, so each
 * registration fires at most once. When the finalizer's finalize runs it clears the instance, so a
 * later getInstance call builds a new manager with an empty map.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import com.callalin.core.log.ToyLog;
import com.callalin.platform.NXPFinalizer;

import java.util.concurrent.ConcurrentHashMap;

public class NPActivityResultManager {

    /**
     * Volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * manager to other threads.
     */
    private static volatile NPActivityResultManager instance = null;

    private ConcurrentHashMap<Integer, ActivityResultCallback> activityResultCallbacks;

    public static interface ActivityResultCallback {
        void onActivityResult(int requestCode, int responseCode, Intent data);
    }

    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    public static NPActivityResultManager getInstance() {

        // The outer check skips locking once the instance exists; the inner check under the lock
        // keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (NPActivityResultManager.class) {
                if (instance == null) {
                    instance = new NPActivityResultManager();
                }
            }
        }
        return instance;
    }

    private NPActivityResultManager() {
        activityResultCallbacks = new ConcurrentHashMap<>();
    }

    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {

        // A null callback is ignored, so any callback already registered under this code stays in
        // place.
        if (callback == null)
            return;

        // Registering a code that is already present replaces the earlier callback, and only the
        // latest one will be called.
        activityResultCallbacks.put(requestCode, callback);
    }


    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The callback is removed rather than read, so a repeated result for the same code finds
        // nothing; an unknown code only logs a null callback.
        ActivityResultCallback callback = activityResultCallbacks.remove(requestCode);
        ToyLog.d("onActivityResult requestCode :" + requestCode + "  callback :" + callback);
        if (callback != null)
            callback.onActivityResult(requestCode, responseCode, data);
    }
}
