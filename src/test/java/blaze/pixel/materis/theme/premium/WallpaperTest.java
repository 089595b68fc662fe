/*
 * Exercises the wallpaper feed end to end. A local HTTP server on port 8617 serves files from
 * stubs/wallpapers, the app loads the category feed into UtilCat's static fields, and the tests
 * drive the list, column choice, apply, full view, retry and no-connection flows through
 * MainActivity. Loads run on real threads, so tests wait with waitFor, which idles the main looper
 * and sleeps until a condition holds. The static feedDown flag lets a test switch the server to
 * 503 answers partway through. Each test starts only after the feed has loaded with "Solids"
 * first, and reset clears UtilCat's data, feedDown and the captured wallpaper so no state carries
 * into the next test.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;
import blaze.pixel.materis.theme.premium.fragment.WallpaperFrag;
import blaze.pixel.materis.theme.premium.util.PrefHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.SystemWallpaper.class)
public class WallpaperTest {

    /**
     * Robolectric 4.18.1's ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (SDK 36), which SDK 35 lacks, so WallpaperManager fails to load; this one keeps the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper {
        /**
         * This field is static so the test can read what the app's WallpaperManager instance was
         * given. It is cleared after each test.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    /**
     * One server is shared by every test in the class; it is started before the first test and
     * stopped after the last.
     */
    private static HttpServer server;
    /**
     * The field is volatile because the server's handler thread reads it while the test thread
     * writes it.
     */
    private static volatile boolean feedDown;

    /** Serves stubs/wallpapers on the feed's port, as the README's python3 -m http.server does. */
    @BeforeClass
    public static void serve() throws Exception {
        // Binds only the loopback address on the feed's port with the default backlog. If the port
        // is taken, create throws and the whole class fails in setup.
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 8617), 0);
        server.createContext("/", ex -> {
            // The request path is appended to stubs/wallpapers relative to the working directory,
            // so a request for /x.png reads stubs/wallpapers/x.png. When feedDown is set, no file
            // is read.
            byte[] body = feedDown ? null : Files.readAllBytes(Paths.get("stubs/wallpapers" + ex.getRequestURI().getPath()));
            // A length of -1 tells HttpServer that there is no body, which suits the 503 case; a
            // length of 0 would instead start a chunked body.
            ex.sendResponseHeaders(feedDown ? 503 : 200, feedDown ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client sees the complete body.
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void unserve() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /** ThemeApp.onCreate has started the feed load; let it land so no load is in flight. */
    @Before
    public void feedLoaded() {
        // Checking the first category's name confirms that the data came from the local server's
        // feed.
        waitFor(() -> UtilCat.getValue() != null);
        assertEquals("Solids", UtilCat.getValue().get(0).name);
    }

    @After
    public void reset() {
        // Both static feed fields are nulled so one test's data cannot satisfy the next test's
        // feedLoaded wait.
        UtilCat.mDataCat = null;
        UtilCat.mDataCats = null;
        feedDown = false;
        SystemWallpaper.wallpaper = null;
    }

    @Test
    public void listShowsFirstCategoryWithThumbnailsAndNames() {
        MainActivity a = openWalls();
        assertEquals("Wallpapers", a.mActionBar.getTitle().toString());
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The first category has two items, Blue and Green, and by default they are shown in a
        // two-column grid.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        for (String name : new String[]{"Blue", "Green"}) {
            // Blue is expected at position 0 and Green at 1. The row helper waits until each
            // holder is bound with its name, then this waits until the thumbnail drawable is set.
            ImageView image = row(a, name.equals("Blue") ? 0 : 1, name).findViewById(R.id.wall_image);
            waitFor(() -> image.getDrawable() != null);
        }
    }

    @Test
    public void columnsDialogSwitchesColumnsAndKeepsChoice() {
        MainActivity a = openWalls();
        // Index 0 of the columns dialog gives a non-grid layout and index 2 gives three spans. The
        // choice must be saved in PrefHelper and must still apply on a freshly opened list.
        chooseColumns(a, 0);
        RecyclerView.LayoutManager lm = ((RecyclerView) a.findViewById(R.id.recycler_view)).getLayoutManager();
        assertFalse(lm instanceof GridLayoutManager);
        chooseColumns(a, 2);
        assertEquals(3, spans(a));
        assertEquals(3, PrefHelper.getConfigColumns(a));
        assertEquals(3, spans(openWalls()));
    }

    @Test
    public void applyButtonSetsDownloadedImageAsWallpaper() {
        MainActivity a = openWalls();
        row(a, 0, "Blue").findViewById(R.id.apply).performClick();
        // Apply finishes on other threads. Success is detected by finding the confirmation text
        // anywhere in the window's view tree.
        waitFor(() -> shows(a.getWindow().getDecorView(), "Wallpaper Blue has been applied"));
        Bitmap set = SystemWallpaper.wallpaper;
        assertEquals(96, set.getWidth()); // the full image, not the 48 px thumbnail
        // The pixel read is the centre of the 96-pixel-wide image.
        assertEquals(0xFF1E88E5, set.getPixel(48, 48));
    }

    @Test
    public void cancelledOrFailedDownloadSetsNoWallpaper() throws Exception {
        // Clearing both image caches forces each apply to download, so the cancel and failure
        // paths go over the network instead of hitting a cache.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        MainActivity a = openWalls();
        row(a, 0, "Blue").findViewById(R.id.apply).performClick();
        MaterialDialog blue = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancels Blue's progress dialog. The 500 ms real sleep gives the cancelled download time
        // to settle before the server is switched to 503 for Green.
        blue.getActionButton(DialogAction.NEGATIVE).performClick();
        Thread.sleep(500);
        feedDown = true;
        row(a, 1, "Green").findViewById(R.id.apply).performClick();
        MaterialDialog green = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> shows(a.getWindow().getDecorView(), "Wallpaper Green could not be downloaded"));
        // The failed download must close Green's dialog, and because Blue was cancelled, no bitmap
        // may have been set.
        assertFalse(green.isShowing());
        assertFalse(shows(a.getWindow().getDecorView(), "Wallpaper Blue has been applied"));
        assertNull(SystemWallpaper.wallpaper);
    }

    @Test
    public void tappingWallpaperOpensFullView() {
        MainActivity a = openWalls();
        // Clicking the row itself, not its apply button, must start WallpaperFullActivity. The
        // activity is then built from the recorded intent, because Robolectric does not launch it.
        row(a, 1, "Green").performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        assertEquals("Green", ((TextView) full.findViewById(R.id.wall_full_name)).getText().toString());
        assertEquals("Materis", ((TextView) full.findViewById(R.id.wall_full_author)).getText().toString());
        ImageView image = full.findViewById(R.id.wall_full_image);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void noFeedDataShowsRetryAndRetryOpensList() {
        // Clearing mDataCat after feedLoaded makes the wallpaper item open the retry page instead
        // of the list.
        UtilCat.mDataCat = null;
        MainActivity a = openWalls();
        assertEquals("Retry", a.mActionBar.getTitle().toString());
        a.findViewById(R.id.button_retry).performClick();
        waitFor(() -> UtilCat.getValue() != null);
        // Five seconds of looper time run any delayed callback that replaces the retry page with
        // the list once the data has landed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(WallpaperFrag.FRAG_TAG));
        row(a, 0, "Blue");
    }

    @Test
    public void dataArrivingAfterLeavingRetryOpensNothing() {
        UtilCat.mDataCat = null;
        MainActivity a = openWalls();
        a.findViewById(R.id.button_retry).performClick();
        // Going back before the data arrives means that the later arrival must open nothing, so
        // the title stays Home.
        a.onBackPressed();
        waitFor(() -> UtilCat.getValue() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Home", a.mActionBar.getTitle().toString());
    }

    @Test
    public void unreachableFeedLeavesNoDataAndRetryStays() throws Exception {
        UtilCat.mDataCat = null;
        feedDown = true;
        MainActivity a = openWalls();
        a.findViewById(R.id.button_retry).performClick();
        // The real sleep gives the retry's request time to receive the 503 on its thread; the
        // looper then runs the result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(UtilCat.getValue());
        assertEquals("Retry", a.mActionBar.getTitle().toString());
        assertTrue(a.findViewById(R.id.button_retry).isShown());
    }

    @Test
    public void noNetworkShowsConnectionDialog() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network info, the app treats the device as offline. The drawer item must
        // then show a dialog and stay on Home.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection", d.getTitleView().getText().toString());
        assertEquals("Home", a.mActionBar.getTitle().toString());
    }

    @Test
    public void setWallpaperIntentOpensList() {
        // Starting with ACTION_SET_WALLPAPER must open the wallpaper list directly, without any
        // drawer selection.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(WallpaperFrag.FRAG_TAG));
        assertEquals("Wallpapers", a.mActionBar.getTitle().toString());
        row(a, 0, "Blue");
    }

    /**
     * idle() runs only tasks that are already due, so callers that need loaded rows or images
     * still wait through row or waitFor.
     */
    private static MainActivity openWalls() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void chooseColumns(MainActivity a, int which) {
        // The columns item exists only after the wallpaper page adds its options menu to the
        // toolbar, so this waits for the item before firing it.
        waitFor(() -> a.mToolbar.getMenu().findItem(R.id.menu_item_columns) != null);
        a.mToolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // setSelectedIndex picks a single-choice item without a tap, and the positive button then
        // confirms the choice.
        d.setSelectedIndex(which);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the list uses a grid layout; any other layout manager makes the cast throw.
     */
    private static int spans(MainActivity a) {
        return ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.recycler_view)).getLayoutManager()).getSpanCount();
    }

    /** The row at pos once it is bound with its name. */
    private static View row(MainActivity a, int pos, String name) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The holder must both exist and show name, because a holder can exist before it is bound,
        // or be bound to another item.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null && name.equals(((TextView)
                list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.wall_title)).getText().toString()));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly. It
     * returns false when no view matches.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Loads run on real threads (feed thread, image loader, AsyncTask): wait, bounded. */
    private static void waitFor(BooleanSupplier done) {
        // Runs up to 300 rounds of 16 ms of looper time plus a 10 ms real sleep. That allows at
        // most about 4.8 seconds of looper time and 3 seconds of sleep before the final assertion
        // fails without a message. An interrupt is rethrown unchecked.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
