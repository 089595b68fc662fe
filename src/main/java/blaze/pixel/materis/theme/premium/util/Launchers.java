/*
 * Serves the apply screen. isInstalled turns a package lookup into a display string. applyTheme
 * compares a launcher's display title with string resources and sends that launcher its own apply
 * intent or broadcast, carrying this app's package name. Launchers reached by broadcast are opened
 * afterwards, and those with no apply entry point are only opened. Every activity start goes
 * through start, which adds the new-task flag and shows a toast when nothing can take the intent.
 */
package blaze.pixel.materis.theme.premium.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import blaze.pixel.materis.theme.premium.R;

/**
 * Install checks and each launcher's own way of taking this icon pack.
 */
public class Launchers {

    /**
     * R.string.installed when the package manager knows the package, else R.string.not_installed.
     */
    public static String isInstalled(Context context, String packageName) {
        try {
            // The returned info is discarded; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return context.getString(R.string.installed);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.not_installed);
        }
    }

    /**
     * Sends the apply intent of the launcher whose display title is given. Launchers that take
     * icon packs only from their own settings are opened instead.
     */
    public static void applyTheme(Context context, String title) {
        // The package name each launcher is told to load icons from.
        String pkg = context.getPackageName();
        // The display name, sent only in the launcher_kk and launcher_solo branches.
        String name = context.getString(R.string.app_name);

        // Titles are compared exactly with equals against the string resources, so a title that
        // matches none of them does nothing.
        if (title.equals(context.getString(R.string.launcher_action))) {
            // launchIntent gives null when that package is not installed. The null check skips
            // putExtra, and start then shows the failure toast.
            Intent action = launchIntent(context, "com.actionlauncher.playstore");
            if (action != null) action.putExtra("apply_icon_pack", pkg);
            start(context, action);
        } else if (title.equals(context.getString(R.string.launcher_adw))) {
            // setPackage limits the intent to that one app; when it is absent, startActivity
            // throws ActivityNotFoundException, which start catches.
            start(context, new Intent("org.adw.launcher.SET_THEME")
                    .setPackage("org.adw.launcher")
                    .putExtra("org.adw.launcher.theme.NAME", pkg));
        } else if (title.equals(context.getString(R.string.launcher_adwex))) {
            start(context, new Intent("org.adw.launcher.SET_THEME")
                    .setPackage("org.adwfreak.launcher")
                    .putExtra("org.adw.launcher.theme.NAME", pkg));
        } else if (title.equals(context.getString(R.string.launcher_apex))) {
            // No package is set here, so any installed activity that declares this action can take
            // it.
            start(context, new Intent("com.anddoes.launcher.SET_THEME")
                    .putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", pkg));
        } else if (title.equals(context.getString(R.string.launcher_atom))) {
            start(context, new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS")
                    .setPackage("com.dlto.atom.launcher")
                    .putExtra("packageName", pkg));
        } else if (title.equals(context.getString(R.string.launcher_aviate))) {
            start(context, new Intent("com.tul.aviate.SET_THEME")
                    .setPackage("com.tul.aviate")
                    .putExtra("THEME_PACKAGE", pkg));
        } else if (title.equals(context.getString(R.string.launcher_cm12))) {
            // An explicit component, so only that activity can receive it.
            start(context, new Intent(Intent.ACTION_MAIN)
                    .setComponent(new ComponentName("org.cyanogenmod.theme.chooser",
                            "org.cyanogenmod.theme.chooser.ChooserActivity"))
                    .putExtra("pkgName", pkg));
        } else if (title.equals(context.getString(R.string.launcher_go))) {
            // GO and Next take the theme by broadcast, then are opened
            context.sendBroadcast(new Intent("com.gau.go.launcherex.MyThemes.mythemeaction")
                    .putExtra("type", 1)
                    .putExtra("pkgname", pkg));
            // sendBroadcast does not fail when no receiver exists, so only the open step can show
            // the failure toast.
            start(context, launchIntent(context, "com.gau.go.launcherex"));
        } else if (title.equals(context.getString(R.string.launcher_next))) {
            // Sends the same broadcast action as the launcher_go branch.
            context.sendBroadcast(new Intent("com.gau.go.launcherex.MyThemes.mythemeaction")
                    .putExtra("type", 1)
                    .putExtra("pkgname", pkg));
            start(context, launchIntent(context, "com.gtp.nextlauncher"));
        } else if (title.equals(context.getString(R.string.launcher_inspire))) {
            start(context, new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME")
                    .putExtra("icon_pack_name", pkg));
        } else if (title.equals(context.getString(R.string.launcher_kk))) {
            // The only intent here that also carries the display name as an extra.
            start(context, new Intent("com.kk.launcher.APPLY_ICON_THEME")
                    .putExtra("com.kk.launcher.theme.EXTRA_PKG", pkg)
                    .putExtra("com.kk.launcher.theme.EXTRA_NAME", name));
        } else if (title.equals(context.getString(R.string.launcher_lucid))) {
            start(context, new Intent("com.powerpoint45.action.APPLY_THEME")
                    .setPackage("com.powerpoint45.launcher")
                    .putExtra("icontheme", pkg));
        } else if (title.equals(context.getString(R.string.launcher_lucidpro))) {
            start(context, new Intent("com.powerpoint45.action.APPLY_THEME")
                    .setPackage("com.powerpoint45.launcherpro")
                    .putExtra("icontheme", pkg));
        } else if (title.equals(context.getString(R.string.launcher_nova))) {
            // Also tells the launcher which icon theme type to read, given as "GO".
            start(context, new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME")
                    .setPackage("com.teslacoilsw.launcher")
                    .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO")
                    .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", pkg));
        } else if (title.equals(context.getString(R.string.launcher_smart))) {
            start(context, new Intent("ginlemon.smartlauncher.setGSLTHEME")
                    .setPackage("ginlemon.flowerfree")
                    .putExtra("package", pkg));
        } else if (title.equals(context.getString(R.string.launcher_smartpro))) {
            start(context, new Intent("ginlemon.smartlauncher.setGSLTHEME")
                    .setPackage("ginlemon.flowerpro")
                    .putExtra("package", pkg));
        } else if (title.equals(context.getString(R.string.launcher_solo))) {
            context.sendBroadcast(new Intent("home.solo.launcher.free.APPLY_THEME")
                    .putExtra("EXTRA_THEMENAME", name)
                    .putExtra("EXTRA_PACKAGENAME", pkg));
            start(context, launchIntent(context, "home.solo.launcher.free"));
        } else if (title.equals(context.getString(R.string.launcher_hola))) {
            // The launchers below take icon packs only from their own settings
            start(context, launchIntent(context, "com.hola.launcher"));
        } else if (title.equals(context.getString(R.string.launcher_nine))) {
            start(context, launchIntent(context, "com.gidappsinc.launcher"));
        } else if (title.equals(context.getString(R.string.launcher_ninepro))) {
            start(context, launchIntent(context, "com.gidappsinc.launcher.pro"));
        } else if (title.equals(context.getString(R.string.launcher_themer))) {
            start(context, launchIntent(context, "com.mycolorscreen.themer"));
        } else if (title.equals(context.getString(R.string.launcher_tsf))) {
            start(context, launchIntent(context, "com.tsf.shell"));
        } else if (title.equals(context.getString(R.string.launcher_unicon))) {
            start(context, launchIntent(context, "sg.ruqqq.IconThemer"));
        } else if (title.equals(context.getString(R.string.launcher_zero))) {
            start(context, launchIntent(context, "com.zeroteam.zerolauncher"));
        }
    }

    /**
     * Gives null when the package is not installed or has no launcher activity.
     */
    private static Intent launchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Starts the intent, or says so when no activity takes it.
     */
    private static void start(Context context, Intent intent) {
        try {
            // Sends a null intent down the same failure path as one that no activity handles.
            if (intent == null) throw new ActivityNotFoundException();
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; it
            // also does no harm from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.launcher_apply_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
