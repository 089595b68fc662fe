/*
 * Keeps two process-wide static flags, wallpaperAction and wallBackPressed, that other code sets
 * and reads through logging setters. Both start false, and setWallBackPressed also logs the new
 * value at verbose level.
 */
package blaze.pixel.materis.theme.premium.core.wallpaper;

import android.util.Log;

public class WallpaperBoolean {

	public static boolean wallpaperAction;
	public static boolean getWallpaperAction() {
		return wallpaperAction;
	}
	static final String TAG= "WallpaperBoolean";
	public static void setWallpaperAction(boolean value) {
		Log.i(TAG, "setWallpaperAction");
		wallpaperAction = value;
	}

	public static boolean wallBackPressed;
	public static boolean getWallBackPressed() {
		return wallBackPressed;
	}
	public static void setWallBackPressed(boolean value) {
		Log.i(TAG, "setValue");
		wallBackPressed = value;
		Log.v("",""+wallBackPressed);
	}

}
