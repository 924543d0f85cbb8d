package com.lanlevel.bhgrts.adk.resources;

/**
 * Wrapper class for R.java resources.
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int notif_icon = com.lanlevel.bhgrts.adk.R.drawable.notif_icon;
        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = com.lanlevel.bhgrts.adk.R.string.app_name;
        public static final int default_web_client_id = com.lanlevel.bhgrts.adk.R.string.default_web_client_id;
        public static final int facebook_app_id = com.lanlevel.bhgrts.adk.R.string.facebook_app_id;
        public static final int firebase_database_url = com.lanlevel.bhgrts.adk.R.string.firebase_database_url;
        public static final int gcm_defaultSenderId = com.lanlevel.bhgrts.adk.R.string.gcm_defaultSenderId;
        public static final int google_api_key = com.lanlevel.bhgrts.adk.R.string.google_api_key;
        public static final int google_app_id = com.lanlevel.bhgrts.adk.R.string.google_app_id;
        public static final int google_storage_bucket = com.lanlevel.bhgrts.adk.R.string.google_storage_bucket;
        public static final int hello_world = com.lanlevel.bhgrts.adk.R.string.hello_world;
        public static final int menu_settings = com.lanlevel.bhgrts.adk.R.string.menu_settings;


        private string() {
        }
    }

}
