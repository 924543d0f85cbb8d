/*
 * Package-private callback that receives time synchronization data as a raw string.
 */
package com.callalin.nexonanalyticssdk;

interface NxTimeSyncCallback {
    void setUpTimeSyncInfo(String data);
}
