package blaze.pixel.materis.theme.premium.core.icon;

import android.util.Log;

/**
 * Class created to keep boolean active or set global values
 */

public class ClickBoolean {
    /**
     * Process-wide static flag. Every caller shares one value, which starts as false when the
     * class loads.
     */
    public static boolean getValue() {
        return boolValue;
    }

    public static void setValue(boolean boolValue) {
        Log.i(TAG, "setValue");
        ClickBoolean.boolValue = boolValue;
        Log.v("", "" + ClickBoolean.boolValue);
    }

    public static boolean boolValue;

    static final String TAG = "ClickBoolean";

}
