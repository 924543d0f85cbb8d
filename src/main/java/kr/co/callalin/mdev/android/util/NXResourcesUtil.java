/*
 * Thin wrappers over the Context getters for drawables, colors and color state lists, which
 * resolve against the context's theme. Context.getDrawable needs API 21, and getColor and
 * getColorStateList need API 23.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class NXResourcesUtil {

    public static Drawable getDrawableByResId(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static int getColorByResId(Context context, int resId) {
        return context.getColor(resId);
    }

    public static ColorStateList getColorStateListByResId(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
