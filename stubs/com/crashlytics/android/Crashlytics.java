package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry here serves: it writes the
 * exceptions that the app reports to the log instead of sending them.
 */
public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        INSTANCE.core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "logged exception", throwable);
        }
    }
}
