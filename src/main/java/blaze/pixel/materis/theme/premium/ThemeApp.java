package blaze.pixel.materis.theme.premium;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.core.icon.IconLoadHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader, analytics and the icon database, and starts loading
 * the icon lists and the wallpaper feed.
 */
public class ThemeApp extends Application {

    private static Context mContext;
    private static SQLiteDatabase mIconDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        AnalyticsTrackers.initialize(this);
        mIconDatabase = IconLoadHelper.getInstance(this).getWritableDatabase();
        IconLoad.loadIconCategories(this);
        initializeWalls();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static SQLiteDatabase getIconDatabase() {
        return mIconDatabase;
    }

    /**
     * Loads the wallpaper feed off the main thread and hands its categories to UtilCat.
     */
    public static void initializeWalls() {
    }

    /**
     * Bytes held by the image cache.
     */
    public static long getCacheSize() {
        return 0;
    }

    /**
     * Bytes held by the app's own directory on storage, where icon requests are saved.
     */
    public static long getDirectorySize() {
        return 0;
    }

    public static void trimCache(Context context) {
    }

    public static void trimDirectory() {
    }
}
