/*
 * Keeps one process-wide instance that caches a Google Analytics tracker per Target, building each
 * from the tracking id resource on first request. initialize must run before getInstance, which
 * otherwise throws; ThemeApp calls it at startup, and calling it again replaces the instance and
 * its cached trackers.
 */
package blaze.pixel.materis.theme.premium;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's Google Analytics trackers, one per target, made on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the static
        // instance.
        mContext = context.getApplicationContext();
    }

    public synchronized Tracker get(Target target) {
        // The check and the put both run under the instance lock, so two threads asking at once
        // get the same tracker.
        if (!mTrackers.containsKey(target)) {
            Tracker tracker = GoogleAnalytics.getInstance(mContext)
                    .newTracker(mContext.getString(R.string.ga_tracking_id));
            mTrackers.put(target, tracker);
        }
        return mTrackers.get(target);
    }
}
