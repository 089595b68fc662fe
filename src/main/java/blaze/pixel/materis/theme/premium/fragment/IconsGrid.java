/*
 * Shows one page of icons as a grid. The icon ids arrive as a serializable ArrayList under the
 * argument key "IconsGrid", are wrapped one to one in IconListItems, and are handed to
 * IconAdapter, which reports taps back through onTapView. When the static ClickBoolean flag is
 * set, a tap returns the icon through IntentUtil. Otherwise the tap looks up the icon's name with
 * IconLoadHelper and shows both in a MaterialDialog themed like the app. Tap positions index
 * mThumbs directly, so the adapter's items must keep the same order as mThumbs.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.core.icon.ClickBoolean;
import blaze.pixel.materis.theme.premium.core.icon.IconLoadHelper;
import blaze.pixel.materis.theme.premium.core.icon.IntentUtil;
import blaze.pixel.materis.theme.premium.fragment.adapters.IconAdapter;
import blaze.pixel.materis.theme.premium.fragment.adapters.IconListItems;
import blaze.pixel.materis.theme.premium.fragment.adapters.OnTapListener;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class IconsGrid extends Fragment implements OnTapListener {

    public static final String FRAG_TAG = "IconsGrid";

    RecyclerView mRecyclerView;
    /**
     * Resource ids of the icons on this page, in grid order; position i in the grid is
     * mThumbs.get(i).
     */
    private ArrayList<Integer> mThumbs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold a list under this key; otherwise mThumbs is null
        // and onViewCreated fails on size().
        mThumbs = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon)));

        ArrayList<IconListItems> rowItems = new ArrayList<IconListItems>();

        if (mThumbs.size() != 0) {
            for (int i = 0; i < mThumbs.size(); i++) {
                // Each item is built from the id at the same index, which keeps adapter positions
                // equal to mThumbs indexes; an empty list gives an empty grid.
                IconListItems items = new IconListItems(mThumbs.get(i));
                rowItems.add(items);
            }
        }

        IconAdapter customAdapter = new IconAdapter(getActivity());
        customAdapter.updateList(rowItems);
        // Taps on grid cells come back to onTapView below.
        customAdapter.setOnTapListener(this);
        mRecyclerView.setAdapter(customAdapter);
    }

    /**
     * Returns the tapped icon to the caller, or shows it with its name in a dialog
     *
     * @param position Clicked icon position
     */
    @Override
    public void onTapView(int position) {
        final Integer localIcon = mThumbs.get(position);

        // If this is called for applying the icons
        if (ClickBoolean.getValue()) {
            // The flag is cleared before returning the icon, so it applies to a single tap only.
            ClickBoolean.setValue(false);
            IntentUtil.endWithIcon(getActivity(), localIcon);
        }
        // do the regular click operation
        else {

            IconLoadHelper iconLoadHelper = new IconLoadHelper(getActivity());
            // The cursor's name column is read as a search suggestion's first text column.
            Cursor cursor = iconLoadHelper.searchByInputText(localIcon);
            try {
                // If the lookup found no usable row, this or a later step throws, and the catch
                // block below shows the snackbar instead of the dialog.
                String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)); // get name at specified icon

                Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("View Icon")
                        .setLabel(icon_name)
                        .build());

                // The dialog's content comes from dialog_icon, and its light or dark theme follows
                // the app theme through getDialogTheme.
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.dialog_icon, false)
                        .theme(getDialogTheme())
                        .positiveText(R.string.close)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The single close button only dismisses the dialog.
                                dialog.dismiss();
                            }
                        }).build();

                View v = dialog.getCustomView();

                TextView icon_name_tv = (TextView) v.findViewById(R.id.icon_name);
                ImageView image = (ImageView) v.findViewById(R.id.icon);

                icon_name_tv.setText(icon_name);
                image.setImageResource(localIcon);

                dialog.show();


            } catch (Exception e) {
                // The snackbar is attached to the activity's content view, so it shows even when
                // the dialog was never built.
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG).show();
            } finally {
                // The cursor is closed on both the success and the failure path.
                cursor.close();
            }
        }
    }

    /**
     * Get type of dialog theme and return it
     *
     * @return dialog theme
     */
    private com.afollestad.materialdialogs.Theme getDialogTheme() {
        com.afollestad.materialdialogs.Theme theme;

        // Same mapping as the search dropdown in IconsFrag: index 0 gives LIGHT, and any other
        // index gives DARK.
        int theme_index = ApplyTheme.getTheme(getActivity());
        if (theme_index == 0) {
            theme = com.afollestad.materialdialogs.Theme.LIGHT;
        } else {
            theme = com.afollestad.materialdialogs.Theme.DARK;
        }

        return theme;
    }
}
