/*
 * Holds one log entry, a level and a message, which are set once through the constructor and only
 * read back through the getters.
 */
package com.callalin.core.log.model;

import com.callalin.core.log.constant.NXToyLogLevel;

public class NXToyLog
{
    private NXToyLogLevel logLevel;
    private String log;

    public NXToyLog(NXToyLogLevel logLevel, String log)
    {
        this.log = log;
        this.logLevel = logLevel;
    }

    //Getter
    public String getLog(){
        return log;
    }

    public NXToyLogLevel getLogLevel() {
        return logLevel;
    }
}
