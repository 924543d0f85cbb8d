// Stand-in for Google Play services' AdvertisingIdClient (not served on Maven Central):
// keeps one advertising id per device, made on the first ask, in the device's own preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Works on any thread; the real client throws IllegalStateException when called on the
        // main thread.
        SharedPreferences device = context.getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = device.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                device.edit().putString("adid", id).commit();
            }
            // Limit-ad-tracking is always false here, unlike the device setting the real client
            // reports.
            return new Info(id, false);
        }
    }
}
