/*
 * Acts as a gate in front of MainActivity. When the license resource is 1 and no earlier success
 * is stored in PrefHelper, it starts a LicenseChecker whose results return through this class's
 * allow, dontAllow and applicationError callbacks. Otherwise it forwards straight to MainActivity
 * and finishes. A success is saved so later launches skip the check. A refusal or error shows a
 * dialog offering retry or purchase. The checker created in checkLicense is released in onDestroy.
 */
package blaze.pixel.materis.theme.premium;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import blaze.pixel.materis.theme.premium.licensing.AESObfuscator;
import blaze.pixel.materis.theme.premium.licensing.LicenseChecker;
import blaze.pixel.materis.theme.premium.licensing.LicenseCheckerCallback;
import blaze.pixel.materis.theme.premium.licensing.ServerManagedPolicy;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;
import blaze.pixel.materis.theme.premium.util.PrefHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;

public class LicenseActivity extends Activity implements LicenseCheckerCallback {

    public static final String TAG = "license";
    /**
     * Dialog theme chosen once in onCreate from the stored theme setting and reused by
     * displayDialog.
     */
    Theme current;

    public Boolean licensed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        int currentTheme = ApplyTheme.getTheme(this);

        if (currentTheme == 0) {
            current = Theme.LIGHT;
        } else {
            current = Theme.DARK;
        }

        Boolean licensed = PrefHelper.getConfigLicense(this);

        // A license value of 1 enables checking. Any other value, or an already stored license,
        // forwards at once with CLEAR_TOP and finishes, so this screen stays out of the back
        // stack.
        if (getResources().getInteger(R.integer.license) == 1) {
            if (!licensed) {
                checkLicense();
            } else {
                Intent myIntent = new Intent(LicenseActivity.this, MainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LicenseActivity.this.startActivity(myIntent);
                finish();
            }
        } else {
            Intent myIntent = new Intent(LicenseActivity.this, MainActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LicenseActivity.this.startActivity(myIntent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a UI/Open analytics event labelled license every time the activity starts.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("license")
                        .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mChecker is null when no check ran because the gate forwarded directly, so the null test
        // avoids calling onDestroy on nothing.
        if (mChecker != null)
            mChecker.onDestroy();
    }

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    private LicenseChecker mChecker;

    private void checkLicense() {

        // Construct the LicenseChecker with a Policy.
        final String deviceId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mChecker = new LicenseChecker(
                this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)),
                BASE64_PUBLIC_KEY   // Your public licensing key.
        );
        // Starts the check with this activity as the callback. The outcome arrives later in allow,
        // dontAllow or applicationError.
        mChecker.checkAccess(this);
    }

    @Override
    public void allow(int reason) {
        Log.d("licenseallow", Integer.toString(reason));
        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // Storing true makes onCreate skip checkLicense on every later launch.
        PrefHelper.setConfigLicense(this, true);
        // Should allow user access.
        Intent myIntent = new Intent(LicenseActivity.this, MainActivity.class);
        // The LICENSED extra set to 1 tells MainActivity the user arrived through a successful
        // check rather than the direct forward.
        myIntent.putExtra("LICENSED", 1);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LicenseActivity.this.startActivity(myIntent);
        finish();
    }

    @Override
    public void dontAllow(int reason) {
        Log.d("licensedontAllow", Integer.toString(reason));
        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // 291 is the retry code
        displayDialog(reason == 291);
    }

    @Override
    public void applicationError(int errorCode) {
        Log.d("licenseapplicationError", Integer.toString(errorCode));
        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // Reuses the same dialog, offering retry only when the error code equals 291.
        displayDialog(errorCode == 291);
    }

    /**
     * With showRetry, the positive button reads Retry and runs checkLicense again, which builds a
     * fresh checker. Without it, the button reads Buy and opens this package's market listing,
     * then finishes. Cancel always finishes the activity.
     */
    private void displayDialog(final boolean showRetry) {
        final MaterialDialog unlicensed = new MaterialDialog.Builder(LicenseActivity.this)
                .title(R.string.unlicensed_dialog_title)
                .iconRes(R.drawable.theme_icon)
                .theme(current)
                .positiveText(showRetry ? R.string.retry : R.string.buy)
                .content(showRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (showRetry) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    checkLicense();
                                }
                            });
                        } else {
                            Intent marketIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://market.android.com/details?id=" +
                                            getPackageName()));
                            startActivity(marketIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                })
                .build();
        unlicensed.show();
    }
}
