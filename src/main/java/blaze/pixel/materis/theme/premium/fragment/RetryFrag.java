/*
 * Shows a retry screen with a message and a button for when wallpaper data is missing. A tap
 * either opens the wallpaper list straight away or asks the app to reload the data and checks
 * again five seconds later. A tap hides the button and text and shows the activity's shared
 * progress spinner. The data is read from the static value in UtilCat, whose first category
 * supplies the wallpaper list handed to a new WallpaperFrag. The host activity must be
 * MainActivity, whose action bar title and addFragment method are used here.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.ThemeApp;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeCategory;
import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class RetryFrag extends Fragment implements View.OnClickListener  {

    // Placeholder fragment used to reload the wallpapers in case we were unable to load them the first time
    public static final String FRAG_TAG = "retry";
    private static final String KEY_MESSAGE = "";
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed check
     * posted from onClick.
     */
    Handler mRetry = new Handler();
    ProgressBar progressBar;
    TextView textView;
    Button button;

    public RetryFrag() {
        // Required empty public constructor
    }

    /**
     * A null message leaves the fragment with no arguments at all, so the layout's own text stays.
     * Otherwise the message goes into the arguments bundle, which the fragment manager keeps when
     * it recreates the fragment.
     */
    public static RetryFrag getFragmentWithMessage(String message) {
        RetryFrag fragment = new RetryFrag();

        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_MESSAGE, message);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public static RetryFrag getFragmentWithMessage() {
        return getFragmentWithMessage(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.retry));

        Bundle bundle = getArguments();

        // Get Views
        textView = (TextView) view.findViewById(R.id.text_retry);
        button = (Button) view.findViewById(R.id.button_retry);
        // The spinner is looked up in the activity, not in this fragment's layout, so it is shared
        // with the host screen.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);

        button.setOnClickListener(this);

        // Both checks are needed because a fragment built without a message has no arguments
        // bundle.
        if ((bundle != null) && (bundle.get(KEY_MESSAGE) != null)) {
            textView.setText(bundle.getString(KEY_MESSAGE));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Google Analytics
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        // Sent each time the fragment starts, so coming back to it counts as another open.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("retry")
                .build());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {

        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);

		/* Check to see if application data is available */
        if (UtilCat.getValue() != null) {
            progressBar.setVisibility(View.GONE);
            Fragment walls = new WallpaperFrag();
            Bundle args = new Bundle();

            ArrayList<NodeCategory> mDataCat = UtilCat.getValue();

            args.putSerializable(WallpaperFrag.BUNDLE_TAG, mDataCat.get(0).wallpaperList);
            walls.setArguments(args);
            ((MainActivity) getActivity()).addFragment(walls, WallpaperFrag.FRAG_TAG, true, 2, getString(R.string.drawer_wallpaper));

        } else {

            progressBar.setVisibility(View.VISIBLE);

            // Reload the wallpaper data
            ThemeApp.initializeWalls();

            // After the delay, the runnable reads UtilCat again whatever the reload call did, and
            // decides from that alone.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Fragment walls = new WallpaperFrag();
                    Bundle args = new Bundle();

                    ArrayList<NodeCategory> mDataCat = UtilCat.getValue();

                    // Still no data. While attached, a fresh RetryFrag replaces this one;
                    // otherwise the button and text come back for another try. Data that arrives
                    // after this fragment has left opens nothing.
                    if (UtilCat.getValue() == null) {
                        if (isAdded()) {
                            // retry
                            RetryFrag ret = new RetryFrag();
                            ((MainActivity) getActivity()).addFragment(ret, RetryFrag.FRAG_TAG, false, 99, getString(R.string.retry));
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            button.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else if (isAdded()) {
                        args.putSerializable(WallpaperFrag.BUNDLE_TAG, mDataCat.get(0).wallpaperList);
                        walls.setArguments(args);
                        ((MainActivity) getActivity()).addFragment(walls, WallpaperFrag.FRAG_TAG, true, 2, getString(R.string.drawer_wallpaper));
                        // The spinner is hidden only after the list fragment has been added.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };

            // Delayed Task
            // Retry
            mRetry.postDelayed(r, 5000);  /* Check again after 5 seconds */

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity-wide spinner so it does not stay visible after this view is gone,
        // whatever state onClick left it in.
        progressBar.setVisibility(View.GONE);
    }

}
