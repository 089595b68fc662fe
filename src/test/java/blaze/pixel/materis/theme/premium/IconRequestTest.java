/*
 * One Robolectric test of the icon request flow: it installs two fake launchable apps, opens the
 * request page from MainActivity's drawer, selects one app, selects and deselects the other, and
 * taps the send button. It then waits for a progress dialog to go away and a share chooser to
 * start, and checks that the mailed text and the zip attachment cover only the app left selected.
 * The zip must hold exactly the app's PNG and an appfilter.xml entry that maps its component to
 * that drawable.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {

    /**
     * Registers an activity named pkg.Main with the given label and a MAIN/LAUNCHER filter, so
     * queries for launchable apps find it.
     */
    private static void install(String pkg, String label) throws Exception {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Searches only the rows that are currently attached to the RecyclerView, by their title text,
     * and fails the test if none matches.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.app_title)).getText().toString().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void chosenAppIsZippedAndMailed() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.navigation_request, 0);
        // Runs the main-looper work posted by the fragment change, so the page and its app list
        // are in place.
        shadowOf(Looper.getMainLooper()).idle();

        View fab = activity.findViewById(R.id.fab_request);
        assertEquals(View.VISIBLE, fab.getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Width plus twice the left offset equals the list width, so the row sits centred with
        // equal space on both sides.
        assertEquals(list.getWidth(), row(list, "Alpha").getWidth() + 2 * row(list, "Alpha").getLeft());
        row(list, "Alpha").performClick();
        // Beta is chosen and then unchosen again.
        row(list, "Beta").performClick();
        // Idling after each click lets any posted selection update run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "Beta").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        fab.performClick();
        // Runs the pending fragment transactions now, so the dialog fragment can be looked up at
        // once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON"));

        ShadowActivity shadow = shadowOf(activity);
        // Sleeps in real time between idles so work outside the main looper can progress; it polls
        // up to 200 times 50 ms, about 10 s, until some activity has been started.
        for (int i = 0; i < 200 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // By the time the chooser is started the progress dialog has been removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON"));

        Intent chooser = shadow.getNextStartedActivity();
        // The chooser wraps the SEND intent, which carries the text and the attachment.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text names the selected app and its package/activity component; the deselected Beta
        // must not appear.
        assertTrue(text, text.contains("Alpha") && text.contains("com.example.alpha/com.example.alpha.Main"));
        assertFalse(text, text.contains("Beta"));

        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File zip = new File(uri.getPath());
        // The attachment is written directly into the IconRequestFrag.SAVE_LOC2 directory.
        assertEquals(new File(IconRequestFrag.SAVE_LOC2), zip.getParentFile());
        Map<String, String> entries = new HashMap<>();
        ZipFile file = new ZipFile(zip);
        for (ZipEntry entry : Collections.list(file.entries())) {
            InputStream in = file.getInputStream(entry);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // ISO-8859-1 maps each byte to exactly one char, so binary PNG data survives as a
            // string and the first four bytes can be compared with the PNG signature.
            entries.put(entry.getName(), bytes.toString("ISO-8859-1"));
        }
        file.close();
        // Exactly two entries; the message lists their names if the count is off.
        assertEquals(entries.keySet().toString(), 2, entries.size());
        assertTrue(entries.get("alpha.png").startsWith("\u0089PNG"));
        String appfilter = entries.get("appfilter.xml");
        // The component is matched to the drawable named alpha, the same name as the PNG entry.
        assertTrue(appfilter, appfilter.contains("component=\"ComponentInfo{com.example.alpha/com.example.alpha.Main}\" drawable=\"alpha\""));
    }
}
