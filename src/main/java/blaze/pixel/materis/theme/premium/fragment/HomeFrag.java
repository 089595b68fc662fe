/*
 * Builds the home screen: onCreateView inflates the layout and caches its cards, action tiles and
 * social and support buttons, and onViewCreated then sets the title, styles the cards and wires
 * each click. The four action tiles check the matching navigation drawer item and open a fragment
 * through MainActivity.addFragment; the wallpaper tile also depends on network state and on
 * categories already loaded into UtilCat. Social and support buttons hand off to other apps with
 * intents. onStart logs an analytics event and schedules a staggered banner animation, which
 * onStop and onDestroy cancel through the shared handler and mRunnable fields.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import blaze.pixel.materis.theme.premium.AnalyticsTrackers;
import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.core.wallpaper.NetworkUtil;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeCategory;
import blaze.pixel.materis.theme.premium.core.wallpaper.UtilCat;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;
import blaze.pixel.materis.theme.premium.util.Colors;
import blaze.pixel.materis.theme.premium.util.ThemeUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class HomeFrag extends Fragment {

    public static final String FRAG_TAG = "home";
    RelativeLayout rl_actions_apply;
    RelativeLayout rl_actions_icons;
    RelativeLayout rl_actions_request;
    RelativeLayout rl_actions_wallpaper;
    CardView cardView;
    CardView cardViewActions;
    RelativeLayout relativeLayout;
    /**
     * Created anew in each onStart; onStop and onDestroy use it together with mRunnable to cancel
     * a banner animation still pending.
     */
    Handler handler;
    LinearLayout layoutHomeActions;
    ImageButton social_gp;
    ImageButton social_fb;
    ImageButton social_vk;
    ImageButton social_bh;
    ImageButton support_rate;
    ImageButton support_share;
    ImageButton support_email;
    /**
     * Holds the most recently posted banner Runnable, so that removeCallbacks can find that exact
     * instance.
     */
    Runnable mRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(FRAG_TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        cardView = (CardView) v.findViewById(R.id.cardview);
        cardViewActions = (CardView) v.findViewById(R.id.cardview_actions);
        relativeLayout = (RelativeLayout) v.findViewById(R.id.card_back);
        layoutHomeActions = (LinearLayout) v.findViewById(R.id.home_actions);

        rl_actions_apply = (RelativeLayout) v.findViewById(R.id.actions_apply);
        rl_actions_icons = (RelativeLayout) v.findViewById(R.id.actions_icons);
        rl_actions_request = (RelativeLayout) v.findViewById(R.id.actions_request);
        rl_actions_wallpaper = (RelativeLayout) v.findViewById(R.id.actions_wallpaper);

        ImageView apply_action = (ImageView) v.findViewById(R.id.apply_icon);
        // MULTIPLY blends each icon's pixels with the primary color, so all four action icons get
        // the same tint; the filter goes on the drawable the ImageView holds.
        apply_action.getDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);

        ImageView icons_action = (ImageView) v.findViewById(R.id.icons_icon);
        icons_action.getDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);

        ImageView request_action = (ImageView) v.findViewById(R.id.request_icon);
        request_action.getDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);

        ImageView wallpapers_action = (ImageView) v.findViewById(R.id.wallpapers_icon);
        wallpapers_action.getDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);

        // The listeners set in onViewCreated decide what each button opens: social1 to social4
        // open the app_gplus, app_facebook, app_vk and app_behance links, and support1 to support3
        // rate, share and email.
        social_gp = (ImageButton) v.findViewById(R.id.social1);
        social_fb = (ImageButton) v.findViewById(R.id.social2);
        social_vk = (ImageButton) v.findViewById(R.id.social3);
        social_bh = (ImageButton) v.findViewById(R.id.social4);
        support_rate = (ImageButton) v.findViewById(R.id.support1);
        support_share = (ImageButton) v.findViewById(R.id.support2);
        support_email = (ImageButton) v.findViewById(R.id.support3);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(FRAG_TAG, "onViewCreated");
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_home));

        // The actions card is hidden when the ThemeUtil home-actions setting is off; otherwise it
        // stays as the layout declares it.
        if (!ThemeUtil.getHomeActions(getActivity()))
            layoutHomeActions.setVisibility(View.GONE);
        cardViewActions.setCardBackgroundColor(Colors.getThemeColor(getActivity(),R.attr.app_card_background));

        // On API 19 and lower, both cards get square corners by setting their radius to 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cardView.setRadius(0);
            cardViewActions.setRadius(0);
        }

        rl_actions_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_apply);
                // The drawer item is checked first so the navigation view matches the section
                // being opened. The simple-apply setting picks LauncherFrag_Alt, otherwise
                // LauncherFrag, and both are added under the tag launcher.
                if (ThemeUtil.getSimpleApply(getActivity())) {
                    ((MainActivity) getActivity()).addFragment(
                            new LauncherFrag_Alt(), "launcher",
                            true, 1, getString(R.string.drawer_launcher));
                } else {
                    ((MainActivity) getActivity())
                            .addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
                }
            }
        });

        rl_actions_icons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_icons);
                ((MainActivity) getActivity()).addFragment(
                        new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
            }
        });

        rl_actions_request.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_request);
                ((MainActivity) getActivity()).addFragment(
                        new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
            }
        });

        rl_actions_wallpaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_wallpaper);
                // There are three outcomes. Without a network only a dialog appears and no
                // fragment is added. With a network but UtilCat.getValue() still null, RetryFrag
                // is added with false and 99 instead of true and 2. Otherwise WallpaperFrag opens
                // on the first category.
                if (!NetworkUtil.getNetworkState(getActivity())) {
                    dialogConnection();
                } else if (UtilCat.getValue() == null) {
                    ((MainActivity) getActivity()).addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                } else {
                    Fragment fragmentWall = new WallpaperFrag();
                    Bundle bundle = new Bundle();
                    ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
                    // Only the first category's list is passed, under the key WallpaperFrag_data;
                    // ArrayList and NodeWallpaper are both Serializable, which putSerializable
                    // requires. An empty category list would make get(0) throw.
                    bundle.putSerializable(
                            "WallpaperFrag_data",
                            mDataCat.get(0).wallpaperList);
                    fragmentWall.setArguments(bundle);
                    ((MainActivity) getActivity()).addFragment(fragmentWall, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));

                }
            }
        });

        social_gp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each social button opens an ACTION_VIEW intent for a URL kept in string
                // resources and lets the system pick the handling app; startActivity throws
                // ActivityNotFoundException if no app can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri gp = Uri.parse(getString(R.string.app_gplus));
                i.setData(gp);
                startActivity(i);
            }
        });

        social_fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri fb = Uri.parse(getString(R.string.app_facebook));
                i.setData(fb);
                startActivity(i);
            }
        });

        social_vk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri vk = Uri.parse(getString(R.string.app_vk));
                i.setData(vk);
                startActivity(i);
            }
        });

        social_bh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri bh = Uri.parse(getString(R.string.app_behance));
                i.setData(bh);
                startActivity(i);
            }
        });

        support_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rating opens the app_link resource in the same way.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri link = Uri.parse(getString(R.string.app_link));
                i.setData(link);
                startActivity(i);
            }
        });

        support_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared text joins app_name with a Play Store listing URL built from
                // package_name; for example, package_name com.example.app ends the text with
                // details?id=com.example.app. createChooser makes the system show a picker each
                // time.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                share.putExtra(
                        Intent.EXTRA_TEXT,
                        "Check out "
                                + getString(R.string.app_name)
                                + " on Google Play Store https://play.google.com/store/apps/details?id="
                                + getString(R.string.package_name));
                startActivity(Intent.createChooser(share, "Share to..."));
            }
        });

        support_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // EXTRA_EMAIL must be a String array, so the single support address is wrapped in
                // one; the subject puts Theme Support for in front of the app name.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.app_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Theme Support for " + getActivity().getResources().getString(R.string.app_name));
                getActivity().startActivity(Intent.createChooser(emailIntent, "Send Email.."));
            }
        });
    }

    /**
     * Shown instead of opening wallpapers when NetworkUtil reports no connection; OK only
     * dismisses, so the user stays on the home screen.
     */
    private void dialogConnection() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(getString(R.string.noconnection)).content(getString(R.string.noconnection_msg)).positiveText(R.string.okay).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).theme(getDialogTheme()).build();
        dialog.show();
    }

    private Theme getDialogTheme() {
        // Uses the same mapping as IconDialog: a stored theme of 0 gives the light dialog, any
        // other value the dark one.
        int theme = ApplyTheme.getTheme(getActivity());
        return (theme == 0) ? Theme.LIGHT : Theme.DARK;
    }

    @Override
    public void onStart() {
        Log.d(FRAG_TAG, "onStart");
        super.onStart();
        // Each start, including a return from another screen, sends one UI/Open event labelled
        // home to the app tracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel(FRAG_TAG).build());
        // A Handler built here on the main thread uses that thread's looper, so the Runnable runs
        // on the UI thread.
        handler = new Handler();
        handler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                // Views are looked up on the activity, not on this fragment's view, so this only
                // works while the fragment is attached; removing the callback in onStop keeps it
                // from firing later.
                ImageView banner_app1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView banner_app2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView banner_app3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView banner_app4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);
                banner_app1.setVisibility(View.VISIBLE);
                banner_app2.setVisibility(View.VISIBLE);
                banner_app3.setVisibility(View.VISIBLE);
                banner_app4.setVisibility(View.VISIBLE);
                // All four animations start together but last 500, 1000, 1500 and 2000 ms. With
                // the 500 ms post delay they end 1000, 1500, 2000 and 2500 ms after onStart, one
                // icon after another.
                YoYo.with(Techniques.DropOut).duration(500).playOn(banner_app1);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(banner_app2);
                YoYo.with(Techniques.DropOut).duration(1500).playOn(banner_app3);
                YoYo.with(Techniques.DropOut).duration(2000).playOn(banner_app4);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        // handler is null if onStart never ran. removeCallbacks only cancels the Runnable if it is
        // still queued, and has no effect once it has run.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cancelling here stops the animation from running while the fragment is stopped; the next
        // onStart posts a fresh one, so it replays on each return.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
        super.onStop();
    }
}
