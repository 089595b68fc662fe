/*
 * Shows a placeholder layout and makes the host activity's progress spinner visible while this
 * view exists, then hides it when the view is destroyed. It also logs an analytics open event on
 * start. The host activity must contain base_progressSpinner.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LoadingFrag extends Fragment {

    public static final String FRAG_TAG = "loading";

    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner belongs to the activity; it is kept in a field so onDestroyView can hide it
        // again.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("open")
                .setLabel("loading")
                .build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // INVISIBLE keeps the spinner's layout space, and IconsFrag sets the same state once its
        // pages are ready.
        progressBar.setVisibility(View.INVISIBLE);
    }


}
