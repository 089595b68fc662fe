/*
 * Shows the detail screen for one launcher picked by name. It reads the name and an installed flag
 * from the starting Intent and finds the name's index in the launcher_titles array. It then uses
 * that same index in the parallel package, about, help and icon arrays. From the match it sets the
 * collapsing backdrop's image and color, picks the floating button's icon, and fills mCards with
 * five cards that ApplyAdapter shows in a RecyclerView. The floating button then applies the
 * theme, shows a not-available dialog, or opens the launcher's store page, depending on the
 * installed flag and the name.
 */
package blaze.pixel.materis.theme.premium;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import blaze.pixel.materis.theme.premium.fragment.adapters.ApplyAdapter;
import blaze.pixel.materis.theme.premium.fragment.adapters.ApplyListItems;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;
import blaze.pixel.materis.theme.premium.util.Launchers;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * All setup happens in onCreate. After that, the only behavior left is the floating button's click
 * handler and the Up navigation in onOptionsItemSelected.
 */
public class ApplyActivity extends AppCompatActivity {

    public final static String TAG = "ApplyActivity";

    /**
     * Intent extra keys read in onCreate. The value under EXTRA_NAME must equal an entry of
     * launcher_titles before any card, backdrop or package is set.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_INSTALLED = "extra_installed";

    ImageView imgLauncher;
    /**
     * Taken from EXTRA_INSTALLED, defaulting to false when the extra is absent, and it alone
     * decides what a button click does. The button icon and status card are chosen separately from
     * Launchers.isInstalled, so the two can disagree.
     */
    private Boolean mCurrentInstalled;
    private String selectedLauncher;
    /**
     * Set only when a title matches selectedLauncher, otherwise it stays null. It feeds the store
     * URL built in the click handler.
     */
    private String selectedPackage;

