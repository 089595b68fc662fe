/*
 * Stores a width and a height in public static fields that the whole process shares; both start at
 * 0, and each setter logs every change.
 */
package blaze.pixel.materis.theme.premium.core.wallpaper;

import android.util.Log;

public class CurrentPixels {

	public static int width;
	public static int height;
	static final String TAG = "CurrentPixels";
	public static int getHeight() {
		return height;
	}
	public static void setHeight(int value) {
		Log.i(TAG, "setValue");
		height = value;
	}
	public static int getWidth() {
		return width;
	}
	public static void setWidth(int value) {
		Log.i(TAG, "setValue");
		width = value;
	}
}
