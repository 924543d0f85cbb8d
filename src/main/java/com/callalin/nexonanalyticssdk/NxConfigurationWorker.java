/*
 * A Runnable that requests the configuration for the current service id and passes a non-empty
 * reply to the setup callback. A null or empty reply leaves the callback uncalled, and so does any
 * exception, which is only logged.
 */
package com.callalin.nexonanalyticssdk;

import java.util.Map;

/**
 * Reads the log server, config server and periods from the configuration server.
 */
class NxConfigurationWorker implements Runnable {
    private NxConfigurationSetupCallback configurationSetupCallback;
    private String configURLFormat = "%s://%s/v2/configurations/na_configuration?key-path=%s";
    private String protocol = "https";
    private String domain = "timesync.host.example";

    public NxConfigurationWorker(NxConfigurationSetupCallback configurationSetupCallback) {
        this.configurationSetupCallback = configurationSetupCallback;
    }

    public void setDomain(String domainURL) {
        this.domain = domainURL.replace("http://", "").replace("https://", "");
    }

    public void setProtocol(String protocol) {
        // Any value other than http or https is ignored, and the previous protocol stays.
        if (protocol.equals("http") || protocol.equals("https")) {
            this.protocol = protocol;
        }
    }

    public void run() {
        Map<String, Object> gameClientinfo = NxLogInfo.getInstance().getGameClientInfo();
        try {
            String configInfo = NxNetwork.getInstance().getInfo(String.format(this.configURLFormat, this.protocol, this.domain, gameClientinfo.get(NxLogInfo.KEY_SERVICE_ID)));
            if (configInfo != null && !configInfo.isEmpty()) {
                this.configurationSetupCallback.setupConfigurationInfo(configInfo);
            }
        } catch (Exception e) {
            NxLogcat.e("Error : " + e.getMessage());
        }
    }
}
