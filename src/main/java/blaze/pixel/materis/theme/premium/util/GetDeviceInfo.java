/*
 * Maps the screen's density scale to a standard bucket name, rounding down to the nearest bucket.
 */
package blaze.pixel.materis.theme.premium.util;

import android.content.Context;

public class GetDeviceInfo {

    /**
     * The screen's density bucket: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi.
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Checked from largest down, so each density falls into the highest bucket it reaches:
        // 2.625 gives xhdpi, 0.75 gives ldpi.
        if (density >= 4.0f) {
            return "xxxhdpi";
        }
        if (density >= 3.0f) {
            return "xxhdpi";
        }
        if (density >= 2.0f) {
            return "xhdpi";
        }
        if (density >= 1.5f) {
            return "hdpi";
        }
        if (density >= 1.0f) {
            return "mdpi";
        }
        return "ldpi";
    }
}
