/*
 * Reads and writes two values in the app's default SharedPreferences through static helpers that
 * share no other state: a licence flag that reads as false until it is set, and a wallpaper column
 * count that reads as 2 until it is set.
 */
package blaze.pixel.materis.theme.premium.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stored user settings: the licence result and the wallpaper column count.
 */
public class PrefHelper {

    private static final String KEY_LICENSE = "config_license";
    private static final String KEY_COLUMNS = "config_columns";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Boolean getConfigLicense(Context context) {
        return prefs(context).getBoolean(KEY_LICENSE, false);
    }

    public static void setConfigLicense(Context context, boolean licensed) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getConfigLicense call right after this already sees the new value.
        prefs(context).edit().putBoolean(KEY_LICENSE, licensed).apply();
    }

    public static int getConfigColumns(Context context) {
        return prefs(context).getInt(KEY_COLUMNS, 2);
    }

    public static void setConfigColumns(Context context, int columns) {
        prefs(context).edit().putInt(KEY_COLUMNS, columns).apply();
    }
}
