/*
 * Holds six static lists of drawable resource ids, one per icon category, for the icon picker.
 * loadIconCategories creates an AsyncTaskIcons, gives it the context and executes it; the task
 * resolves each category's names in the background, passes each list to the matching setter here,
 * and then sets LoadBoolean to true. A getter returns null until the task has stored that
 * category's list. The setters keep the list object they are given rather than a copy.
 */
package blaze.pixel.materis.theme.premium.core.icon;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Container class to Load theme icon images that will be used for Icon Picker
 */

public class IconLoad {


    /**
     * Refers to the most recently started task; each call to loadIconCategories replaces it with a
     * new one.
     */
    public static AsyncTaskIcons aTaskIcons;


    public IconLoad() {

    }

    public static void loadIconCategories(Context context) {
        Log.i(TAG, "loadIconCategories");

        // updateActivity must run before execute, because doInBackground reads the context at once
        // and would fail on a null context otherwise.
        aTaskIcons = new AsyncTaskIcons();

        aTaskIcons.updateActivity(context);
        aTaskIcons.execute();
    }

    /**
     * Called from the task's background thread, one setter per category, in the order the task
     * processes them.
     */
    public static void setIconsNew(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsNew");
        mThumbsNew = values;
    }

    public static void setIconsApps(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsApps");
        mThumbsApps = values;
    }

    public static void setIconsGames(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsGames");
        mThumbsGames = values;
    }

    public static void setIconsGoogle(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsGoogle");
        mThumbsGoogle = values;
    }

    public static void setIconsSystem(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsSystem");
        mThumbsSystem = values;
    }

    public static void setIconsMisc(ArrayList<Integer> values) {
        Log.i(TAG, "setIconsMisc");
        mThumbsMisc = values;
    }

    /**
     * Returns null if called before the task has reached this category.
     */
    public static ArrayList<Integer> getIconsNew() {
        Log.i(TAG, "getIconsNew");
        return mThumbsNew;
    }

    public static ArrayList<Integer> getIconsApps() {
        Log.i(TAG, "getIconsApps");
        return mThumbsApps;
    }

    public static ArrayList<Integer> getIconsGames() {
        Log.i(TAG, "getIconsGames");
        return mThumbsGames;
    }

    public static ArrayList<Integer> getIconsGoogle() {
        Log.i(TAG, "getIconsGoogle");
        return mThumbsGoogle;
    }

    public static ArrayList<Integer> getIconsSystem() {
        Log.i(TAG, "getIconsSystem");
        return mThumbsSystem;
    }

    public static ArrayList<Integer> getIconsMisc() {
        Log.i(TAG, "getIconsMisc");
        return mThumbsMisc;
    }

    private static ArrayList<Integer> mThumbsApps;
    private static ArrayList<Integer> mThumbsGames;
    private static ArrayList<Integer> mThumbsNew;
    private static ArrayList<Integer> mThumbsSystem;
    private static ArrayList<Integer> mThumbsGoogle;
    private static ArrayList<Integer> mThumbsMisc;

    private static final String TAG = "IconLoad";
}
