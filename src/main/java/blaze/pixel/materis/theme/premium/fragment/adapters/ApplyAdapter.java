/*
 * Shows title and content cards in a RecyclerView, painting each card with the colour the
 * context's theme gives app_card_background. updateList replaces the whole backing list and
 * redraws every row. Because it copies the items into its own list, later changes to the passed
 * list are not seen until updateList is called again.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.Colors;

import java.util.ArrayList;

/**
 * The info cards of ApplyActivity, each a title over its text.
 */
public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ViewHolder> {

    private final ArrayList<ApplyListItems> itemList = new ArrayList<ApplyListItems>();
    /**
     * The card colour is resolved from this context's theme, not from the inflated view's, so it
     * must carry the app theme.
     */
    Context context;

    public ApplyAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtTitle;
        TextView txtContent;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardview1);
            txtTitle = (TextView) v.findViewById(R.id.apply_title);
            txtContent = (TextView) v.findViewById(R.id.apply_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_apply_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Resolved again on every bind from context's theme.
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));
        viewHolder.txtTitle.setText(itemList.get(position).getTitle());
        viewHolder.txtContent.setText(itemList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void updateList(ArrayList<ApplyListItems> list) {
        // Cleared first so the new list replaces the old one rather than being appended to it.
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }
}
