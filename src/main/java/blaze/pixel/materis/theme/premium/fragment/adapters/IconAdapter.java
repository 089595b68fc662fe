/*
 * Shows icon drawables in a RecyclerView, one ImageView per row, from a list the caller swaps in
 * with updateList. Each bind sets the drawable and sends taps to the OnTapListener with the row
 * index. For some density names it also resizes the image and runs a bounce-in animation.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.DpPx;
import blaze.pixel.materis.theme.premium.util.GetDeviceInfo;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    public static final String TAG = "IconAdapter";
    private final ArrayList<IconListItems> itemList;
    private int height;
    private int width;
    /**
     * Highest index animated so far; starting at -1 lets row 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private OnTapListener onTapListener;
    Context context;

    public IconAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;

        public ViewHolder(View v) {
            super(v);
            imgIcon = (ImageView) v.findViewById(R.id.launcher_icon);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_icons_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the index captured when this row was bound; taps are ignored
                // while no listener is set.
                if (onTapListener != null)
                    onTapListener.onTapView(position);
            }
        });

        viewHolder.imgIcon.setImageResource(itemList.get(position).getIcon());

        height = 96;
        width = 96;

        // Only the default branch resizes and animates; for xxhdpi, xhdpi and hdpi the image keeps
        // its inflated size. In the default branch width and height are still 96 from the reset
        // above.
        switch(GetDeviceInfo.getDensityName(context))
        {
            case "xxhdpi":
                height = 96;
                width = 96;
                break;
            case "xhdpi":
                height = 72;
                width = 72;
                break;
            case "hdpi":
                height = 72;
                width = 72;
                break;
            default:
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                        DpPx.dpToPx(context, width),
                        DpPx.dpToPx(context, height));
                viewHolder.imgIcon.setLayoutParams(pp);

                setAnimation(viewHolder.imgIcon, position);
                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // Animates only rows beyond all earlier ones: binding 0, 1, 2 animates each, but rebinding
        // 1 on scroll-back does not.
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    public int getItemCount() {
        return itemList.size();
    }

    /**
     * lastPosition is kept here, so after a new list, rows up to the old highest index do not
     * bounce again.
     */
    public void updateList(ArrayList<IconListItems> list) {
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
