/*
 * Shows supported launchers as cards in a RecyclerView, each with a title, an icon and a colored
 * header. Installed launchers also get an apply button that hands the title to
 * Launchers.applyTheme. Card taps pass a 500 ms debounce shared by all rows before reaching the
 * OnItemClickListener with the row's current adapter position. Header and title colors come from
 * matching the item's title against localized launcher names, and a bounce-in animation plays for
 * rows bound at an index higher than any before.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.Colors;
import blaze.pixel.materis.theme.premium.util.Launchers;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.ViewHolder> {

    /**
     * Minimum gap in milliseconds between two accepted card taps.
     */
    private static final long CLICK_TIME_INTERVAL = 500;

    private final ArrayList<LauncherListItems> itemList;

    /**
     * Starts at construction time, so a tap within 500 ms of creating the adapter is ignored too.
     * One value serves all rows, so a tap on one card also blocks a quick tap on another.
     */
    private long mLastClickTime = System.currentTimeMillis();

    private int lastPosition = -1;
    /**
     * Null until setOnItemClickListener is called; accepted taps are dropped until then.
     */
    private OnItemClickListener onItemClickListener;
    Context context;

    /**
     * Receives the tapped item view and its position in the adapter at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public LauncherAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<>();
    }

    /**
     * Declared as an inner class, not static, so its click handler can read and update the
     * adapter's mLastClickTime and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        CardView cardView;
        ImageView imgIcon;
        ImageView imgApply;
        View header;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.launcher_title);
            cardView = (CardView) v.findViewById(R.id.cardview1);
            imgIcon = (ImageView) v.findViewById(R.id.launcher_icon);
            imgApply = (ImageView) v.findViewById(R.id.apply);
            header = v.findViewById(R.id.card_header);

            // The listener is set once per holder rather than on each bind, so it asks
            // getAdapterPosition for the row's index when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore clicks that follow the previous one too closely
                    long currentClickTime = System.currentTimeMillis();
                    // Example: an accepted tap at time t sets mLastClickTime to t. A tap at t+300
                    // fails this check and is dropped, while a tap at t+600 passes. A dropped tap
                    // does not move mLastClickTime.
                    if (currentClickTime - mLastClickTime >= CLICK_TIME_INTERVAL){
                        mLastClickTime = currentClickTime;

                        if (onItemClickListener != null) {
                            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                            // the adapter data is changing, and that value is passed on as is.
                            onItemClickListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_launcher_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The card color is read from the current theme's app_card_background attribute on every
        // bind.
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            viewHolder.cardView.setRadius(0);
        }

        viewHolder.txtTitle.setText(itemList.get(position).getTitle());
        viewHolder.imgIcon.setImageResource(itemList.get(position).getIcon());

        final Resources resources = context.getResources();

        // The apply button shows only for installed launchers. Its listener reads the item at the
        // bound position when clicked and passes that title to Launchers.applyTheme.
        if (itemList.get(position).getInstalled())
        {
            viewHolder.imgApply.setVisibility(View.VISIBLE);
            viewHolder.imgApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launchers.applyTheme(context, itemList.get(position).getTitle());
                }
            });
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            viewHolder.imgApply.setVisibility(View.INVISIBLE);
        }

        // Colors are picked by exact, case-sensitive equality between the title and each localized
        // launcher name, checked in order. Titles must be built from the same string resources; if
        // no branch matches, the header and title keep the colors they already had.
        if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_action)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Action));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Action));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_adw)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.ADW));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.ADW));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_adwex)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.ADWEX));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.ADWEX));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_apex)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Apex));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Apex));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_atom)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Atom));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Atom));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_aviate)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Aviate));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Aviate));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_cm12)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.CM12));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.CM12));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_go)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.GO));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.GO));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_inspire)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Inspire));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Inspire));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_kk)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.KK));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.KK));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_lucid)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Lucid));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_lucidpro)))
        {
            // The pro variant shares the Lucid color; ninepro and smartpro below likewise reuse
            // Nine and Smart.
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Lucid));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_next)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Next));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Next));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_nine)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Nine));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Nine));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_ninepro)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Nine));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Nine));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_nova)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Nova));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Nova));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_solo)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Solo));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Solo));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_smart)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Smart));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Smart));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_smartpro)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Smart));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Smart));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_themer)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Themer));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Themer));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_tsf)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.TSF));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.TSF));
        }
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_unicon)))
        {
            viewHolder.header.setBackgroundColor(resources.getColor(R.color.Unicon));
            viewHolder.txtTitle.setTextColor(resources.getColor(R.color.Unicon));
        }

        setAnimation(viewHolder.cardView, position);
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // Only rows bound at an index above lastPosition bounce, for one second. With rows 0 to 5
        // shown, scrolling to 6 animates that row, but scrolling back to 2 does not.
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(viewToAnimate);
            // updateList does not reset this, so rows of a new list up to the old highest index
            // appear without animation.
            lastPosition = position;
        }
    }

    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        // The listener can be replaced or set to null at any time; the click handler reads this
        // field on each accepted tap.
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Copies the references from list, so later additions or removals in the caller's list do not
     * reach the adapter until updateList is called again; every row is then rebound.
     */
    public void updateList(ArrayList<LauncherListItems> list) {
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }
}
