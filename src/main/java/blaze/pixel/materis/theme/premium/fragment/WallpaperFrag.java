/*
 * Shows a list of wallpapers in a RecyclerView; the list comes as a serialized value in the
 * fragment's arguments. The layout has one, two or three columns, as stored by PrefHelper. Tapping
 * an item logs an analytics event and opens WallpaperFullActivity with that wallpaper. The action
 * bar menu offers a column dialog, and choosing an option saves the new count and rebuilds this
 * fragment's view with the matching layout manager. The host activity must be MainActivity, whose
 * action bar title is set here.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.WallpaperFullActivity;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeWallpaper;
import blaze.pixel.materis.theme.premium.fragment.adapters.OnTapListener;
import blaze.pixel.materis.theme.premium.fragment.adapters.WallListAdapter;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;
import blaze.pixel.materis.theme.premium.util.PrefHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WallpaperFrag extends Fragment implements OnTapListener {

    public static final String BUNDLE_TAG = "WallpaperFrag_data";
    public static final String FRAG_TAG = "wallpaper";
    public String url;
    RecyclerView recyclerView;
    /**
     * Read once in onCreate from the arguments; it backs both the adapter and the tap lookups.
     */
    private ArrayList<NodeWallpaper> mDataWalls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance, and so mDataWalls, across activity recreation instead of building a
        // new one.
        setRetainInstance(true);
        // getArguments() returns null when none were set, so callers must always supply the list
        // under BUNDLE_TAG, as RetryFrag does.
        mDataWalls = (ArrayList<NodeWallpaper>) getArguments().getSerializable(BUNDLE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_wallpaper));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Tells the RecyclerView its size does not depend on its content, so it can skip
        // re-measuring when items change.
        recyclerView.setHasFixedSize(true);

        // A stored 1 gives a single-column list, 2 a two-column grid, and any other value three
        // columns.
        if (PrefHelper.getConfigColumns(getActivity()) == 1){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else if (PrefHelper.getConfigColumns(getActivity()) == 2){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        WallListAdapter adapter = new WallListAdapter(getActivity(), mDataWalls);
        adapter.setOnTapListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // recyclerView is assigned in onViewCreated, which runs before this callback, so the 1000
        // ms slide-in has a view to play on.
        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Google Analytics
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        t.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("wallpaper")
                .build());
    }

    @Override
    public void onTapView(int i) {
        // Google Analytics
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("View Wallpaper")
                .setLabel(mDataWalls.get(i).name)
                .build());

        // Pending image loads are stopped before the full-screen activity takes over.
        ImageLoader.getInstance().stop();
        final Intent myIntent = new Intent(getActivity(), WallpaperFullActivity.class);
        // i indexes mDataWalls directly, so the adapter's positions must follow this list's order.
        myIntent.putExtra("wallpaper_activity_data", mDataWalls.get(i));
        startActivity(myIntent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(WallpaperFrag.FRAG_TAG, "onPrepareOptionsMenu");
        getActivity().getMenuInflater().inflate(R.menu.wall_menu, menu);
        // Forces the columns item into the action bar rather than the overflow menu.
        menu.findItem(R.id.menu_item_columns).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The columns item is matched below by its title text, not its id, so any other title
        // falls through to the default handling.
        Log.i(WallpaperFrag.FRAG_TAG, "onOptionsItemSelected");

        // Column Change
        if (item.getTitle().equals("Columns")) {

            int theme = ApplyTheme.getTheme(getActivity());
            Theme current;

            if (theme == 0) {
                current = Theme.LIGHT;
            } else {
                current = Theme.DARK;
            }

            int currentColumn;

            // Stored counts 1, 2 and 3 map to dialog indexes 0, 1 and 2, so a stored 2 preselects
            // the second option; any other stored value selects the third.
            if (PrefHelper.getConfigColumns(getActivity()) == 1){
                currentColumn = 0;
            } else if (PrefHelper.getConfigColumns(getActivity()) == 2){
                currentColumn = 1;
            } else {
                currentColumn = 2;
            }

            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title("Columns")
                    .items(getResources().getStringArray(R.array.column_options))
                    .content("How many Columns would you like to view wallpapers")
                    .itemsCallbackSingleChoice(
                            currentColumn,
                            new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // Google Analytics
                                    Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

                                    // Build and send an Event.
                                    t.send(new HitBuilders.EventBuilder()
                                            .setCategory("UX")
                                            .setAction("Wallpaper Column Change")
                                            .setLabel(Integer.toString(which))
                                            .build());

                                    // The reverse mapping: index 0 saves 1 column, index 1 saves
                                    // 2, and any other index saves 3.
                                    if (which == 0){
                                        PrefHelper.setConfigColumns(getActivity(), 1);
                                    } else if (which == 1){
                                        PrefHelper.setConfigColumns(getActivity(), 2);
                                    } else {
                                        PrefHelper.setConfigColumns(getActivity(), 3);
                                    }

                                    Fragment currentFragment = getFragmentManager().findFragmentByTag(FRAG_TAG);
                                    FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                                    // Detaching and reattaching the same fragment in one
                                    // transaction destroys and recreates its view. onViewCreated
                                    // then runs again and applies the saved column count, while
                                    // the retained instance keeps its data.
                                    fragTransaction.detach(currentFragment);
                                    fragTransaction.attach(currentFragment);
                                    fragTransaction.commit();
                                    dialog.dismiss();
                                    // Returning true accepts the selection; the dialog was already
                                    // dismissed just above.
                                    return true;
                                }
                            })
                    .positiveText(getString(R.string.okay)).theme(current)
                    .build();

            dialog.show();
            return true;
        }

        // Menu items other than the columns entry go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
