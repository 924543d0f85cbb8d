/*
 * Guard checks run before store calls, and each one either returns quietly or throws. A null
 * argument throws NullPointerException. An uninitialized store, or a manifest lacking the internet
 * or billing permission, throws NexonStoreException.
 */
package com.callalin.platform.store.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.NexonStoreException;

import java.util.Arrays;

public final class Validate {

    /**
     * Billing permission name checked against the manifest; it is a plain string because
     * Manifest.permission has no constant for it.
     */
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, Manifest.permission.INTERNET);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    public static void isInitialized() {
        if (!NexonStore.isInitialized()) {
            throw new NexonStoreException("The NexonStore has not been initialized. Call NexonStore.initialize() first.");
        }
    }

    // INTERNET, BILLING 은 설치 시 주어지는 권한이므로 AndroidManifest.xml 에 선언되었는지 본다
    private static void hasPermission(Context context, String permission) {
        notNull(context, "context");
        // Stays null if the package lookup fails, which is then reported the same way as a missing
        // permission.
        String[] requested = null;
        try {
            requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A null list, as for an app that declares no permissions, also throws.
        if (requested == null || !Arrays.asList(requested).contains(permission)) {
            throw new NexonStoreException("No permission " + permission + " granted for the app, please add <uses-permission android:name=\""
                    + permission + "\" /> to your AndroidManifest.xml.");
        }
    }
}
