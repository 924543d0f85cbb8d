/*
 * Connects the Application's startup calls to the library's singletons and then serves the
 * application and base contexts back to them. onAttachBaseContext records the base context, sets
 * up logcat logging and forces a few classes to load. onCreate records the application,
 * initializes the config, preference, session and request singletons in that order, then
 * dispatches the registered lifecycle callbacks. Both contexts are held weakly, so the getters
 * return null when nothing was set or the object was collected.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.session.NXToySessionManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class NXPApplicationManager implements NXPContextInterface {

    /**
     * Set only by onCreate, so getApplication returns null before onCreate has run.
     */
    private WeakReference<Application> weakApplication;
    /**
     * Set only when a non-null base context is passed; a null argument keeps any earlier
     * reference.
     */
    private WeakReference<Context> weakBaseContext;

    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }

    public static NXPApplicationManager getInstance() {
        return Singleton.instance;
    }

    private NXPApplicationManager() {
    }

    public void onAttachBaseContext(@NonNull Application application) {
        // Through this overload no base context is recorded, so getBaseContext stays null unless
        // an earlier call supplied one.
        onAttachBaseContext(application, null);
    }

    public void onAttachBaseContext(@NonNull Application application, @Nullable Context baseContext) {
        if(baseContext != null) {
            weakBaseContext = new WeakReference<>(baseContext);
        }

        ToyLog.setupLogcatLogger(application.getPackageManager());

        loadClasses();
    }

    public void onCreate(@NonNull Application application) {
        // The reference is replaced only for a different Application instance, and the old wrapper
        // is cleared first.
        if(weakApplication == null || weakApplication.get() != application) {
            if(weakApplication != null)
                weakApplication.clear();

            weakApplication = new WeakReference<>(application);
        }

        initialize(application);

        // Callbacks run only after initialize returns, so they see the config, preference, session
        // and request singletons already initialized.
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
    }

    private void initialize(Application application) {
        Context appContext = application.getApplicationContext();

        // The config manager receives this object as its NXPContextInterface and reads contexts
        // through the getters below.
        NXPApplicationConfigManager.getInstance().initialize(this);
        NXToyCommonPreferenceController.getInstance().initialize(appContext);
        NXToySessionManager.getInstance().initialize(appContext);
        NXToyRequestPostman.getInstance().initialize(appContext);
    }

    // Loads optional classes if present so their static initializers run
    private void loadClasses() {
        List<String> classNameStringList = Arrays.asList(new String[] {
                "com.callalin.platform.test_support.NXPTestHelper"
                        , "kr.co.callalin.npaccount.stats.NXLog"
                        , "com.callalin.platform.auth.NXPVKontakte"
                        , NXPActivityLifecycleCallbackManager.class.getName()
        });

        for(String className : classNameStringList) {
            try {
                // ClassNotFoundException and other exceptions are ignored, so a class absent from
                // the build does not stop startup.
                Class.forName(className);
            } catch(Exception e) {

            }
        }
    }

    @Nullable
    public Application getApplication() {
        ToyLog.dd("NXPApplicationManager.getApplication() " + weakApplication);
        // Null before onCreate or once the Application has been collected.
        return weakApplication == null? null : weakApplication.get();
    }

    @Nullable
    @Override
    public Context getApplicationContext() {
        Application application = getApplication();
        if(application == null) {
            ToyLog.dd("application is null in getApplicationContext()");
            return null;
        }

        // A null context is only logged, then still returned.
        Context applicationContext = application.getApplicationContext();
        if(applicationContext == null) {
            ToyLog.dd("applicationContext is null in getApplicationContext()");
        }

        return applicationContext;
    }

    @Nullable
    @Override
    public Context getBaseContext() {
        ToyLog.dd("NXPApplicationManager.getBaseContext() " + weakBaseContext);
        // Null when no base context was ever supplied.
        if(weakBaseContext == null)
            return null;

        Context baseContext = weakBaseContext.get();
        if(baseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
        }

        return baseContext;
    }
}
