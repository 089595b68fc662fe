/*
 * Shows wallpapers as rows with a thumbnail and a title, loading each thumbnail through Universal
 * Image Loader and tinting the row's bar from the image's vibrant Palette swatch. The apply button
 * downloads the full image, then runs ImageTask to set it as the system wallpaper off the main
 * thread. The two stages share state through fields: dialog holds whichever progress dialog is
 * current, and loadedBitmap carries the downloaded image from the download callback to the task.
 * For this reason the bitmap must be stored before the task starts. Row taps go to the optional
 * OnTapListener.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.core.wallpaper.NodeWallpaper;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.List;

public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    private final String TAG = "WallListAdapter";
    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it
     * appear here once the adapter is notified.
     */
    private final List<NodeWallpaper> rowItem;
    private OnTapListener onTapListener;
    Context context;
    /**
     * Shared by the download stage and ImageTask: each stage builds and shows a new dialog in this
     * field and later dismisses whatever the field holds.
     */
    MaterialDialog dialog;
    /**
     * Written by the full-size download's onLoadingComplete and read by ImageTask.doInBackground,
     * so it must be set before the task runs; a later download overwrites it.
     */
    private Bitmap loadedBitmap;

    public WallListAdapter(Context context, List<NodeWallpaper> rowItem) {
        this.context = context;
        this.rowItem = rowItem;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null)
                    onTapListener.onTapView(position);
            }
        });

        // node is captured as final by the listeners below, so the apply button and the thumbnail
        // callbacks use this row's wallpaper.
        final NodeWallpaper node = rowItem.get(position);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        viewHolder.textView.setText(node.name);

        viewHolder.applybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Downloads the full-size image at node.url with no target view. The dialog is
                // shown from onLoadingStarted, so the field is set before onLoadingComplete or
                // onLoadingFailed dismisses it.
                imageLoader.loadImage(node.url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        dialog = new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.wallpaper_dialog_downloading))
                                .negativeText(context.getString(R.string.cancel))
                                .customView(R.layout.dialog_loading, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        // loadImage keys its download by the image's URL, so this
                                        // cancels it and onLoadingComplete never runs.
                                        imageLoader.cancelDisplayTask(new NonViewAware(node.url, new ImageSize(0, 0), ViewScaleType.CROP));
                                    }
                                })
                                .theme(getDialogTheme())
                                .build();
                        dialog.show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Stored before the task starts, because doInBackground reads this field
                        // rather than a parameter.
                        loadedBitmap = loadedImage;
                        dialog.dismiss();
                        // The download dialog has just been dismissed; ImageTask.onPreExecute then
                        // replaces the field with the apply dialog.
                        ImageTask imageTask = new ImageTask(context, node, view);
                        imageTask.execute();
                    }

                    // Left empty; the Cancel path above dismisses the dialog itself before
                    // cancelling.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The failure type's enum name is logged, and the user then sees a
                        // Snackbar naming the wallpaper, for example "Wallpaper Ocean could not be
                        // downloaded".
                        Log.i(TAG, failReason.getType().name());
                        dialog.dismiss();
                        Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                "Wallpaper " + node.name + " could not be downloaded", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The thumbnail loads into the row's ImageView while the progress bar shows; the listener
        // hides the bar on success and on failure.
        imageLoader.displayImage(node.thumbUrl, viewHolder.imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.i(TAG, imageUri);
                viewHolder.progress.setVisibility(View.GONE);

                // Palette generates its swatches asynchronously and calls back with them. When the
                // image has no vibrant swatch, the bar keeps whatever colour it already had.
                Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getVibrantSwatch();
                        if (swatch != null)
                            viewHolder.wallbar.setBackgroundColor(swatch.getRgb());
                    }
                });

                YoYo.with(Techniques.FadeInUp).duration(500).playOn(viewHolder.imageView);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.progress.setVisibility(View.GONE);
                Log.i(TAG, failReason.getType().name());
            }
        });
    }

    /**
     * Maps the app theme setting to a dialog theme: 0 gives LIGHT, and any other value, such as 1,
     * gives DARK.
     */
    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(context);
        return theme == 0 ? Theme.LIGHT : Theme.DARK;
    }

    /**
     * Sets loadedBitmap as the system wallpaper off the main thread, with a progress dialog before
     * and a result Snackbar after. The applied flag is written in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards on the main thread.
     */
    class ImageTask extends AsyncTask<Void, Void, Void> {
        Context c;
        NodeWallpaper nodeWallpaper;
        View v;
        boolean applied;

        public ImageTask(Context c, NodeWallpaper nodeWallpaper, View v) {
            this.c = c;
            this.nodeWallpaper = nodeWallpaper;
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. Cancel only dismisses this dialog;
            // the wallpaper call still runs and the Snackbar still appears.
            dialog = new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.wallpaper_dialog_apply))
                    .negativeText(context.getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    })
                    .theme(getDialogTheme())
                    .build();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            // applied selects the message: "Wallpaper Ocean has been applied" on success, and
            // "could not be applied" when setBitmap threw.
            dialog.dismiss();
            Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    "Wallpaper " + nodeWallpaper.name + (applied ? " has been applied" : " could not be applied"), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // WallpaperManager is taken from MainActivity.activity rather than c, so that static
            // must still be set when the task runs.
            WallpaperManager wpManager = WallpaperManager.getInstance(MainActivity.activity);
            try {
                // applied is set only after setBitmap returns. An IOException leaves it false,
                // prints the stack trace and reports the exception to Crashlytics.
                wpManager.setBitmap(loadedBitmap);
                applied = true;
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row; passing the parent lets the
        // layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_wall_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return rowItem.size();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Caches each row's view references at inflation, so onBindViewHolder and the image callbacks
     * reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView applybutton;
        TextView textView;
        View wallbar;
        ProgressBar progress;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.wall_image);
            applybutton = (ImageView) v.findViewById(R.id.apply);
            textView = (TextView) v.findViewById(R.id.wall_title);
            wallbar = v.findViewById(R.id.wall_bar);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }
}
