/*
 * Lists the supported launchers as cards in a grid, with installed ones first. Four resource
 * arrays (titles, package names, card images and icons) are read by the same index, so they must
 * have equal length and matching order. Each package is checked with Launchers.isInstalled, and
 * the result splits the launchers into two passes. Clicking a card logs an analytics event and
 * opens ApplyActivity with the launcher's title and installed flag. The adapter and the click
 * handler both index the mLaunchers field, so its order defines what each position means.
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
import blaze.pixel.materis.theme.premium.fragment.adapters.LauncherAdapter;
import blaze.pixel.materis.theme.premium.fragment.adapters.LauncherListItems;
import blaze.pixel.materis.theme.premium.util.Launchers;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LauncherFrag extends Fragment {

    public static final String FRAG_TAG = "launcher";

    /**
     * Filled in onViewCreated with installed launchers first, then the rest. A click position is
     * an index into this list.
     */
    final ArrayList<LauncherListItems> mLaunchers = new ArrayList<LauncherListItems>();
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
        // TypedArrays hold shared resources and must be recycled; both are recycled once the
        // adapter is built.
        TypedArray mLauncher_card_icons = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray mLauncher_icons = getResources().obtainTypedArray(R.array.launcher_icons);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher)));

        // Add installed launchers to top of recycler view
        for (int i = 0; i < mLauncher_titles.length; i++) {
            // isInstalled returns a string, which is compared with the installed label. For
            // example, with three launchers where only the second is installed, this pass adds the
            // second, and the next pass adds the first and then the third.
            if (Launchers.isInstalled(getActivity(), mLauncher_packages[i]).equals(getString(R.string.installed))) {
                LauncherListItems items = new LauncherListItems(
                        mLauncher_titles[i],
                        mLauncher_card_icons.getResourceId(i, -1),
                        mLauncher_icons.getResourceId(i, -1),
                        true
                );
                mLaunchers.add(items);
            }
        }

        // Add uninstalled launchers to bottom of recycler view
        for (int i = 0; i < mLauncher_titles.length; i++) {
            // This pass takes exactly the complement of the first, so each launcher appears once
            // in total.
            if (!Launchers.isInstalled(getActivity(), mLauncher_packages[i]).equals(getString(R.string.installed))) {
                LauncherListItems items = new LauncherListItems(
                        mLauncher_titles[i],
                        mLauncher_card_icons.getResourceId(i, -1),
                        mLauncher_icons.getResourceId(i, -1),
                        false
                );
                mLaunchers.add(items);
            }
        }

        LauncherAdapter mAdapter = new LauncherAdapter(getActivity());
        mAdapter.updateList(mLaunchers);
        mAdapter.setOnItemClickListener(new LauncherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes mLaunchers in the same installed-first order that was given
                // to the adapter.
                String selected_launcher = mLaunchers.get(position).getTitle();

                Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("View Launcher")
                        .setLabel(selected_launcher)
                        .build());

                Intent intent = new Intent(getActivity(), ApplyActivity.class);
                // ApplyActivity reads the title and the installed state under these two keys.
                intent.putExtra("extra_name", selected_launcher);
                intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
                getActivity().startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mLauncher_card_icons.recycle();
        mLauncher_icons.recycle();

        // Set item animator to DefaultAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so mRecyclerView is already assigned when
        // the one-second slide-in starts.
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // The two-argument builder sets the category and the action directly.
        tracker.send(new HitBuilders.EventBuilder(
                "UI",
                "Open")
                .setLabel("launcher")
                .build());
    }
}
