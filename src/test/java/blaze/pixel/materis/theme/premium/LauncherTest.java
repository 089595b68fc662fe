/*
 * Robolectric tests of the launcher pages: the apply list in LauncherFrag, the simple-apply list
 * in LauncherFrag_Alt, the ApplyActivity detail screen, and a launcher that can't be applied
 * directly. Installed launchers are faked in the shadow package manager before a page opens, since
 * the page reads that state when it builds its cards. openPage sets the main field and drains
 * start-up intents; next and chooseMenuItem then read what the taps started, so openPage must run
 * first in each test that uses them.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.fragment.LauncherFrag;
import blaze.pixel.materis.theme.premium.fragment.LauncherFrag_Alt;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static final String NOVA = "com.teslacoilsw.launcher";

    /**
     * Set only by openPage; next() reads its started activities.
     */
    MainActivity main;

    private void install(String pkg) {
        // Only the package name is filled in, enough for the package to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts MainActivity and opens the launcher page the way the drawer does; returns its list. */
    private RecyclerView openPage(Fragment page) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adds the page as a fragment tagged launcher, with the drawer's launcher title.
        main.addFragment(page, "launcher", true, 1, main.getString(R.string.drawer_launcher));
        idle(1000);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void assertNovaApplied(Intent i, String pkg) {
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", i.getAction());
        assertEquals(NOVA, i.getPackage());
        // Nova's apply intent is addressed to Nova's package and names the theme package in its
        // extra.
        assertEquals(pkg, i.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));
    }

    private void assertDetail(Intent i, String name, boolean installed) {
        assertEquals(ApplyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(name, i.getStringExtra(ApplyActivity.EXTRA_NAME));
        // The default passed is the opposite of the expected value, so a missing extra fails the
        // check.
        assertEquals(installed, i.getBooleanExtra(ApplyActivity.EXTRA_INSTALLED, !installed));
    }

    @Test
    public void applyPageListsInstalledFirstAppliesAndOpensDetail() throws InterruptedException {
        install(NOVA);
        RecyclerView rv = openPage(new LauncherFrag());
        // Every launcher title gets a card, installed or not.
        int all = main.getResources().getStringArray(R.array.launcher_titles).length;
        assertEquals(all, rv.getAdapter().getItemCount());
        // The installed Nova card comes before Action.
        View nova = rv.getChildAt(0), action = rv.getChildAt(1);
        assertEquals("Nova", text(nova, R.id.launcher_title));
        assertEquals("Action", text(action, R.id.launcher_title));
        // A launcher that isn't installed gets no apply button, though its space is kept.
        assertEquals(View.INVISIBLE, action.findViewById(R.id.apply).getVisibility());

        nova.findViewById(R.id.apply).performClick();
        assertNovaApplied(next(), main.getPackageName());

        // LauncherAdapter drops card clicks within 500 ms (wall clock) of its creation
        Thread.sleep(600);
        // The 600 ms sleep above puts this click past the adapter's 500 ms window, so it is
        // handled.
        nova.performClick();
        assertDetail(next(), "Nova", true);
    }

    @Test
    public void simpleApplyTapAppliesOrOpensDetailAndMenuLeadsOn() {
        install(NOVA);
        RecyclerView rv = openPage(new LauncherFrag_Alt());
        View nova = rv.getChildAt(0), action = rv.getChildAt(1);
        assertEquals("Installed", text(nova, R.id.launcher_installed));
        assertEquals("Not Installed", text(action, R.id.launcher_installed));

        // In simple-apply mode tapping an installed launcher applies it, while tapping a missing
        // one opens its detail screen.
        nova.performClick();
        assertNovaApplied(next(), main.getPackageName());
        action.performClick();
        assertDetail(next(), "Action", false);

        chooseMenuItem(action, 0); // download
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The download item opens the store with a market: link for Action Launcher.
        assertEquals("market://details?id=com.actionlauncher.playstore", store.getDataString());
        chooseMenuItem(nova, 0); // details
        assertDetail(next(), "Nova", true);
    }

    private void chooseMenuItem(View card, int position) {
        card.findViewById(R.id.launcher_menu).performClick();
        idle(100);
        // The overflow menu is the latest popup window, whose content is a ListView of its items.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // No row view is passed; the list handles the click by position alone.
        list.performItemClick(null, position, 0);
        idle(100);
    }

    private ApplyActivity detail(String name, boolean installed) {
        // The launcher name and installed flag are the only extras the detail screen is given.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra(ApplyActivity.EXTRA_NAME, name).putExtra(ApplyActivity.EXTRA_INSTALLED, installed);
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
        idle(1000);
        return a;
    }

    @Test
    public void detailShowsHeaderAndCardsAndItsButtonApplies() {
        install(NOVA);
        ApplyActivity a = detail("Nova", true);
        // The header colour comes from the colour resource named after the launcher.
        assertEquals(a.getResources().getColor(R.color.Nova),
                ((ColorDrawable) a.findViewById(R.id.backdrop).getBackground()).getColor());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Five cards, the first stating the install state and the second titled
        // launcher_card_title2.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.launcher_installed), text(rv.getChildAt(0), R.id.apply_title));
        assertEquals(a.getString(R.string.launcher_card_title2), text(rv.getChildAt(1), R.id.apply_title));

        a.findViewById(R.id.fab1).performClick();
        // For an installed launcher the button sends the same apply intent as the list.
        assertNovaApplied(shadowOf(a).getNextStartedActivity(), a.getPackageName());
    }

    @Test
    public void detailOfMissingLauncherOpensStoreAndCm12ShowsDialog() {
        ApplyActivity a = detail("Action", false);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        assertEquals(a.getString(R.string.launcher_notinstalled), text(rv.getChildAt(0), R.id.apply_title));
        a.findViewById(R.id.fab1).performClick();
        // For a missing launcher the button opens the web store page, an https link, not the
        // market: link of the list menu.
        assertEquals("https://play.google.com/store/apps/details?id=com.actionlauncher.playstore",
                shadowOf(a).getNextStartedActivity().getDataString());

        // The CM12 entry shows a not-available dialog instead of starting anything.
        ApplyActivity cm = detail(a.getString(R.string.launcher_cm12), false);
        cm.findViewById(R.id.fab1).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.launcher_na), d.getTitleView().getText().toString());
        assertNull(shadowOf(cm).getNextStartedActivity());
    }

    @Test
    public void launcherTakingPacksInItsSettingsIsOpenedOrSaysItCannot() {
        String hola = "com.hola.launcher";
        install(hola);
        RecyclerView rv = openPage(new LauncherFrag_Alt());
        View card = rv.getChildAt(0);
        assertEquals("Hola", text(card, R.id.launcher_title));
        // With Hola installed but no launchable activity registered, the tap starts nothing and
        // shows the apply-failed toast.
        card.performClick();
        assertNull(next());
        assertEquals(main.getString(R.string.launcher_apply_failed), ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for Hola, so the same tap can now open Hola.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = hola;
        home.activityInfo.name = hola + ".Launcher";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(hola), home);
        card.performClick();
        // The tap opens Hola's own launcher activity.
        assertEquals(hola + ".Launcher", next().getComponent().getClassName());
    }
}
