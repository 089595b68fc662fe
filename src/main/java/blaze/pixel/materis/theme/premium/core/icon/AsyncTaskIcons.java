package blaze.pixel.materis.theme.premium.core.icon;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import blaze.pixel.materis.theme.premium.R;

import java.util.ArrayList;

/**
 * Async task created to get the icon resource integers in the background thread
 */

public class AsyncTaskIcons extends AsyncTask<Void, Integer, ArrayList<Integer>> {
    /**
     * Set only by updateActivity. If it was never called, doInBackground throws
     * NullPointerException at getResources.
     */
    private Context mContext;
    final String TAG = "AsyncTaskIcons";
    public AsyncTaskIcons(){ }

    /**
     * Must be called before execute(), because doInBackground reads resources and the package name
     * through this context.
     */
    public void updateActivity(Context c) {
        Log.i(TAG, "updateActivity");
        this.mContext = c;
    }


    //Before running code in the separate thread
    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on a worker thread. Each category's names become drawable ids and are handed to
     * IconLoad before the next category starts. Until then, IconLoad getters for later categories
     * still return their old value or null.
     */
    @Override
    protected ArrayList<Integer> doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");

        Resources res =mContext.getResources();

        //Icons
        //Int to inflate icons by the ID
        mThumbsNew = new ArrayList<Integer>();
        String[] extras_new = res.getStringArray(R.array.icon_pack_new);


        for (String extra : extras_new) {
            String uri = "drawable/" + extra;
            // getIdentifier returns 0 when this package has no drawable of that name. Such names
            // are dropped, so a list can be shorter than its string array and its indices need not
            // line up with it.
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsNew.add(iconimage);
            }
        }
        IconLoad.setIconsNew(mThumbsNew);




        //Icon pack Apps
        //Int to inflate icons by the ID
        mThumbsApps = new ArrayList<Integer>();
        String[] extras_apps = res.getStringArray(R.array.icon_pack_all);


        for (String extra : extras_apps) {
            String uri = "drawable/" + extra;
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsApps.add(iconimage);
            }
        }
        IconLoad.setIconsApps(mThumbsApps);




        //Icon pack Games
        //Int to inflate icons by the ID
        mThumbsGames = new ArrayList<Integer>();
        String[] extras_games = res.getStringArray(R.array.icon_pack_games);


        for (String extra : extras_games) {
            String uri = "drawable/" + extra;
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsGames.add(iconimage);
            }
        }
        IconLoad.setIconsGames(mThumbsGames);


        //Icon pack System
        //Int to inflate icons by the ID
        mThumbsSystem = new ArrayList<Integer>();
        String[] extras_system = res.getStringArray(R.array.icon_pack_system);


        for (String extra : extras_system) {
            String uri = "drawable/" + extra;
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsSystem.add(iconimage);
            }
        }
        IconLoad.setIconsSystem(mThumbsSystem);


        //Icon pack Google
        //Int to inflate icons by the ID
        mThumbsGoogle = new ArrayList<Integer>();
        String[] extras_google = res.getStringArray(R.array.icon_pack_google);


        for (String extra : extras_google) {
            String uri = "drawable/" + extra;
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsGoogle.add(iconimage);
            }
        }
        IconLoad.setIconsGoogle(mThumbsGoogle);


        //Icon pack Miscellaneous
        //Int to inflate icons by the ID
        mThumbsMisc = new ArrayList<Integer>();
        String[] extras_misc = res.getStringArray(R.array.icon_pack_misc);


        for (String extra : extras_misc) {
            String uri = "drawable/" + extra;
            int iconimage = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
            if (iconimage != 0) {
                mThumbsMisc.add(iconimage);
            }
        }
        IconLoad.setIconsMisc(mThumbsMisc);


        // Results are published through the IconLoad setters, and onPostExecute never reads this
        // value.
        return null;
    }

    //Update while running on separate thread
    @Override
    protected void onProgressUpdate(Integer...progress) {

    }

    //After the background thread has completed
    @Override
    protected void onPostExecute(ArrayList<Integer> result) {
        Log.i(TAG, "onPostExecute");

        // Runs on the main thread after all six lists are stored. A true value tells readers that
        // the IconLoad getters are filled.
        LoadBoolean.setValue(true);


    }

    /**
     * These are the same list objects passed to IconLoad, so a change made through either
     * reference shows in both.
     */
    public ArrayList<Integer> mThumbsApps;
    public ArrayList<Integer> mThumbsGames;
    public ArrayList<Integer> mThumbsNew;
    public ArrayList<Integer> mThumbsSystem;
    public ArrayList<Integer> mThumbsGoogle;
    public ArrayList<Integer> mThumbsMisc;
}
