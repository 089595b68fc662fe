package blaze.pixel.materis.theme.premium.util;

import android.content.Context;
import android.util.TypedValue;

public class Colors {

    /**
     * The colour that the context's theme gives the attribute attr.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
