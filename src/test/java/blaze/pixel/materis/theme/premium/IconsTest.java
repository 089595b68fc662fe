/*
 * Robolectric tests of the icon browser, search and icon picker. Before each test the static click
 * flag is cleared and the test waits for the icon table and the IconLoad task to be ready, since
 * later steps read both. Tests drive MainActivity through the drawer, search suggestions and
 * picker intents, then check the icon name dialog or the activity result. The helpers share a
 * pattern: advance the main looper after each action, find a page's grid by its pager fragment
 * tag, tap a laid-out row, and read the latest dialog.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.core.icon.ClickBoolean;
import blaze.pixel.materis.theme.premium.core.icon.IconDatabase;
import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.fragment.LoadingFrag;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IconsTest {

    @Before
    public void waitForIconData() throws Exception {
        // ClickBoolean is static and outlives a test, so it is cleared before each one.
        ClickBoolean.setValue(false);
        // ThemeApp fills the icon table on a thread and the icon lists in an AsyncTask.
        for (int i = 0; i < 500 && (IconLoad.aTaskIcons.getStatus() != AsyncTask.Status.FINISHED
                || DatabaseUtils.queryNumEntries(ThemeApp.getIconDatabase(), "icon") < 20); i++) {
            // Each turn runs due main-looper work and sleeps 10 ms of real time, for at most 500
            // turns, until the task is finished and the icon table holds at least 20 rows.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails here rather than in a test if the icon lists never finished loading.
        assertEquals(AsyncTask.Status.FINISHED, IconLoad.aTaskIcons.getStatus());
    }

    @Test
    public void browserShowsSixTabsAndTapShowsIconName() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_icons, 0);
        idle();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        // Six tabs, the third titled Games.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Games", tabs.getTabAt(2).getText().toString());
        // Expected icon counts per tab, in tab order; the second tab holds 20.
        int[] counts = {4, 20, 5, 5, 5, 5};
        for (int i = 0; i < 6; i++) {
            ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i, false);
            idle();
            // Each page is selected and idled first, since a page's grid only exists once the
            // pager has created its fragment.
            assertEquals(counts[i], grid(a, i).getAdapter().getItemCount());
        }
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        idle();
        // The second icon on the Games tab is Minesweeper.
        tap(grid(a, 2), 1);
        assertEquals("Minesweeper", dialogName());
    }

    @Test
    public void searchSuggestionShowsIconDialogAndMissingRowSaysNotFound() throws Exception {
        // The controller is kept so new intents can later be delivered to the same activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The suggestion query the framework builds from res/xml/searchable.xml
        SearchableInfo info = SearchableInfo.getActivityMetaData(a, a.getPackageManager()
                .getActivityInfo(a.getComponentName(), PackageManager.GET_META_DATA), 0);
        // Runs the suggestion query that the searchable info describes, for the text Cam.
        Cursor cur = ((SearchManager) a.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(info, "Cam");
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        assertEquals("Camera", cur.getString(cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The icon column holds the drawable resource id, here R.drawable.camera.
        assertEquals(R.drawable.camera, cur.getInt(cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
        String id = cur.getString(cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        Cursor data = new IconDatabase(a).getWordMatches("cam", new String[]{SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        // The suggestion's data id equals the intent data the icon database stores for the same
        // word, so a chosen suggestion leads back to that row.
        assertEquals(id, data.getString(data.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        // What the search view sends when the suggestion is chosen
        c.newIntent(new Intent(info.getSuggestIntentAction(), Uri.parse(info.getSuggestIntentData() + "/" + id))
                .setComponent(info.getSearchActivity()));
        idle();
        // Delivering the suggestion's intent opens the Camera icon dialog.
        assertEquals("Camera", dialogName());

        // An id with no matching row must give the not-found message instead of an icon.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSuggestIntentData() + "/999")));
        idle();
        // Searches the whole window, since the message is checked as a shown TextView and not
        // through a dialog field.
        assertTrue(shows(a.getWindow().getDecorView(), a.getString(R.string.icon_dialog_not_found)));
    }

    @Test
    public void pickerWaitsForIconsThenTapReturnsIcon() {
        // Clearing this icon list means the picker has nothing ready yet and must show its loading
        // fragment first.
        IconLoad.setIconsMisc(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent("org.adw.launcher.icons.ACTION_PICK_ICON")).setup().get();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("loading") instanceof LoadingFrag);
        // Advances the main looper's clock by 4 s so that delayed work due in that time runs
        // before the grid is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(grid(a, 0), 0);
        // In picker mode the first icon of the first page is camera, and tapping it ends the
        // activity with that icon.
        assertPicked(a, R.drawable.camera);
    }

    @Test
    @Config(shadows = IconsTest.Searchable.class)
    public void pickerSearchShowsReadableSuggestionAndReturnsIconOnce() throws Exception {
        // A plain ACTION_PICK intent also starts picker mode.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_PICK)).setup();
        MainActivity a = c.get();
        idle();
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // The search view filters and shows its dropdown only in a visible, focused window,
        // which Robolectric doesn't report by itself
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Reports window focus through the controller, the second part of what the search view
        // needs before it filters.
        c.windowFocusChanged(true);
        search.setIconified(false);
        // Sets the text without submitting it, so only suggestions are shown.
        search.setQuery("map", false);
        AutoCompleteTextView query = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
        // Polls up to 200 times, each 10 ms of real time plus an idle, until the dropdown is
        // showing.
        for (int i = 0; i < 200 && !query.isPopupShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        // The light theme's white panel under the dark app bar
        ListPopupWindow dropdown = ShadowListPopupWindow.getLatestListPopupWindow();
        // The first suggestion row's text view.
        TextView name = (TextView) dropdown.getListView().getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Maps", name.getText().toString());
        int panel = ((GradientDrawable) dropdown.getBackground()).getColor().getDefaultColor();
        // Contrast ratio of at least 3:1 between the row text and the panel colour, and below
        // between the query text and the primary colour.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), panel) >= 3);
        assertTrue(ColorUtils.calculateContrast(query.getCurrentTextColor(), a.getResources().getColor(R.color.primary)) >= 3);

        // Choosing the suggestion makes the search view start an activity; Robolectric doesn't
        // deliver that intent, so the next line hands it to the activity as a new intent.
        dropdown.performItemClick(0);
        c.newIntent(shadowOf(a).getNextStartedActivity());
        // The picker returns maps; the name in the checks below shows it returned only this one
        // time and dropped picker mode.
        assertPicked(a, R.drawable.maps);
        // Picker mode ends with the pick: a normal start shows a tapped icon's name
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) b.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_icons, 0);
        idle();
        // Without picker mode, tapping camera opens its name dialog.
        tap(grid(b, 0), 0);
        assertEquals("Camera", dialogName());
    }

    /** Robolectric's SearchManager has no searchable info; this reads the activity's meta-data as the framework does. */
    @Implements(SearchManager.class)
    public static class Searchable {
        /**
         * Reads the searchable meta-data of whichever activity is asked about, using the
         * application context.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            return SearchableInfo.getActivityMetaData(context, context.getPackageManager()
                    .getActivityInfo(activity, PackageManager.GET_META_DATA), 0);
        }
    }

    /**
     * Advances the main looper's clock by 200 ms and runs the tasks that fall due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static RecyclerView grid(MainActivity a, int page) {
        Fragment icons = a.getSupportFragmentManager().findFragmentByTag("icons");
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // a page is found without a reference to the adapter.
        Fragment grid = icons.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        return (RecyclerView) grid.getView().findViewById(R.id.recycler_view);
    }

    private static void tap(RecyclerView grid, int position) {
        // The holder is null for a row that isn't laid out, so only visible positions can be
        // tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String dialogName() {
        // Assumes the latest dialog is a MaterialDialog with a custom view; it must still be
        // showing.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.getCustomView().findViewById(R.id.icon_name)).getText().toString();
    }

    private static boolean shows(View v, String text) {
        // A matching TextView counts only if it and all its ancestors are visible, which isShown
        // checks.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertPicked(Activity a, int icon) {
        ShadowActivity s = shadowOf(a);
        // A pick finishes the activity with RESULT_OK, an icon extra, and a shortcut icon resource
        // whose name is the expected drawable's full resource name.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertNotNull(s.getResultIntent().getParcelableExtra("icon"));
        Intent.ShortcutIconResource res = s.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(a.getResources().getResourceName(icon), res.resourceName);
    }
}
