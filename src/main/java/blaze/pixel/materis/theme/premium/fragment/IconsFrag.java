/*
 * Shows the icon section as a ViewPager of pages from IconsFragmentAdapter, tied to a TabLayout
 * that belongs to the hosting MainActivity rather than to this fragment's layout. onViewCreated
 * sets the action bar title, wires the pager to the tabs and hides the activity's progress
 * spinner. onResume rebuilds the pages when the static IconBoolean flag is set. The options menu
 * adds a search item bound to the activity's searchable configuration. The host must contain the
 * views tabs and base_progressSpinner, and the tabs are hidden again when this view is destroyed.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.core.icon.IconBoolean;
import blaze.pixel.materis.theme.premium.fragment.adapters.IconsFragmentAdapter;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IconsFrag extends Fragment {

    public static final String FRAG_TAG = "icons";

    ViewPager mViewPager;
    TabLayout mTabLayout;
    MenuItem searchItem;
    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment takes no part in the options menu and onPrepareOptionsMenu is
        // never called for it.
        setHasOptionsMenu(true);
        // The instance survives configuration changes, but its views do not, so mViewPager and
        // mTabLayout are assigned again each time onViewCreated runs.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_icons));

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));
        // The tabs are looked up on the activity, not on this fragment's view, so they outlive
        // this view.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Builds one tab per adapter page, and keeps the selected tab and the current page in
        // step.
        mTabLayout.setupWithViewPager(mViewPager);

        ((ProgressBar) getActivity().findViewById(R.id.base_progressSpinner)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("icons")
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is a one-shot signal. When it is true, the pager gets a fresh adapter and the
        // tabs are rebuilt from it. Resetting it to false means later resumes keep the existing
        // pages.
        if (IconBoolean.getValue()) {
            mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));
            mTabLayout.setupWithViewPager(mViewPager);
            IconBoolean.setValue(false);
        }
    }

    @Override
    public void onPause() {
        // Asks the activity to rebuild its menu, so the search item added in onPrepareOptionsMenu
        // is prepared again.
        getActivity().invalidateOptionsMenu();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any keyboard left open by the search field. getView() must still be non-null at
        // this point, which holds during onPause.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity owns the tabs, so they would stay on screen after this view is gone unless
        // they are hidden here.
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // MainActivity clears the menu before each prepare, so inflating here adds the search item
        // once, for example after invalidateOptionsMenu.
        getActivity().getMenuInflater().inflate(R.menu.icon_menu, menu);

        searchItem = menu.findItem(R.id.search);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();

        // Reaches the SearchView's text field by its support library id. If it is not found, the
        // dropdown keeps its default background.
        SearchView.SearchAutoComplete mTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        if (mTextView != null) {
            // A theme index of 0 selects the light dropdown panel; any other value selects the
            // dark one.
            int theme_index = ApplyTheme.getTheme(getActivity());
            if (theme_index == 0) {
                mTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_light));
            } else {
                mTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_dark));
            }
        }
        // Binds the search box to the searchable info of the activity's own component, so
        // submitted queries go to that component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }
}
