package com.lanlevel.bhgrts.adk;

/**
 * Wrapper class for AndroidManifest.xml resources.
 */
public final class Manifest {
    public static final class permission {
        /**
         * When using Google Cloud Messaging, applications can prevent other Android applications
         * installed on the device from receiving the intent sent by the application's registration
         * ID by defining this permission and checking that the broadcasts are sent are received with
         * this permission.
         */
        public static final String C2D_MESSAGE = "com.lanlevel.bhgrts.adk.permission.C2D_MESSAGE";
    }
}
