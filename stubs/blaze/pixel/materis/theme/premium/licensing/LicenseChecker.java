package blaze.pixel.materis.theme.premium.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence server's checker, which can't be reached here: every check is refused,
 * answered on the main thread as the real checker's callback would be.
 */
public class LicenseChecker {

    /** The reason code of a refusal for an unlicensed user. */
    public static final int NOT_LICENSED = 0x0231;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
