/*
 * Fills a RecyclerView with launcher cards from a list of LauncherListItems_Alt that updateList
 * replaces as a whole. For each row, onBindViewHolder sets the title and picks a header colour by
 * matching the title against localized launcher names. It shows an apply action only when the
 * launcher is marked installed. A per-card overflow menu either opens the launcher's store page or
 * starts ApplyActivity with the title and installed flag. Row taps go to the optional
 * OnTapListener, and setAnimation uses the shared lastPosition so each position bounces in only
 * the first time it is reached while scrolling down.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.ApplyActivity;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.Colors;
import blaze.pixel.materis.theme.premium.util.Launchers;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class LauncherAdapter_Alt extends RecyclerView.Adapter<LauncherAdapter_Alt.ViewHolder> {

    /**
     * Backing list owned by the adapter. It is final, so updateList refills it in place instead of
     * swapping it, and every bind indexes it by adapter position.
     */
    private final ArrayList<LauncherListItems_Alt> itemList;
    /**
     * Receives row taps; while it is null, tapping a row does nothing. It is public, so it can be
     * set directly or through setOnTapListener.
     */
    public OnTapListener onTapListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Used to resolve theme attributes, resources and strings, and to start activities from the
     * row actions.
     */
    Context context;

    /**
     * Starts with an empty list, so getItemCount is 0 until updateList supplies items.
     */
    public LauncherAdapter_Alt(Context context) {
        this.context = context;
        itemList = new ArrayList<LauncherListItems_Alt>();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // last bound to rather than an earlier one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null)
                    onTapListener.onTapView(position);
            }
        });

        // The card colour comes from the current theme's app_card_background attribute and is
        // resolved on every bind, so recycled cards pick it up too.
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));
        // On API 19 and below the card corners are squared off by setting the radius to 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            viewHolder.cardView.setRadius(0);
        }

        viewHolder.txtTitle.setText(itemList.get(position).getTitle());

        // Titles are compared with equals against context strings, so matching follows the active
        // locale's strings. Pro variants such as launcher_lucidpro reuse their base colour. A
        // title that matches none of them leaves the header colour as it was, which on a recycled
        // card is the colour set for its previous row.
        Resources r = context.getResources();

        // Header background colour depends on the launcher's title

        if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_action)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Action));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_adw)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.ADW));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_adwex)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.ADWEX));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_apex)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Apex));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_atom)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Atom));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_aviate)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Aviate));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_cm12)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.CM12));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_go)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.GO));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_inspire)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Inspire));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_kk)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.KK));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_lucid)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Lucid));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_lucidpro)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Lucid));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_next)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Next));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_nine)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Nine));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_ninepro)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Nine));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_nova)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Nova));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_solo)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Solo));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_smart)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Smart));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_smartpro)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Smart));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_themer)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Themer));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_tsf)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.TSF));
        else if (itemList.get(position).getTitle().equals(context.getString(R.string.launcher_unicon)))
            viewHolder.header.setBackgroundColor(r.getColor(R.color.Unicon));

        // Show the apply button only for installed launchers.

        if (itemList.get(position).getInstalled()) {
            // Installed launchers get a visible apply label whose tap hands the title to
            // Launchers.applyTheme. The if above unboxes the Boolean flag, so the flag must not be
            // null.
            viewHolder.txtInstalled.setText("Installed");
            viewHolder.txtApply.setVisibility(View.VISIBLE);
            viewHolder.txtApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launchers.applyTheme(context, itemList.get(position).getTitle());
                }
            });
        } else {
            viewHolder.txtInstalled.setText("Not Installed");
            // INVISIBLE rather than GONE keeps the label's space, so the card layout does not
            // shift between installed and uninstalled rows.
            viewHolder.txtApply.setVisibility(View.INVISIBLE);
        }

        viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu anchors to the overflow icon, and its contents depend on the installed
                // flag: apply_menu_installed for installed launchers, apply_menu otherwise.
                final PopupMenu popup = new PopupMenu(context, viewHolder.imgMenu);

                if (itemList.get(position).getInstalled())
                    popup.getMenuInflater().inflate(R.menu.apply_menu_installed, popup.getMenu());
                else
                    popup.getMenuInflater().inflate(R.menu.apply_menu, popup.getMenu());

                popup.show();
                // The listener is attached after show() but within the same click handler, so it
                // is in place before any menu item can be tapped.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.download) {
                            Intent i = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("market://details?id=" + itemList.get(position).getPackagename()));
                            try {
                                context.startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                        context.getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // Every other menu item opens ApplyActivity, passing the launcher
                            // title and installed flag as the extras "extra_name" and
                            // "extra_installed".
                            Intent intent = new Intent(context, ApplyActivity.class);
                            intent.putExtra("extra_name", itemList.get(position).getTitle());
                            intent.putExtra("extra_installed", itemList.get(position).getInstalled());
                            context.startActivity(intent);
                        }
                        // Returning true marks the item click as handled.
                        return true;
                    }
                });
            }
        });

        // Animate the card into view
        setAnimation(viewHolder.cardView, position);
    }

    /**
     * Bounces a card in only when its position is beyond every position animated so far. For
     * example, binding 0 to 5 animates each card and leaves lastPosition at 5. Scrolling back and
     * rebinding 2 plays nothing, while binding 6 animates and sets lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public LauncherAdapter_Alt.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_launcher_list_item_alt, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * Copies the given items into the existing list and redraws everything. Later changes to
     * list do not reach the adapter. lastPosition is kept, so new items at already animated
     * positions do not animate.
     */
    public void updateList(ArrayList<LauncherListItems_Alt> list) {
        this.itemList.clear();
        this.itemList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Looks up each row's views once at inflation, so binds reuse the references instead of
     * searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtInstalled;
        TextView txtApply;
        CardView cardView;
        ImageView imgMenu;
        View header;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.launcher_title);
            txtInstalled = (TextView) v.findViewById(R.id.launcher_installed);
            txtApply = (TextView) v.findViewById(R.id.launcher_apply);
            cardView = (CardView) v.findViewById(R.id.cardview1);
            imgMenu = (ImageView) v.findViewById(R.id.launcher_menu);
            header = v.findViewById(R.id.card_header);
        }
    }
}
