/*
 * Converts dp to pixels and loads drawables from the app's assets.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.callalin.core.log.ToyLog;

import java.io.IOException;
import java.io.InputStream;

public class NXGraphicUtil {

    public static int dipToPix(Context context, double dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 1.5 is 15.5 and becomes 15, while 3 dp is 4.5 + 0.5 = 5.0 and becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * assets 의 이미지 파일, 없으면 null
     */
    public static Drawable getImageByFile(Context context, String assetPath) {
        // try-with-resources closes the asset stream on both the return path and the exception
        // path.
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            return Drawable.createFromStream(inputStream, assetPath);
        } catch (IOException e) {
            ToyLog.d("no image file : " + assetPath);
            return null;
        }
    }
}
