/*
 * Runs the app's main screen. It applies the configured theme before inflating the layout, then
 * swaps pages into one content frame in response to drawer taps, the back button and incoming
 * intents. After the first page, switches go through addFragment or addFragmentIntent, which
 * replace the fragment and keep the toolbar scroll mode, action bar title, drawer index and
 * floating buttons in step; the title then serves as the key that setupFAB and onBackPressed read.
 * The static activity and node fields, plus the shared UtilCat, IconLoad, ClickBoolean and
 * WallpaperBoolean values, link this screen to the rest of the app. It also receives
 * IconRequestFrag's callbacks, showing a progress dialog and then offering the zipped icon request
 * to an email chooser.
 */
package blaze.pixel.materis.theme.premium;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import blaze.pixel.materis.theme.premium.core.icon.ClickBoolean;
import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.core.icon.IntentUtil;
import blaze.pixel.materis.theme.premium.core.wallpaper.NetworkUtil;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeCategory;
import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;
import blaze.pixel.materis.theme.premium.core.wallpaper.WallpaperBoolean;
import blaze.pixel.materis.theme.premium.dialog.AsyncTaskIconsNew;
import blaze.pixel.materis.theme.premium.dialog.ProgressDialogIconRequest;
import blaze.pixel.materis.theme.premium.fragment.HomeFrag;
import blaze.pixel.materis.theme.premium.fragment.IconRequestFrag;
import blaze.pixel.materis.theme.premium.fragment.IconsFrag;
import blaze.pixel.materis.theme.premium.fragment.LauncherFrag;
import blaze.pixel.materis.theme.premium.fragment.LauncherFrag_Alt;
import blaze.pixel.materis.theme.premium.fragment.LoadingFrag;
import blaze.pixel.materis.theme.premium.fragment.RetryFrag;
import blaze.pixel.materis.theme.premium.fragment.WallpaperFrag;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;
import blaze.pixel.materis.theme.premium.util.ChangeLogUtil;
import blaze.pixel.materis.theme.premium.util.ThemeUtil;
import blaze.pixel.materis.theme.premium.util.iab.DonateActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * Implements IconRequestFrag.TaskCallbacks so the request page can report start and finish through
 * onPreExecute2 and onPostExecute2.
 */
public class MainActivity extends AppCompatActivity implements IconRequestFrag.TaskCallbacks {

    private static final int REQUEST_CODE_STORAGE = 2;
    private final String TAG = "MainActivity";
    /**
     * Set in onCreate; dialogConnection uses it as its context, and the drawer's network check and
     * the wallpaper flow read it.
     */
    public static Activity activity;
    /**
     * Used by initializeData and by the request progress dialog callbacks; addFragment and
     * addFragmentIntent each fetch their own manager instead.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Bundle key under which node is saved in onSaveInstanceState and read back in onCreate.
     */
    private final String KEY_LIST_DATA = "list_cache";
    public ArrayList<NodeCategory> mDataCat;
    /**
     * First wallpaper category from UtilCat, set whenever a wallpaper page is built and carried
     * across recreation.
     */
    public static NodeCategory node;
    private Handler mHandler = new Handler();
    public ActionBar mActionBar;
    public DrawerLayout mDrawerLayout;
    public NavigationView mNavigationView;
    /**
     * Index into the drawer menu of the page on show; onRestoreInstanceState uses it to re-check
     * the matching item.
     */
    private int mCurrentSelectedPosition;
    /**
     * Fragment tag of the page on show, used to find that fragment again in
     * invalidateCurrentFragment.
     */
    private String mCurrentTag;
    private ProgressBar mProgress;
    private String STATE_SELECTED_POSITION = "state_selected";
    private String STATE_SELECTED_TITLE = "state_selected_title";
    private String STATE_SELECTED_COLLAPSE = "state_selected_collapse";
    private String STATE_SELECTED_TAG = "state_selected_tag";


