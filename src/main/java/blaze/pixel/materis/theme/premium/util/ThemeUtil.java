package blaze.pixel.materis.theme.premium.util;

import android.content.Context;

import blaze.pixel.materis.theme.premium.R;

/**
 * Build-time choices of the theme, read from bool resources.
 */
public class ThemeUtil {

    public static boolean getSimpleApply(Context context) {
        return context.getResources().getBoolean(R.bool.simple_apply);
    }

    public static boolean getHomeActions(Context context) {
        return context.getResources().getBoolean(R.bool.home_actions);
    }
}
