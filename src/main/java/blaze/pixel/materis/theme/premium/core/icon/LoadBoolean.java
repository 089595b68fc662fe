package blaze.pixel.materis.theme.premium.core.icon;

import android.util.Log;

/**
 * Class created to keep boolean active or set global values
 */

public class LoadBoolean {
    /**
     * Process-wide static flag. AsyncTaskIcons.onPostExecute sets it true once all icon lists are
     * stored in IconLoad.
     */
    public static boolean getValue() {
        return boolValue;
    }

    public static void setValue(boolean boolValue) {
        Log.i(TAG, "setValue");
        LoadBoolean.boolValue = boolValue;
        Log.v("", "" + LoadBoolean.boolValue);
    }

    public static boolean boolValue;



    static final String TAG = "LoadBoolean";

}
