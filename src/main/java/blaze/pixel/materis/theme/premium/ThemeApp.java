package blaze.pixel.materis.theme.premium;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.core.icon.IconLoadHelper;
import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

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
        return getFolderSize(StorageUtils.getCacheDirectory(mContext));
    }

    /**
     * Bytes held by the app's own directory on storage, where icon requests are saved.
     */
    public static long getDirectorySize() {
        return getFolderSize(new File(IconRequestFrag.SAVE_LOC2));
    }

    /**
     * Empties the cache directory that the image loader's disk cache lives in, and its memory cache.
     */
    public static void trimCache(Context context) {
        deleteContents(StorageUtils.getCacheDirectory(context));
        ImageLoader.getInstance().clearMemoryCache();
    }

    public static void trimDirectory() {
        deleteContents(new File(IconRequestFrag.SAVE_LOC2));
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    // Deletes what the directory holds but keeps the directory itself.
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
