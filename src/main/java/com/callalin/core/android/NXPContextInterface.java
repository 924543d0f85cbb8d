/*
 * Supplies the application and base contexts; either may be null.
 */
package com.callalin.core.android;

import android.content.Context;
import android.support.annotation.Nullable;

public interface NXPContextInterface {
    @Nullable
    Context getApplicationContext();
    @Nullable
    Context getBaseContext();
}
