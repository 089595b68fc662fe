/*
 * Lists apps in a RecyclerView as cards with a name, an icon drawable and a checkbox that mirrors
 * each item's selected flag. Taps go to the public OnTapListener with the row index. The selection
 * is not changed here, so whoever changes an item must call updateList(int) to have its checkbox
 * redrawn.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.Colors;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.ViewHolder> {

    private final ArrayList<IconRequestListItems> itemList;
    private int lastPosition = -1;
    public OnTapListener onTapListener;
    Context context;

    public IconRequestAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        CardView cardView;
        LinearLayout linearLayout;
        ImageView imgIcon;
        CheckBox chkChecked;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.app_title);
            cardView = (CardView) v.findViewById(R.id.cardview);
            linearLayout = (LinearLayout) v.findViewById(R.id.card_back);
            imgIcon = (ImageView) v.findViewById(R.id.app_icon);
            chkChecked = (CheckBox) v.findViewById(R.id.app_checked);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_icon_request_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index was captured at bind time; removeAt rebinds the later rows so their
                // indices stay current.
                if (onTapListener != null)
                    onTapListener.onTapView(position);
            }
        });

        viewHolder.txtTitle.setText(itemList.get(position).getName());
        viewHolder.imgIcon.setImageDrawable(itemList.get(position).getImage());
        // The checkbox only shows the stored flag, and it is set on every bind because a recycled
        // holder still carries the previous row's state.
        viewHolder.chkChecked.setChecked(itemList.get(position).isSelected());

        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));

        setAnimation(viewHolder.cardView, position);
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // Bounces a card only when its index exceeds every index animated before, so scrolling
        // back does not replay it.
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

    public void updateList(ArrayList<IconRequestListItems> list) {
        itemList.clear();
        itemList.addAll(list);
        // The adapter keeps its own list but holds the same item objects. Later changes to an item
        // therefore show once updateList(int) is called with its index.
        notifyDataSetChanged();
    }

    public void updateList(int index) {
        notifyItemChanged(index);
    }

    /**
     * After removing, the rows that followed shift up by one. With 5 items, removeAt(1) leaves 4
     * and rebinds positions 1 to 3, so their tap listeners report the new indices. A position
     * outside 0 to size-1 makes ArrayList.remove throw.
     */
    public void removeAt(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size() - position);
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
