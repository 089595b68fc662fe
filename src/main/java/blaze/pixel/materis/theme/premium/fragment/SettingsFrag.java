/*
 * Builds the settings screen from the preferences XML and fills in live details: the app's version
 * name and the current sizes of the image cache and the app directory, formatted by
 * humanReadableByteCount. Clicking the cache or directory entry empties that storage through
 * ThemeApp, shows a snackbar and refreshes the size in the summary. Clicking the changelog entry
 * opens a themed dialog that holds a WebView with a bundled HTML page and an icon grid. The
 * background colour and the dialog theme follow integer settings from resources and from
 * ApplyTheme.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.LicenseActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.ThemeApp;
import blaze.pixel.materis.theme.premium.dialog.AsyncTaskIconsNew;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsFrag extends PreferenceFragment {

    public final static String FRAG_TAG = "settings";
    private final int FLAG_SHOW = 1;
    private final int FLAG_HIDE = 2;

    @Override
    public void onStart() {
        super.onStart();
        // Google Analytics
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        t.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("settings")
                .build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // themetype 0 gives the light background and 1 the dark one; any other value keeps the
        // background that PreferenceFragment supplies.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        }
        if (getResources().getInteger(R.integer.themetype) == 1) {
            view.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        }
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        final PreferenceCategory category = (PreferenceCategory) findPreference("category_second");
        // The keys come from string resources that must match the XML; the listeners below capture
        // these final references and compare the clicked preference against them.
        final Preference prefCache = findPreference(getString(R.string.pref_cache));
        final Preference prefDirectory = findPreference(getString(R.string.pref_directory));
        final Preference prefVersion= findPreference(getString(R.string.pref_version));
        final Preference prefChangelog = findPreference(getString(R.string.pref_changelog));

        PackageManager pm = getActivity().getPackageManager();
        // Stays null if the package manager is missing or the lookup fails, and the version
        // summary then shows no text.
        String currentVersionName = null;

        if (pm != null){
            try {
                currentVersionName = pm.getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The lookup failure is reported to Crashlytics, and the screen carries on without
                // a version.
                Crashlytics.getInstance().core.logException(e);
            }
        }

        prefVersion.setSummary(currentVersionName);

        long cachesize = ThemeApp.getCacheSize();
        long directorysize = ThemeApp.getDirectorySize();

        // The si flag selects powers of 1000, so a cache of 1,500,000 bytes reads as 1.5 MB.
        prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(cachesize,true));
        prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(directorysize, true));

        prefCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Acts only for the entry it was attached to; the size is read again after
                // trimming so the summary shows what is left.
                if(preference.equals(prefCache)){
                    ThemeApp.trimCache(getActivity());
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Cache Cleared Successfully",Snackbar.LENGTH_LONG)
                            .show();
                    prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(ThemeApp.getCacheSize(),true));
                }

                // Returning false reports the click as not handled, so the preference's default
                // click handling still runs.
                return false;
            }
        });

        prefDirectory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(preference.equals(prefDirectory)){
                    ThemeApp.trimDirectory();
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Directory Cleared Successfully",Snackbar.LENGTH_LONG)
                            .show();
                    prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(ThemeApp.getDirectorySize(),true));
                }
                return false;
            }
        });

        prefChangelog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // An ApplyTheme value of 0 means light; every other value gives the dark dialog
                // and the dark changelog page.
                int theme = ApplyTheme.getTheme(getActivity());
                Theme current;
                if(theme == 0){
                    current = Theme.LIGHT;
                }else{
                    current = Theme.DARK;
                }

                MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.changelog)
                        .customView(R.layout.dialog_changelog, false).positiveText(getResources().getString(R.string.close))
                        .theme(current)
                        .build();

                WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
                webView.getSettings();
                webView.setBackgroundColor(getResources().getColor(R.color.transparent));

                if(theme==0){
                    webView.loadUrl("file:///android_asset/changelog_light.html");
                }else{
                    webView.loadUrl("file:///android_asset/changelog_dark.html");
                }

                // Any non-null link tapped in the changelog is handed to an outside app through
                // ACTION_VIEW. Returning true stops the WebView from loading that link itself,
                // while a null URL is left to the WebView.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null) {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }

                });

                // The grid and the WebView live in the dialog's custom view, so the dialog must be
                // built before either can be found.
                GridView grid = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
                grid.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
                grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

                AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(grid, dialog);

                // The task receives the grid, the dialog and the current activity before execute
                // starts it; the dialog is shown without waiting for the task.
                aTask.updateActivity(getActivity());
                aTask.execute();

                dialog.show();

                return false;
            }
        });

    }


    /**
     * Formats a byte count with one decimal place. It uses powers of 1000 with k, M, G prefixes
     * when si is true, and powers of 1024 with Ki, Mi prefixes otherwise. exp is the whole number
     * of unit steps: for 2048 bytes without si, log(2048)/log(1024) is about 1.1, so exp is 1, the
     * prefix is Ki and the text is 2.0 KiB. Counts below the unit, including zero and negatives,
     * print as plain bytes, such as 999 B. The decimal mark follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        String s;
        if (bytes < unit) {
            s = bytes + " B";
        }else{
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
            s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }

        return  s;
    }

    // This is for changing the apps actual icon
    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    private void hideIcon(){
        // Disables the LicenseActivity component; DONT_KILL_APP keeps the app's process running
        // while the change is applied.
        getActivity().getPackageManager().setComponentEnabledSetting(getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    private void showIcon(){
        // Re-enables the same component, reversing hideIcon.
        getActivity().getPackageManager().setComponentEnabledSetting(getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private ComponentName getComponentName(){
        return new ComponentName(getActivity(),LicenseActivity.class);
    }

}
