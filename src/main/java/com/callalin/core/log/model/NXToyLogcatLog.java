/*
 * Adds a tag string to the level-and-message log entry; the tag is fixed when the object is built
 * and read through its own getter.
 */
package com.callalin.core.log.model;

import com.callalin.core.log.constant.NXToyLogLevel;

public class NXToyLogcatLog extends NXToyLog
{
    private String tag;

    public NXToyLogcatLog(NXToyLogLevel logLevel, String log, String tag)
    {
        super(logLevel, log);
        this.tag = tag;
    }

    //Getter
    public String getTag() {
        return tag;
    }
}
