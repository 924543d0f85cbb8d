package com.callalin.nexonanalyticssdk;

import java.util.Map;

/**
 * A log the game builds itself: its type name and body.
 */
public interface INxLog
{
    String getTypeName();

    Map getNxLogBody();
}
