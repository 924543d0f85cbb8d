/*
 * Package-private callback that receives configuration setup data as a raw string.
 */
package com.callalin.nexonanalyticssdk;

interface NxConfigurationSetupCallback {
    void setupConfigurationInfo(String data);
}
