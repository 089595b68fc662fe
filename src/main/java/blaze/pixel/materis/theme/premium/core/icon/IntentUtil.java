package blaze.pixel.materis.theme.premium.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

/**
 * Designed to deliver selected shortcut resource back in the pick shortcut intent
 *
 * "The convention for a pick shortcut activity goes that the app should construct and return an Intent object that represents the shortcut, with a
 * resource name and a resource id in the extras."
 */

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Finishes the activity with RESULT_OK. icon must be a resource id in this package, or
     * getResourceName throws Resources.NotFoundException.
     */
    public static void endWithIcon(Activity activity, Integer icon) {
        Log.i(TAG, "endWithIcon");
        Log.i(TAG, activity.getComponentName().toString());
        final Intent intent = new Intent();

        // decodeResource returns null for drawables that are not bitmaps, in which case the "icon"
        // extra holds null.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), icon);
        intent.putExtra("icon", bitmap);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, icon)); //this is the actual resource it returns
        intent.putExtra("org.adw.launcher.docks.PACKAGE_NAME", activity.getPackageName());
        intent.putExtra("org.adw.launcher.docks.RESOURCE_NAME", activity.getResources().getResourceName(icon));
        intent.setData(Uri.parse(String.format("android.resource://%s/%s", activity.getPackageName(), icon)));

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
