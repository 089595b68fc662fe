/*
 * Adapts a list of drawable resource ids to a list or grid view, one fixed-height image per id.
 * Views are created on first use and recycled afterwards.
 */
package blaze.pixel.materis.theme.premium.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import blaze.pixel.materis.theme.premium.util.DpPx;

import java.util.ArrayList;

/**
 * Grid of the new icons shown in the changelog dialog, one drawable id a cell.
 */
public class IconsAdapterNew extends BaseAdapter {

    /**
     * Used to create the ImageViews and to read screen density when sizing them.
     */
    private final Activity mContext;
    private final ArrayList<Integer> mThumbs;

    public IconsAdapterNew(Activity context, ArrayList<Integer> thumbs) {
        this.mContext = context;
        this.mThumbs = thumbs;
    }

    @Override
    public int getCount() {
        return mThumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return mThumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New cells span the full width and are 56 dp tall; on a 2.0 density screen dpToPx gives
        // 112 px. Recycled cells keep those params and scale type, so only the image is set for
        // them.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DpPx.dpToPx(mContext, 56)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbs.get(position));
        return imageView;
    }
}
