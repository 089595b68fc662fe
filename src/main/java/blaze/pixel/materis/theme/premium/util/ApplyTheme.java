/*
 * Stores the chosen theme as an int in default shared preferences and applies the matching light
 * or dark style to activities. An unset value reads as 0, which is light.
 */
package blaze.pixel.materis.theme.premium.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import blaze.pixel.materis.theme.premium.R;

/**
 * The stored theme config: 0 is light, any other value dark.
 */
public class ApplyTheme {

    private static final String KEY_THEME = "config_theme";

    public static void setConfigTheme(Context context, int theme) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following getConfigTheme already sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_THEME, theme).apply();
    }

    public static int getConfigTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_THEME, 0);
    }

    public static int getTheme(Context context) {
        return getConfigTheme(context);
    }

    /**
     * Must run before super.onCreate.
     */
    public static void applyThemeMain(Activity activity) {
        // Any non-zero value, not only 1, selects the dark style.
        activity.setTheme(getConfigTheme(activity) == 0 ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    public static void applyThemeMuzei(Activity activity) {
        applyThemeMain(activity);
    }
}
