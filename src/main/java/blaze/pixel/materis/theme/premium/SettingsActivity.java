/*
 * Shows the settings screen. It first writes the themetype resource into the stored theme setting
 * when that value is 0 or 1, leaving it untouched otherwise. It then applies the Muzei theme
 * variant before super.onCreate so inflation uses it. Next it sets up the toolbar with Up
 * navigation and the KitKat status bar tint, and adds SettingsFrag to content_frame only on a
 * fresh start.
 */
package blaze.pixel.materis.theme.premium;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import blaze.pixel.materis.theme.premium.fragment.SettingsFrag;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Hosts SettingsFrag under a toolbar. Before anything is inflated, it forces the stored theme to
 * match the build's themetype resource.
 */
public class SettingsActivity extends AppCompatActivity {

    private final String TAG = "SettingsActivity";

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only themetype 0 or 1 is written to the stored setting. Any other value keeps what the
        // user last chose.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            ApplyTheme.setConfigTheme(this, 0);
        } else if (getResources().getInteger(R.integer.themetype) == 1) {
            ApplyTheme.setConfigTheme(this, 1);
        }

        ApplyTheme.applyThemeMuzei(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("   ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The visible heading is set on the toolbar directly, after the action bar title was given
        // blank spaces.
        mToolbar.setTitle(R.string.drawer_settings);

        setupPreLollipopStatusBar();

        // On recreation the fragment manager restores the existing SettingsFrag, so adding it
        // again only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsFrag())
                    .commit();
        }
    }

    /**
     * The Up arrow closes the screen. Every other item goes to the superclass, and its answer is
     * returned.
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

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /**
     * Runs only on API 19 and below, where it makes the status bar translucent and tints it with
     * primaryDark.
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
     * Flips only the translucent-status bit, and setAttributes pushes the changed params back to
     * the window.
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
