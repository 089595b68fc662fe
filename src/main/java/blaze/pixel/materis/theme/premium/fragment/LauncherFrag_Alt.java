/*
 * Lists the same launchers as LauncherFrag, in the same installed-first order. Its items carry the
 * title, the package name and an installed flag instead of images. Taps arrive through
 * OnTapListener. A launcher that is not installed opens ApplyActivity, while an installed one has
 * the theme applied directly through Launchers.applyTheme. Titles and packages come from parallel
 * resource arrays, so they must have equal length and matching order. Its FRAG_TAG is "launcher",
 * the same value LauncherFrag uses.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.ApplyActivity;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.fragment.adapters.LauncherAdapter_Alt;
import blaze.pixel.materis.theme.premium.fragment.adapters.LauncherListItems_Alt;
import blaze.pixel.materis.theme.premium.fragment.adapters.OnTapListener;
import blaze.pixel.materis.theme.premium.util.Launchers;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LauncherFrag_Alt extends Fragment implements OnTapListener {

    public static final String FRAG_TAG = "launcher";

    /**
     * Installed launchers come first, then the rest, and tap positions index this list in that
     * order.
     */
    final ArrayList<LauncherListItems_Alt> mLaunchers = new ArrayList<LauncherListItems_Alt>();
    RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_launcher));

        String[] mLauncher_titles = getResources().getStringArray(R.array.launcher_titles);
        String[] mLauncher_packages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray mLauncher_icons = getResources().obtainTypedArray(R.array.launcher_card_icons);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher)));

        // Add installed launchers to top of recycler view
        for (int i = 0; i < mLauncher_titles.length; i++) {
            if (Launchers.isInstalled(getActivity(), mLauncher_packages[i]).equals(getString(R.string.installed))) {
                // Each item keeps the title, the package name and the installed state as it was
                // when the list was built.
                LauncherListItems_Alt items = new LauncherListItems_Alt(
                        mLauncher_titles[i],
                        mLauncher_packages[i],
                        true
                );
                mLaunchers.add(items);
            }
        }

        // Add uninstalled launchers to bottom of recycler view
        for (int i = 0; i < mLauncher_titles.length; i++) {
            // The complement of the first pass, so every launcher appears exactly once.
            if (!Launchers.isInstalled(getActivity(), mLauncher_packages[i]).equals(getString(R.string.installed))) {
                LauncherListItems_Alt items = new LauncherListItems_Alt(
                        mLauncher_titles[i],
                        mLauncher_packages[i],
                        false
                );
                mLaunchers.add(items);
            }
        }

        LauncherAdapter_Alt mAdapter = new LauncherAdapter_Alt(getActivity());
        mAdapter.updateList(mLaunchers);
        // Card taps come back to onTapView below.
        mAdapter.setOnTapListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mLauncher_icons.recycle();

        // Set item animator to DefaultAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has assigned mRecyclerView, and slides the list up over one
        // second.
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.send(new HitBuilders.EventBuilder(
                "UI",
                "Open")
                .setLabel("launcher")
                .build());
    }


    /**
     * Sends a launcher that is not installed to Apply Activity, otherwise applies the theme to it
     *
     * @param position Clicked launcher position
     */
    @Override
    public void onTapView(int position) {
        String selected_launcher = mLaunchers.get(position).getTitle();

        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("View Launcher")
                .setLabel(selected_launcher)
                .build());

        // The branch uses the installed flag stored when the list was built, not a fresh check. A
        // launcher installed or removed since then takes the old path until the view is rebuilt.
        if (!mLaunchers.get(position).getInstalled()) {
            Intent intent = new Intent(getActivity(), ApplyActivity.class);
            intent.putExtra("extra_name", selected_launcher);
            intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
            getActivity().startActivity(intent);
        } else {
            // The theme is applied by the launcher's title, not by its package name.
            Launchers.applyTheme(getActivity(), mLaunchers.get(position).getTitle());
        }
    }
}
