/*
 * Holds the loaded wallpaper categories in static fields and builds from them a parallel list of
 * tiles, one per category, each pairing the category's name with its first wallpaper's thumbnail
 * URL. getWallCats stays null until setValue has run.
 */
package blaze.pixel.materis.theme.premium.core.wallpaper;

import android.util.Log;

import blaze.pixel.materis.theme.premium.fragment.adapters.WallListCatItems;

import java.util.ArrayList;
import java.util.List;

public class UtilCat {

	public static ArrayList<NodeCategory> mDataCat;
    public static List<WallListCatItems> mDataCats;
	static final String TAG = "UtilCat";
	public static ArrayList<NodeCategory> getValue() {
		return mDataCat;
	}
	public static void setValue(ArrayList<NodeCategory> categories) {
        Log.i(TAG, "setValue");
		mDataCat = categories;
        mDataCats = new ArrayList<>();
		// Every category needs a non-empty wallpaperList, or get(0) throws; each call replaces
		// mDataCats with a fresh list.
		for (int i = 0; i < mDataCat.size(); i++) {
			WallListCatItems wall = new WallListCatItems(mDataCat.get(i).name,
					mDataCat.get(i).wallpaperList.get(0).thumbUrl);
			mDataCats.add(wall);
            Log.i(TAG, mDataCat.get(i).name);
            Log.i(TAG, mDataCat.get(i).wallpaperList.get(0).thumbUrl);
		}
	}


    public static List<WallListCatItems> getWallCats() {
        return mDataCats;
    }
}
