/*
 * Checks the settings screen opened from MainActivity's drawer: the version summary, two size
 * summaries with their clear actions, and the changelog dialog. Before opening settings, the test
 * writes a 3000-byte file into the image loader's cache directory and another into the
 * icon-request save folder. Both summaries therefore start above zero. Clicking either preference
 * must delete its file and reset the summary to end in "Currently: 0 B". Preferences are clicked
 * through the fragment's ListView, as a tap would do, and the main looper is idled afterward so
 * the click's work and the summary update finish before the assertions.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Creates the directory and any parents, then writes 3000 zero bytes. That is enough that the
     * size summary cannot read " 0 B".
     */
    private static File fill(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3000]);
        out.close();
        return file;
    }

    /**
     * A Preference has no view of its own to click. This scans the list adapter for the item that
     * is identical to pref, then performs an item click with a freshly built row view at that
     * position, which routes to the preference's click handling. If pref is not in the list,
     * nothing is clicked and the later assertions fail.
     */
    private static void click(PreferenceFragment frag, Preference pref) {
        ListView list = (ListView) frag.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // idle() runs only tasks that are already due. It does not advance the clock to run
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionSizesClearsThemAndOpensChangelog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File image = fill(StorageUtils.getIndividualCacheDirectory(main), "image");
        // Writing old.zip under IconRequestFrag.SAVE_LOC2 gives the directory preference a nonzero
        // size to clear.
        File request = fill(new File(IconRequestFrag.SAVE_LOC2), "old.zip");

        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);
        // Going through the drawer proves that the settings item starts SettingsActivity.
        // Robolectric records the start but does not launch the activity, so the recorded intent
        // is used to build it.
        nav.getMenu().performIdentifierAction(R.id.navigation_sub_settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings page is a framework PreferenceFragment, so it is found through the platform
        // fragment manager, not the support manager used for MainActivity's pages.
        PreferenceFragment frag = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);

        assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                frag.findPreference(settings.getString(R.string.pref_version)).getSummary());

        Preference cache = frag.findPreference(settings.getString(R.string.pref_cache));
        // The summary is passed as the assertion message so a failure shows the actual text.
        assertFalse(cache.getSummary().toString(), cache.getSummary().toString().endsWith(" 0 B"));
        click(frag, cache);
        assertFalse(image.exists());
        assertTrue(cache.getSummary().toString(), cache.getSummary().toString().endsWith("Currently: 0 B"));

        Preference directory = frag.findPreference(settings.getString(R.string.pref_directory));
        assertFalse(directory.getSummary().toString(), directory.getSummary().toString().endsWith(" 0 B"));
        click(frag, directory);
        assertFalse(request.exists());
        assertTrue(directory.getSummary().toString(), directory.getSummary().toString().endsWith("Currently: 0 B"));

        // The changelog preference must show a MaterialDialog whose custom view contains a
        // WebView.
        click(frag, frag.findPreference(settings.getString(R.string.pref_changelog)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getCustomView().findViewById(R.id.webview));
        assertTrue(dialog.isShowing());
    }
}
