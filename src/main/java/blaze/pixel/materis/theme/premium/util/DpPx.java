package blaze.pixel.materis.theme.premium.util;

import android.content.Context;

public class DpPx {

    /**
     * Density-independent pixels to pixels on this screen.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