    /**
     * Filled in onCreate and handed to the adapter once. A matched launcher gives the order
     * status, about, icon help, wallpaper help, folder help.
     */
    final ArrayList<ApplyListItems> mCards = new ArrayList<ApplyListItems>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout is
        // styled with it.
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);

        Intent i = getIntent();
        // The caller must supply EXTRA_NAME. A null name makes the equals call in the loop below
        // throw a NullPointerException.
        selectedLauncher = i.getStringExtra(EXTRA_NAME);
        mCurrentInstalled = i.getBooleanExtra(EXTRA_INSTALLED, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupPreLollipopStatusBar();

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(selectedLauncher);

        // These arrays are parallel: index j in each one describes the same launcher, so they must
        // keep the order and at least the length of launcher_titles, or the lookups inside the
        // loop throw ArrayIndexOutOfBoundsException.
        String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
        String[] launcherPackage = getResources().getStringArray(R.array.launcher_packages);
        String[] launcherAbout = getResources().getStringArray(R.array.launcher_about);
        String[] launcherHelpIcons = getResources().getStringArray(R.array.launcher_help_icons);
        String[] launcherHelpWalls = getResources().getStringArray(R.array.launcher_help_wallpaper);
        String[] launcherHelpFolders = getResources().getStringArray(R.array.launcher_help_folders);
        // The TypedArray is read only inside the loop and is recycled after the adapter is set up,
        // so it must not be used after that point.
        TypedArray launcherIcons = getResources().obtainTypedArray(R.array.launcher_icons);

        imgLauncher = (ImageView) findViewById(R.id.backdrop);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);

        // A linear scan over every title. Each matching index adds five cards, so a title listed
        // twice would show ten. With no match, mCards stays empty, the backdrop keeps its layout
        // defaults and selectedPackage stays null.
        for (int j = 0; j < launcherNames.length; j++) {
            if (selectedLauncher.equals(launcherNames[j])) {
                selectedPackage = launcherPackage[j];
                final Resources res = getResources();
                // The -1 is the fallback getResourceId returns when entry j holds no resource id.
                imgLauncher.setImageResource(launcherIcons.getResourceId(j, -1));
                // Chooses the backdrop color by comparing the matched name with each launcher's
                // string resource. The pro variants reuse their base color (Lucid, Nine, Smart). A
                // name with no branch keeps whatever background the layout gave the view.
                if (launcherNames[j].equals(getString(R.string.launcher_action))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Action));
                } else if (launcherNames[j].equals(getString(R.string.launcher_adw))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.ADW));
                } else if (launcherNames[j].equals(getString(R.string.launcher_adwex))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.ADWEX));
                } else if (launcherNames[j].equals(getString(R.string.launcher_apex))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Apex));
                } else if (launcherNames[j].equals(getString(R.string.launcher_atom))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Atom));
                } else if (launcherNames[j].equals(getString(R.string.launcher_aviate))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Aviate));
                } else if (launcherNames[j].equals(getString(R.string.launcher_cm12))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.CM12));
                } else if (launcherNames[j].equals(getString(R.string.launcher_go))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.GO));
                } else if (launcherNames[j].equals(getString(R.string.launcher_hola))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Hola));
                } else if (launcherNames[j].equals(getString(R.string.launcher_inspire))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Inspire));
                } else if (launcherNames[j].equals(getString(R.string.launcher_kk))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.KK));
                } else if (launcherNames[j].equals(getString(R.string.launcher_lucid))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Lucid));
                } else if (launcherNames[j].equals(getString(R.string.launcher_lucidpro))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Lucid));
                } else if (launcherNames[j].equals(getString(R.string.launcher_next))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Next));
                } else if (launcherNames[j].equals(getString(R.string.launcher_nine))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Nine));
                } else if (launcherNames[j].equals(getString(R.string.launcher_ninepro))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Nine));
                } else if (launcherNames[j].equals(getString(R.string.launcher_nova))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Nova));
                } else if (launcherNames[j].equals(getString(R.string.launcher_solo))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Solo));
                } else if (launcherNames[j].equals(getString(R.string.launcher_smart))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Smart));
                } else if (launcherNames[j].equals(getString(R.string.launcher_smartpro))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Smart));
                } else if (launcherNames[j].equals(getString(R.string.launcher_themer))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Themer));
                } else if (launcherNames[j].equals(getString(R.string.launcher_tsf))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.TSF));
                } else if (launcherNames[j].equals(getString(R.string.launcher_unicon))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Unicon));
                } else if (launcherNames[j].equals(getString(R.string.launcher_zero))) {
                    imgLauncher.setBackgroundColor(res.getColor(R.color.Zero));
                }
                final ApplyListItems dataInstalled;
                // isInstalled yields a string for the package, and only an exact match with the
                // installed text counts. That case gets the apply icon and the installed card. Any
                // other string gets the download icon and the not-installed card.
                if (Launchers.isInstalled(ApplyActivity.this, launcherPackage[j])
                        .equals(getString(R.string.installed))) {
                    fab.setImageResource(R.drawable.ic_apply_theme);
                    dataInstalled = new ApplyListItems(getResources().getString(R.string.launcher_installed),
                            getResources().getString(R.string.launcher_installed_note));
                } else {
                    fab.setImageResource(R.drawable.ic_download);
                    dataInstalled = new ApplyListItems(getResources().getString(R.string.launcher_notinstalled),
                            getResources().getString(R.string.launcher_notinstalled_note));
                }
                // Added first, so the install status is the top card. The remaining four follow in
                // the title2 to title5 order.
                mCards.add(dataInstalled);
                final ApplyListItems dataAbout = new ApplyListItems(getString(R.string.launcher_card_title2),
                        launcherAbout[j]
                );
                mCards.add(dataAbout);
                final ApplyListItems dataIconHelp = new ApplyListItems(getString(R.string.launcher_card_title3),
                        launcherHelpIcons[j]
                );
                mCards.add(dataIconHelp);
                final ApplyListItems dataWallpaperHelp = new ApplyListItems(getString(R.string.launcher_card_title4),
                        launcherHelpWalls[j]
                );
                mCards.add(dataWallpaperHelp);
                final ApplyListItems dataFolderHelp = new ApplyListItems(getString(R.string.launcher_card_title5),
                        launcherHelpFolders[j]
                );
                mCards.add(dataFolderHelp);
            }
        }

        final RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
        // Promises RecyclerView that content changes never resize the view itself, which lets it
        // skip some layout passes.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        final ApplyAdapter adapter = new ApplyAdapter(this);
        // The list is handed over before setAdapter, so the first layout already has all cards.
        adapter.updateList(mCards);

        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());

        // When we're done with it.
        launcherIcons.recycle();

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Installed case: applies the theme through Launchers.applyTheme, passing the
                // display name rather than the package.
                if (mCurrentInstalled) {
                    Launchers.applyTheme(ApplyActivity.this, selectedLauncher);
                } else if (selectedLauncher.equals(getString(R.string.launcher_cm12))) {
                    // The CM12 name gets an explanatory dialog instead of a store link. Its single
                    // OK button only dismisses it.
                    final MaterialDialog na = new MaterialDialog.Builder(ApplyActivity.this)
                            .title(getString(R.string.launcher_na))
                            .content(R.string.launcher_na_cm12)
                            .theme(getDialogTheme())
                            .negativeText(R.string.okay)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    na.show();
                } else {
                    // Logs a Download/launcher analytics event labelled with the launcher name
                    // before leaving for the store.
                    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                            new HitBuilders.EventBuilder("Download", "launcher")
                                    .setLabel(selectedLauncher)
                                    .build());
                    // Appends the package to the store details address. For example, package
                    // com.example.home gives ...details?id=com.example.home, which ACTION_VIEW
                    // hands to whatever app handles that URL.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + selectedPackage));
                    startActivity(goToMarket);
                }
            }
        });
    }

    /**
     * Maps the stored theme setting to a dialog theme. 0 gives LIGHT, and any other value, such as
     * 1, gives DARK.
     */
    private Theme getDialogTheme() {
        int currentTheme = ApplyTheme.getTheme(this);
        return currentTheme == 0 ? Theme.LIGHT : Theme.DARK;
    }

    /**
     * The Up arrow (android.R.id.home) closes this screen. Every other item goes to the
     * superclass, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Runs only on API 19 (KitKat) and below. It makes the status bar translucent and paints a
     * tint view behind it with primaryDark. Newer versions are left to the theme.
     */
    public void setupPreLollipopStatusBar() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primaryDark);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and leaves every other window flag as it was.
     * Writing the params back with setAttributes is what makes the window apply the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
