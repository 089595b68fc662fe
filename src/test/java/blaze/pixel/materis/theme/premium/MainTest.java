/*
 * Drives the app under Robolectric through its launch activity, main screen, navigation drawer and
 * home page, and asserts titles, fragment tags and the intents that each action starts. Every step
 * starts an activity or fires a view or menu item, then runs queued main-looper work before
 * reading dialogs or fragments, because those appear only after the looper runs. The launch tests
 * rely on the licence checker posting a refusal to the main looper, and the gate answers that
 * refusal with a store-or-close dialog. Drawer and home-card tests branch on UtilCat.getValue(),
 * because the wallpaper entry leads to a different page depending on whether feed data has loaded.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;
import blaze.pixel.materis.theme.premium.fragment.HomeFrag;
import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;
import blaze.pixel.materis.theme.premium.fragment.IconsFrag;
import blaze.pixel.materis.theme.premium.fragment.LauncherFrag;
import blaze.pixel.materis.theme.premium.fragment.RetryFrag;
import blaze.pixel.materis.theme.premium.util.PrefHelper;
import blaze.pixel.materis.theme.premium.util.iab.DonateActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launch gate, the main screen, the drawer and the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The main looper is paused under Robolectric, so nothing posted runs until this call.
     * Advancing it by one second runs posted work and any delayed messages due in that span, such
     * as the posted licence refusal and fragment commits.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Callers assume that the most recent dialog is a MaterialDialog; if it is some other dialog,
     * the cast throws.
     */
    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private Activity startGate() {
        // The activity is resolved from the manifest's launcher entry instead of being named
        // directly, so the next assertion checks that LicenseActivity is what the launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LicenseActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the lifecycle through resume. The licence answer is only posted, so the
        // idle() that follows delivers the refusal and shows the dialog.
        Activity gate = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
        idle();
        return gate;
    }

    @Test
    public void launchGateRefusesAndOffersTheStore() {
        Activity gate = startGate();
        MaterialDialog dialog = latestDialog();
        assertEquals(gate.getString(R.string.unlicensed_dialog_title), dialog.getTitleView().getText().toString());
        // The positive action must open a store listing whose URL ends in details?id= plus this
        // package, finish the gate, and leave the saved licence flag false.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + gate.getPackageName()));
        assertTrue(gate.isFinishing());
        assertFalse(PrefHelper.getConfigLicense(gate));
    }

    @Test
    public void launchGateCancelCloses() {
        Activity gate = startGate();
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(gate.isFinishing());
        // getNextStartedActivity returns null when no intent was recorded, so this proves that
        // cancelling starts nothing.
        assertEquals(null, shadowOf(gate).getNextStartedActivity());
    }

    private MainActivity startMain() {
        // No intent is passed, so MainActivity opens its default page. Preferences persist across
        // activity instances within one test, and the changelog check below relies on that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void firstStartShowsHomeAndChangelogOnce() throws Exception {
        MainActivity main = startMain();
        assertEquals("Home", main.mActionBar.getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFrag);
        MaterialDialog changelog = latestDialog();
        assertEquals(main.getString(R.string.changelog), changelog.getTitleView().getText().toString());
        GridView grid = (GridView) changelog.getCustomView().findViewById(R.id.icon_grid);
        // The grid's adapter is set asynchronously, so this polls up to 100 rounds of a 50 ms real
        // sleep plus an idle. That allows about 5 seconds before the assertion fails on a null
        // adapter.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(grid.getAdapter().getCount() > 0);

        // A second MainActivity is started in the same test. An unchanged count of shown dialogs
        // proves that the second start shows no changelog and no other dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        startMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private Fragment page(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * performIdentifierAction fires the item as a drawer tap would, through the navigation
     * listener. The idle lets the resulting fragment transaction commit before callers look up
     * pages by tag.
     */
    private void select(MainActivity main, int id) {
        main.mNavigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void drawerOpensEachPageAndBackReturnsHome() {
        MainActivity main = startMain();
        select(main, R.id.navigation_apply);
        assertEquals(main.getString(R.string.drawer_launcher), main.mActionBar.getTitle());
        assertTrue(page(main, "launcher") instanceof LauncherFrag);
        select(main, R.id.navigation_icons);
        assertTrue(page(main, "icons") instanceof IconsFrag);
        select(main, R.id.navigation_request);
        assertTrue(page(main, "icon_request") instanceof IconRequestFrag);
        // Without feed data (no feed server running) the wallpaper item opens the retry page.
        boolean noFeed = UtilCat.getValue() == null;
        select(main, R.id.navigation_wallpaper);
        assertTrue(noFeed ? page(main, "retry") instanceof RetryFrag : page(main, "wallpaper") != null);
        // Settings and donate start their own activities instead of swapping fragments, so they
        // are checked through the recorded start intent.
        select(main, R.id.navigation_sub_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.navigation_sub_donate);
        assertEquals(DonateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press returns home from the last page and re-checks the first drawer
        // item; a second back press from home finishes the activity.
        main.onBackPressed();
        idle();
        assertEquals("Home", main.mActionBar.getTitle());
        assertTrue(page(main, "home") instanceof HomeFrag);
        assertTrue(main.mNavigationView.getMenu().getItem(0).isChecked());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the next recorded started intent, or null if the click started none.
     */
    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeCardsAndSupportLinks() {
        MainActivity main = startMain();
        int[] cards = {R.id.actions_apply, R.id.actions_icons, R.id.actions_request, R.id.actions_wallpaper};
        String[] titles = {main.getString(R.string.drawer_launcher), main.getString(R.string.drawer_icons),
                main.getString(R.string.drawer_request), main.getString(R.string.retry)};
        // Each card is clicked from home and undone with back, so every click starts on the home
        // page. The fourth expected title switches from the retry title to the wallpaper title if
        // feed data exists by the time it is checked.
        for (int i = 0; i < cards.length; i++) {
            if (UtilCat.getValue() != null) {
                titles[3] = main.getString(R.string.drawer_wallpaper);
            }
            click(main, cards[i]);
            assertEquals(titles[i], main.mActionBar.getTitle());
            main.onBackPressed();
            idle();
        }

        Intent rate = click(main, R.id.support1);
        // The rate link must carry the app_link resource exactly as its data string.
        assertEquals(main.getString(R.string.app_link), rate.getDataString());
        // The share and mail buttons start an intent that carries the real request in
        // EXTRA_INTENT, so the action and extras are read from that inner intent.
        Intent share = click(main, R.id.support2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.package_name)));
        Intent mail = click(main, R.id.support3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.app_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
