/*
 * Runs once per process at startup. It sets up the shared image loader with memory and disk
 * caching, the analytics trackers, the writable icon database and the icon category load. It then
 * fetches the wallpaper feed on a background thread and hands the parsed categories to UtilCat on
 * the main thread. Static getters expose the context and database to other classes, and static
 * helpers measure and empty the image cache and the request directory by walking them recursively.
 */
package blaze.pixel.materis.theme.premium;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.core.icon.IconLoadHelper;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeCategory;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeWallpaper;
import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;
import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The application: sets up the image loader, analytics and the icon database, and starts loading
 * the icon lists and the wallpaper feed.
 */
public class ThemeApp extends Application {

    /**
     * Set in onCreate; the static getters return null until that has run.
     */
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
        // The loader must be initialised before any displayImage call, such as
        // WallpaperFullActivity's. The options built above become the default for requests that
        // pass none of their own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        // Must come before any AnalyticsTrackers.getInstance call, which throws otherwise.
        AnalyticsTrackers.initialize(this);
        mIconDatabase = IconLoadHelper.getInstance(this).getWritableDatabase();
        IconLoad.loadIconCategories(this);
        // Runs last because it reads mContext, which is set at the top of onCreate.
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
        // The URL is read on the calling thread; only the download and parse run on the new
        // thread.
        final String address = mContext.getString(R.string.wallpaper_feed_url);
        // Bound to the main looper, so a Runnable posted from the worker thread runs on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole feed is parsed before anything is posted, so UtilCat receives
                    // either the complete list or nothing.
                    final ArrayList<NodeCategory> categories = readWalls(address);
                    // The screens read UtilCat on the main thread, so it is filled there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            UtilCat.setValue(categories);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // UtilCat stays as it was; the wallpaper page then offers a retry.
                    Log.i("ThemeApp", "Wallpaper feed not loaded: " + e);
                }
            }
        }).start();
    }

    /**
     * Reads the JSON feed {"categories": [{"name", "wallpapers": [{"name", "author", "url",
     * "thumbUrl"}]}]}.
     */
    private static ArrayList<NodeCategory> readWalls(String address) throws IOException, JSONException {
        // readLine drops line breaks. JSON allows a line break only as whitespace between tokens,
        // so the joined text still parses.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } finally {
            // Runs whether or not reading throws, so a failed read still releases the connection.
            connection.disconnect();
        }

        ArrayList<NodeCategory> categories = new ArrayList<>();
        // getJSONArray and getString throw JSONException when a key is missing, so one incomplete
        // entry anywhere drops the whole feed rather than just that wallpaper.
        JSONArray cats = new JSONObject(text.toString()).getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            NodeCategory category = new NodeCategory();
            category.name = cat.getString("name");
            category.wallpaperList = new ArrayList<>();
            JSONArray walls = cat.getJSONArray("wallpapers");
            for (int j = 0; j < walls.length(); j++) {
                JSONObject wall = walls.getJSONObject(j);
                NodeWallpaper wallpaper = new NodeWallpaper();
                wallpaper.name = wall.getString("name");
                wallpaper.author = wall.getString("author");
                wallpaper.url = wall.getString("url");
                wallpaper.thumbUrl = wall.getString("thumbUrl");
                category.wallpaperList.add(wallpaper);
            }
            categories.add(category);
        }
        return categories;
    }

    /**
     * Bytes held by the image cache.
     */
    public static long getCacheSize() {
        // Measures the directory that StorageUtils reports as the loader's cache location for this
        // context.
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
        // Removes everything saved under the request directory, including earlier request zips,
        // but keeps the directory itself.
        deleteContents(new File(IconRequestFrag.SAVE_LOC2));
    }

    /**
     * Sums file lengths recursively. Directory entries add nothing, and listFiles gives null for a
     * missing or unreadable directory, which counts as 0. Example: a 10-byte file plus a subfolder
     * holding 5 bytes gives 15.
     */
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
                // Subdirectories are emptied first because File.delete removes a directory only
                // when it is empty.
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
