/*
 * Collects, off the main thread, the drawable IDs of the icons named in the icon_pack_new string
 * array, then shows them in a grid. The constructor takes the grid and a dialog whose custom view
 * holds a progress bar. updateActivity must supply the Activity before execute, since
 * doInBackground reads resources through it. When loading finishes, onPostExecute runs on the UI
 * thread, hides the progress bar and fills the grid with an IconsAdapterNew.
 */
package blaze.pixel.materis.theme.premium.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import blaze.pixel.materis.theme.premium.R;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class AsyncTaskIconsNew extends AsyncTask<Void, Integer, ArrayList<Integer>> {

    public ArrayList<Integer> mThumbs;
    private Activity mContext;
    private GridView mGridView;
    private MaterialDialog mDialog;
    private final String TAG = "AsyncTaskIconsNew";
    public AsyncTaskIconsNew(GridView gview, MaterialDialog dialog) {
        this.mGridView = gview;
        this.mDialog = dialog;
    }

    public void updateActivity(Activity activity) {
        this.mContext = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<Integer> doInBackground(Void... args) {
        Log.i(TAG, "doInBackground");
        this.mThumbs = new ArrayList<Integer>();
        String[] icns = mContext.getResources().getStringArray(
                R.array.icon_pack_new);

        for (String n : icns) {
            String uri = "drawable/" + n;
            int id = mContext.getResources().getIdentifier(uri, null,
                    mContext.getPackageName());
            // getIdentifier returns 0 for a name with no matching drawable, so such names are
            // dropped and the list can be shorter than the array.
            if (id != 0)
                this.mThumbs.add(id);
        }
        return mThumbs;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> thumbs) {
        Log.i(TAG, "onPostExecute");
        CircularProgressBar circularProgressBar = (CircularProgressBar) mDialog
                .getCustomView().findViewById(R.id.dialog_progress);
        circularProgressBar.setVisibility(View.GONE);
        mGridView.setAdapter(new IconsAdapterNew(mContext, thumbs));
    }

}
