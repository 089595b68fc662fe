package blaze.pixel.materis.theme.premium.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class ChangeLogUtil {

    private static final String KEY_VERSION = "version_code";

    /**
     * Returns 0 when the installed version differs from the stored one, and stores it; 1 when they
     * match.
     */
    public static int checkBuild(Context context, SharedPreferences prefs) {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (prefs.getInt(KEY_VERSION, -1) == installed) {
            return 1;
        }
        prefs.edit().putInt(KEY_VERSION, installed).apply();
        return 0;
    }
}
