/*
 * Lists every launcher activity on the device, sorted by label ignoring case, with each tap
 * toggling that row's selection. The activity's request button collects the selected rows and runs
 * a background task that writes their icons as PNGs, plus an appfilter.xml, into a zip under
 * SAVE_LOC2. The host activity must implement TaskCallbacks. It is told when the task starts and,
 * when it ends, receives text naming each app and its component.
 */
package blaze.pixel.materis.theme.premium.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.fragment.adapters.IconRequestAdapter;
import blaze.pixel.materis.theme.premium.fragment.adapters.IconRequestListItems;
import blaze.pixel.materis.theme.premium.fragment.adapters.OnTapListener;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lists the installed launchable apps. The request button zips the chosen apps' icons and an
 * appfilter list of their components into SAVE_LOC2, between the activity's TaskCallbacks.
 */
public class IconRequestFrag extends Fragment {

    // The app's own directory on storage; ThemeApp's directory size and clearing use it too.
    public static final String SAVE_LOC2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Materis";

    /**
     * Invoked on the main thread before and after each request task. A call is skipped when the
     * fragment is detached at that moment.
     */
    public interface TaskCallbacks {
        void onPreExecute2();

        void onPostExecute2(StringBuilder result);
    }

    private TaskCallbacks mCallbacks;
    final ArrayList<IconRequestListItems> mApps = new ArrayList<IconRequestListItems>();
    IconRequestAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement TaskCallbacks.
        mCallbacks = (TaskCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a task ending after detach does not call into a gone activity; both task
        // callbacks check for null.
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PackageManager pm = getActivity().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one entry per launcher activity, so an app with two launcher activities appears
        // twice.
        List<ResolveInfo> infos = pm.queryIntentActivities(launcher, 0);

        // mApps outlives the view, so it is cleared before refilling; a recreated view would
        // otherwise list every app again.
        mApps.clear();
        for (ResolveInfo info : infos) {
            // Labels and icons are loaded here on the main thread, once for each launcher
            // activity.
            mApps.add(new IconRequestListItems(
                    info.loadLabel(pm).toString(),
                    info.loadIcon(pm),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                    false));
        }
        Collections.sort(mApps, new Comparator<IconRequestListItems>() {
            @Override
            public int compare(IconRequestListItems a, IconRequestListItems b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mAdapter = new IconRequestAdapter(getActivity());
        mAdapter.updateList(mApps);
        mAdapter.setOnTapListener(new OnTapListener() {
            @Override
            public void onTapView(int position) {
                // The tap position indexes mApps directly, which relies on the adapter showing
                // mApps in the same order.
                IconRequestListItems item = mApps.get(position);
                item.setSelected(!item.isSelected());
                mAdapter.updateList(position);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // MainActivity leaves the request button as it is on this page, so it is shown here.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_request);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied when the button is pressed, so toggles made while the
                // task runs do not change what it writes. With nothing selected, the zip holds
                // only an appfilter.xml with an empty resources element, and the result is empty.
                ArrayList<IconRequestListItems> chosen = new ArrayList<IconRequestListItems>();
                for (IconRequestListItems item : mApps) {
                    if (item.isSelected()) {
                        chosen.add(item);
                    }
                }
                // Each press starts a new task.
                new RequestTask(chosen).execute();
            }
        });
    }

    /**
     * Writes SAVE_LOC2/<device>-<release>.zip: one PNG per chosen app and appfilter.xml naming
     * their components. The result names each app and its component for the e-mail text.
     */
    private class RequestTask extends AsyncTask<Void, Void, StringBuilder> {

        private final ArrayList<IconRequestListItems> mChosen;

        RequestTask(ArrayList<IconRequestListItems> chosen) {
            mChosen = chosen;
        }

        @Override
        protected void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPreExecute2();
            }
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder text = new StringBuilder();
            StringBuilder appfilter = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            // Drawable names already used in this request, so that duplicates can be renumbered.
            Set<String> names = new HashSet<String>();

            File dir = new File(SAVE_LOC2);
            // mkdirs returns false when the directory already exists; the result is not needed.
            dir.mkdirs();
            // Named after the device codename and Android release, e.g. device "foo" on 7.1 gives
            // foo-7.1.zip. A later request on the same device overwrites that file.
            File zip = new File(dir, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
            try {
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                for (IconRequestListItems item : mChosen) {
                    // flattenToString gives package/class, so the text reads e.g.
                    // ComponentInfo{com.example/com.example.Main}.
                    String component = "ComponentInfo{" + item.getComponent().flattenToString() + "}";
                    // Apps with the same name get numbered drawables, as zip entries must differ.
                    String drawable = item.getName().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
                    String base = drawable;
                    // names.add returns false for a name already taken, so a second google_maps
                    // becomes google_maps_2 and a third google_maps_3. The loop keeps counting
                    // until it finds a free name.
                    for (int n = 2; !names.add(drawable); n++) {
                        drawable = base + "_" + n;
                    }

                    text.append(item.getName()).append('\n').append(component).append("\n\n");
                    appfilter.append("    <!-- ").append(item.getName()).append(" -->\n")
                            .append("    <item component=\"").append(component)
                            .append("\" drawable=\"").append(drawable).append("\" />\n");

                    // The PNG is compressed straight into the open entry, which closeEntry ends
                    // before the next one starts.
                    out.putNextEntry(new ZipEntry(drawable + ".png"));
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    toBitmap(item.getImage()).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.closeEntry();
                }
                appfilter.append("</resources>\n");
                out.putNextEntry(new ZipEntry("appfilter.xml"));
                out.write(appfilter.toString().getBytes("UTF-8"));
                out.closeEntry();
                // Closing the zip stream also closes the FileOutputStream under it.
                out.close();
            } catch (IOException e) {
                // On failure the error is logged and the text built so far is still returned, so
                // the callback gets a partial list and the zip may be incomplete.
                Crashlytics.logException(e);
            }
            return text;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            if (mCallbacks != null) {
                mCallbacks.onPostExecute2(result);
            }
        }
    }

    private static Bitmap toBitmap(Drawable icon) {
        // A copy is drawn, so the list's own drawable keeps its bounds while this runs off the
        // main thread. One without an intrinsic size is drawn at 192 px.
        Drawable drawable = icon.getConstantState().newDrawable();
        // Example: a 48x48 icon gives a 48x48 bitmap, while a drawable reporting -1, such as a
        // ColorDrawable, gets 192x192.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 192;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 192;
        // ARGB_8888 keeps the icon's transparency in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