    FloatingActionButton mFabRequest;
    FloatingActionButton mFabContact;
    public Toolbar mToolbar;
    CoordinatorLayout mCoordinator;
    AppBarLayout mAppbar;
    /**
     * True when the current page lets the toolbar scroll away; saved so the scroll flags can be
     * reapplied after rotation.
     */
    boolean mToolbarCollapse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The themetype resource picks config theme 0 or 1; any other value leaves the stored
        // config theme as it was.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            ApplyTheme.setConfigTheme(MainActivity.this, 0);
        } else if (getResources().getInteger(R.integer.themetype) == 1) {
            ApplyTheme.setConfigTheme(MainActivity.this, 1);
        }

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set screen name.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName(TAG);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, and later code sets page titles through mActionBar.
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            // The home icon shows the drawer glyph; a tap reaches onOptionsItemSelected as
            // android.R.id.home and opens the drawer.
            mActionBar.setHomeAsUpIndicator(R.drawable.app_ic_drawer_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);

        }

        // Has an effect only on KitKat and older; see setupPreLollipopStatusBar.
        setupPreLollipopStatusBar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        setNavigationListener(mNavigationView);


        mProgress = (ProgressBar) findViewById(R.id.base_progressSpinner);

        //FAB
        mFabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
        mFabContact = (FloatingActionButton) findViewById(R.id.fab_contact);

        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mToolbarCollapse = false;
        activity = MainActivity.this;
        // A fresh start shows the home page and may show the changelog. On recreation the fragment
        // manager restores the page by itself, so only node and the drawer index are read here;
        // the title, tag, FABs and scroll flags come back in onRestoreInstanceState.
        if (savedInstanceState == null) {
            initializeData();
        } else {
            node = (NodeCategory) savedInstanceState.get(KEY_LIST_DATA);
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // A LICENSED extra equal to 1 shows the licensed toast; a missing extra defaults to 0 and
        // shows nothing.
        int license = getIntent().getIntExtra("LICENSED", 0);
        if (license == 1) {
            Toast.makeText(MainActivity.this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }
        // The launching intent goes through the same handling as later intents delivered to
        // onNewIntent.
        handleIntent(getIntent());


    }

    /**
     * Sets up the first page: the home fragment with tag "home", a pinned toolbar and the home
     * title, then the changelog check.
     */
    private void initializeData() {

        mCurrentTag = "home";
        fm.beginTransaction()
                .replace(R.id.content_frame, new HomeFrag(), "home")
                .commit();
        mActionBar.setTitle(getString(R.string.drawer_home));
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Scroll flags of 0 keep the toolbar fixed, matching collapse = false for the home page in
        // addFragment.
        toolbarParams.setScrollFlags(0);

        changelogPopup();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a UX "open" event labelled with TAG every time the activity becomes visible, not
        // only on first creation.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                .send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("open")
                .setLabel(TAG)
                .build());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the list data in case the device is rotated or changed
        if (node != null) {
            // Skipped when node is null, so after restore savedInstanceState.get returns null and
            // node stays null.
            outState.putSerializable(KEY_LIST_DATA, node);
        }
        // Appending "" turns a null title into the text "null" rather than storing null.
        outState.putString(STATE_SELECTED_TITLE, mActionBar.getTitle() + "");
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        outState.putBoolean(STATE_SELECTED_COLLAPSE, mToolbarCollapse);
        outState.putString(STATE_SELECTED_TAG, mCurrentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Defaults of 0 and "home" select the home drawer item and tag if a key is absent.
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        mCurrentTag = savedInstanceState.getString(STATE_SELECTED_TAG, "home");
        mActionBar.setTitle(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));
        // Rebuilds the floating buttons from the saved title, since setupFAB chooses them by title
        // text.
        setupFAB(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));

        Menu menu = mNavigationView.getMenu();
        // 99 marks a page without a drawer entry
        if (mCurrentSelectedPosition != 99) {
            // Position 0 to 4 checks the matching drawer item; see setNavigationListener for the
            // mapping.
            menu.getItem(mCurrentSelectedPosition).setChecked(true);
        }
        mToolbarCollapse = savedInstanceState.getBoolean(STATE_SELECTED_COLLAPSE);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        if (mToolbarCollapse) {
            // SCROLL lets the toolbar move off screen with the content, and ENTER_ALWAYS brings it
            // back on any upward scroll.
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        } else {
            toolbarParams.setScrollFlags(0);

        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Closing the drawer does not end the handling; the title check below still runs on the
        // same press.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        // On any page whose title isn't "Home" (ignoring case), back returns to the home page and
        // re-checks drawer item 0; only on the home page does the default handling finish the
        // activity. For example, Icons → back shows Home, and a second back leaves.
        if (!mActionBar.getTitle().toString().equalsIgnoreCase("Home")) {
            Log.d(TAG, "Title note equal to home");
            addFragment(new HomeFrag(), "home", false, 0, getString(R.string.drawer_home));
            Menu menu = mNavigationView.getMenu();
            menu.getItem(0).setChecked(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up the current page by mCurrentTag and notifies it only if it implements
     * OnDataChangedListener; other fragments are ignored.
     */
    private void invalidateCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(mCurrentTag);
        if (fragment instanceof OnDataChangedListener) {
            ((OnDataChangedListener) fragment).onDataChanged();
        }
    }

    /**
     * Pages implement this to be told, through invalidateCurrentFragment, that their data has
     * changed.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }


    /**
     * collapse means the toolbar hides on scroll. position is the drawer index, or 99 for none.
     * title also decides which FABs show.
     */
    public void addFragment(Fragment fragment, String tag, boolean collapse, int position, String title) {
        Log.d(TAG, "addFragment");
        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = collapse;
        // With a null fragment no transaction runs, but the toolbar, title, drawer index and FABs
        // are still updated below.
        if (fragment != null) {

            Log.d(TAG, "fragment != null");
            transaction.replace(R.id.content_frame, fragment, tag);

            // A failing commit, such as one made after the state was saved, is sent to
            // Crashlytics, and the remaining updates still run.
            try {
                transaction.commit();
            } catch (Exception ignored) {
                Crashlytics.logException(ignored);
            }
        }

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // Expand the app bar
        behavior.onNestedFling(mCoordinator, mAppbar, null, 0, -1000, true);

        if (collapse) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarParams.setScrollFlags(0);
        }

        // These run even if the commit failed, so the title and FABs can describe a page that was
        // not shown.
        mCurrentSelectedPosition = position;
        mCurrentTag = tag;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * Used for pages opened from intents. It differs from addFragment in four ways: it plays a
     * push-up animation, it swallows commit errors silently, it leaves mCurrentTag and the toolbar
     * scroll flags unchanged, and it only records the collapse flag.
     */
    public void addFragmentIntent(Fragment fragment, String tag, boolean collapse, int position, String title) {
        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        mToolbarCollapse = collapse;
        if (fragment != null) {

            transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
            transaction.replace(R.id.content_frame, fragment, tag);

            try {
                transaction.commit();
            } catch (Exception ex) {
                // you might wanna log it, but that is all you can do
            }
        }

        mCurrentSelectedPosition = position;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * Picks FAB visibility by comparing the title with string resources. Home and unknown titles
     * hide both buttons; the about page shows only the contact button with its icon; the request
     * page hides the contact button and leaves mFabRequest as it was.
     */
    private void setupFAB(String fragment) {
        if (fragment.equals(getString(R.string.drawer_home))) {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        } else if (fragment.equals(getString(R.string.drawer_request))) {
            mFabContact.setVisibility(View.GONE);


        } else if (fragment.equals(getString(R.string.drawer_about))) {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.VISIBLE);
            mFabContact.setImageResource(R.drawable.contact_fab_icon);


        } else {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        }

    }


    private void setNavigationListener(final NavigationView nav) {
        // Every tap closes the drawer first. Pages map to drawer positions home 0, launcher 1,
        // wallpaper 2, icons 3 and request 4. Donate and settings open separate activities and put
        // the check back on home with position 0.
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                boolean result = false;
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                switch (menuItem.getItemId()) {
                    case R.id.navigation_home:
                        menuItem.setChecked(true);
                        addFragment(new HomeFrag(), "home", false, 0, getString(R.string.drawer_home));
                        result = true;
                        break;
                    case R.id.navigation_apply:
                        menuItem.setChecked(true);
                        // getSimpleApply selects one of two launcher pages; both share the tag
                        // "launcher" and position 1.
                        if (ThemeUtil.getSimpleApply(MainActivity.this)) {
                            addFragment(new LauncherFrag_Alt(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        } else {
                            addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        }
                        result = true;
                        break;
                    case R.id.navigation_wallpaper:

                        // Without a network only the dialog appears; the item is not checked and
                        // the current page stays.
                        if (!NetworkUtil.getNetworkState(MainActivity.activity)) {
                            dialogConnection();
                        } else {
                            // A null category list means the wallpaper data isn't available, so a
                            // retry page with position 99 (no drawer entry) is shown instead.
                            if (UtilCat.getValue() == null) {
                                addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                            } else {

                                menuItem.setChecked(true);
                                WallpaperFrag walls = new WallpaperFrag();
                                Bundle args = new Bundle();
                                mDataCat = UtilCat.getValue();
                                // Only the first category's wallpaperList is passed to the page,
                                // under the key "WallpaperFrag_data".
                                node = mDataCat.get(0);
                                args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                                walls.setArguments(args);
                                addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                            }

                        }
                        result = true;
                        break;
                    case R.id.navigation_icons:
                        menuItem.setChecked(true);
                        addFragment(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        result = true;
                        break;
                    case R.id.navigation_request:
                        menuItem.setChecked(true);
                        addFragment(new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
                        result = true;
                        break;
                    case R.id.navigation_sub_donate:
                        mCurrentSelectedPosition = 0;
                        nav.setCheckedItem(R.id.navigation_home);
                        Intent intent2 = new Intent(MainActivity.this, DonateActivity.class);
                        startActivity(intent2);
                        result = true;
                        break;
                    case R.id.navigation_sub_settings:
                        mCurrentSelectedPosition = 0;
                        nav.setCheckedItem(R.id.navigation_home);
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        result = true;
                        break;
                    default:
                        break;
                }
                // Returning true lets NavigationView show the item as selected; unknown ids return
                // false.
                return result;
            }
        });

    }

    private void dialogConnection() {
        // Uses the static activity field as its context; the OK button only dismisses the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.activity)
                .title(getString(R.string.noconnection))
                .content(getString(R.string.noconnection_msg))
                .positiveText(R.string.okay)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .theme(getDialogTheme())
                .build();
        dialog.show();
    }


    public void setupPreLollipopStatusBar() {
        // Runs only up to KitKat (API 19): the status bar is made translucent and a tint view in
        // primaryDark is drawn behind it. Lollipop and later skip this.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primaryDark);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and keeps every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Maps the stored theme to a dialog theme: 0 gives light, and any other value gives dark.
     */
    private Theme getDialogTheme() {
        Theme mTheme = null;
        int theme = ApplyTheme.getTheme(this);

        if (theme == 0) {
            mTheme = Theme.LIGHT;
        } else {
            mTheme = Theme.DARK;
        }

        return mTheme;

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly; getIntent() still returns the intent that started
        // the activity.
        handleIntent(intent);
    }


    /**
     * Runs three independent checks in turn: a search suggestion opened with ACTION_VIEW, a
     * SET_WALLPAPER request, and icon-picker actions from launchers. One intent can match more
     * than one branch.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // Loads the suggestion row for the tapped URI; its columns hold the icon's drawable
            // resource id and its name.
            Cursor cursor = managedQuery(uri, null, null, null, null);
            // ClickBoolean is true after an icon-picker action (set further down), so the tapped
            // icon is returned to the caller through IntentUtil.endWithIcon and the flag is
            // cleared.
            if (ClickBoolean.getValue()) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    Integer selectedIcon = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));

                    Log.i("MainActivityURI", String.valueOf(selectedIcon));
                    ClickBoolean.setValue(false);
                    IntentUtil.endWithIcon(this, selectedIcon);

                }
            } else {
                // Outside picker mode the icon is shown in a dialog with its name; any failure
                // while reading the row or building the dialog shows a "not found" snackbar
                // instead.
                try {

                    Integer selectedIcon = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getDialogTheme())
                            .positiveText(R.string.close)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    View view = dialog.getCustomView();
                    TextView textView = (TextView) view.findViewById(R.id.icon_name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                    textView.setText(icon_name);
                    imageView.setImageResource(selectedIcon);
                    dialog.show();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
                }

            }

        }
        // Set to true only when the caller asks for a wallpaper change
        WallpaperBoolean.setWallpaperAction(false);

        // SET_WALLPAPER first shows a loading page, then after 3000 ms either a retry page (no
        // categories yet) or the wallpaper page with the wallpaper action flag set.
        if (action != null && action.equalsIgnoreCase("android.intent.action.SET_WALLPAPER")) {
            if (!NetworkUtil.getNetworkState(this)) {
                dialogConnection();
            } else {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");
                // Give the wallpaper data time to load
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (UtilCat.getValue() == null) {
                            // Hides the shared spinner before the retry page appears.
                            mProgress.setVisibility(View.INVISIBLE);
                            addFragmentIntent(new RetryFrag(), "retry", false, 0, getString(R.string.retry));
                        } else {
                            WallpaperBoolean.setWallpaperAction(true);
                            final WallpaperFrag walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            MainActivity.this.addFragmentIntent(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                            Menu menu = mNavigationView.getMenu();
                            // addFragmentIntent has just set mCurrentSelectedPosition to 2, so
                            // this checks the wallpaper drawer item.
                            menu.getItem(mCurrentSelectedPosition).setChecked(true);


                        }

                    }
                }, 3000);
            }
        }


        // Icon-picker requests match on GET_CONTENT, PICK, the ADW pick-icon action or the Nova
        // theme action, ignoring case.
        if (action != null && (action.equalsIgnoreCase("android.intent.action.GET_CONTENT") ||
                action.equalsIgnoreCase("android.intent.action.PICK") || action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON")
                || action.equalsIgnoreCase("com.novalauncher.THEME"))) {

            // If the icon list is not loaded yet, a loading page shows for 3000 ms before the
            // icons page; otherwise the icons page opens at once. Both paths check drawer item 3
            // and enter picker mode.
            if (IconLoad.getIconsMisc() == null) {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");
                // Give the icons time to load
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        Menu menu = mNavigationView.getMenu();
                        menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        // From here on, a tapped search suggestion returns its icon to the caller
                        // instead of opening the preview dialog.
                        ClickBoolean.setValue(true);
                    }
                }, 3000);
            } else {
                addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                Menu menu = mNavigationView.getMenu();
                menu.getItem(mCurrentSelectedPosition).setChecked(true);
                ClickBoolean.setValue(true);
            }


        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item so the toolbar shows no action items; the home button still
        // reaches onOptionsItemSelected.
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Preferences are stored under a name taken from the theme_title string. The dialog, together
     * with the image cache clearing, appears only when ChangeLogUtil.checkBuild returns 0.
     */
    private void changelogPopup() {
        int version_back;

        SharedPreferences sharedPrefs = getSharedPreferences(
                getResources().getString(R.string.theme_title),
                MODE_PRIVATE);
        version_back = ChangeLogUtil.checkBuild(this, sharedPrefs);
        if (version_back == 0) {

            ImageLoader imageLoader = ImageLoader.getInstance();
            // Both the disk and memory caches of the shared ImageLoader are emptied before the
            // dialog is built.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                    .title(R.string.changelog)
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText(getResources().getString(R.string.close))
                    .theme(getDialogTheme())
                    .build();


            WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
            webView.getSettings();
            int theme = ApplyTheme.getConfigTheme(this);
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Config theme 0 loads the light changelog page; any other value loads the dark one.
            // The WebView background is transparent so the dialog colour shows through.
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }

            GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
            gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // The task fills the icon grid of this dialog; updateActivity must come before execute
            // so it has the activity when it runs.
            AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
            aTask.updateActivity(this);
            aTask.execute();

            dialog.show();

        }

    }

    @Override
    public void onPreExecute2() {
        Log.i(TAG, "onPreExecute2");
        // Shows the progress dialog under tag "DIALOG_ICON", which onPostExecute2 uses to find and
        // dismiss it.
        ProgressDialogIconRequest fragment = new ProgressDialogIconRequest();
        fragment.show(fm, "DIALOG_ICON");
        // show() commits asynchronously, so the dialog may not exist yet; outside-touch cancelling
        // is disabled only if it does.
        if (fragment.getDialog() != null) {
            fragment.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onPostExecute2(StringBuilder result) {
        Log.i(TAG, "onPostExecute2");
        ProgressDialogIconRequest progressDialog = (ProgressDialogIconRequest) fm.findFragmentByTag("DIALOG_ICON");
        if (progressDialog != null) {
            progressDialog.dialogDismiss();
        }


        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // The attachment path is SAVE_LOC2, then the device name and Android release; for example,
        // device "abc" on release "7.1" gives SAVE_LOC2 + "/abc-7.1.zip".
        Uri uri = Uri.parse("file://" + IconRequestFrag.SAVE_LOC2 + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        String[] recipients = {getString(R.string.app_email)};

        emailIntent.setType("application/zip");


        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
        // The text built by the request task becomes the email body, sent to the app_email address
        // with the zip attached.
        emailIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no app can handle the chooser, the error goes to Crashlytics and a snackbar reports
        // that no email client exists.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Crashlytics.getInstance().core.logException(ex);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.system_no_email_client), Snackbar.LENGTH_LONG).show();
        }


    }


}
