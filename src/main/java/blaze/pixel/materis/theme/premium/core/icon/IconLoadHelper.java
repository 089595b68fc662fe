/*
 * Builds and fills an SQLite FTS3 table named icon that pairs icon names with drawable resource
 * ids for icon search. getInstance keeps one helper made from the application context. When the
 * database is first created, or its version changes, onCreate creates the virtual table and starts
 * a thread that reads two parallel string arrays, resolves each drawable name to a resource id,
 * and inserts a row through addWord using the database handle kept from onCreate.
 * searchByInputText looks rows up by icon id through the database that ThemeApp supplies.
 */
package blaze.pixel.materis.theme.premium.core.icon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.ThemeApp;

import java.io.IOException;

/**
 * Creates the database used for the search function
 */

public class IconLoadHelper extends SQLiteOpenHelper {

  private static final String TAG = "iconLoadHelper";
  private static final String DATABASE_NAME = "BlazePX_icons";

  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and rebuilds
   * it from resources.
   */
  private static final int DATABASE_VERSION = 8;

  private static final String FTS_VIRTUAL_TABLE = "icon";

  public static final String KEY_ICON = "suggest_icon_1";
  public static final String KEY_WORD = "suggest_text_1";

  private static IconLoadHelper sInstance;

  /**
   * Set only in onCreate; addWord writes through it, so rows can only be added after onCreate has
   * run on this instance.
   */
  private SQLiteDatabase mDatabase;

  private static final String FTS_TABLE_CREATE =
          "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE +
                  " USING fts3(" +
                  KEY_WORD+ ", " +
                  KEY_ICON + ");";


  /**
   * Creates the helper on the first call and returns that same object on every later call.
   */
  public static IconLoadHelper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new IconLoadHelper(context.getApplicationContext());
    }
    return sInstance;
  }

  public IconLoadHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.w(TAG, FTS_TABLE_CREATE);
    mDatabase = db;
    mDatabase.execSQL(FTS_TABLE_CREATE);
    // Filling runs on its own thread, so onCreate returns while the table is still empty and rows
    // appear as the thread inserts them.
    loadIcons();
  }

  /**
   * Starts a thread to load the database table with words
   */
  private void loadIcons() {
    Log.i(TAG, "loadIcons");
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          loadAllWords();

        }
        catch (IOException e) {
          // A resource read failure ends the loading thread with an unchecked exception.
          throw new RuntimeException(e);
        }
      }
    }).start();
  }

  private void loadAllWords() throws IOException {
    Log.i(TAG, "loadAllWords");

    Integer iconimage = null;
    Context context = ThemeApp.getAppContext();

    String[] extras = context.getResources().getStringArray(R.array.icon_pack_all);
    // Index i of the names array labels index i of the drawable array, so the names array must be
    // at least as long as the drawable array.
    String[] extrasnames = context.getResources().getStringArray(R.array.icon_pack_names);

    for (int i=0; i < extras.length; i++) {
      String uri = "drawable/" + extras[i];//this should get all drawables
      iconimage = context.getResources().getIdentifier(uri, null, context.getPackageName());
      // getIdentifier returns 0 when no drawable has that name; such an entry is skipped together
      // with its paired name.
      if (iconimage != 0) {
        addWord(extrasnames[i], iconimage);
      }
    }


  }


  public long addWord(String word, Integer icon) {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_WORD, word);
    initialValues.put(KEY_ICON, icon);

    // Returns the new row id, or -1 if the insert fails.
    return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);

  }


  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    // The table is dropped first because the CREATE statement in onCreate has no IF NOT EXISTS and
    // would fail on an existing table.
    db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
    onCreate(db);
  }

  public Cursor searchByInputText(int inputText) throws SQLException {
    Log.i(TAG, "searchByInputText");
    // Matches on the icon column against the id as text; for example, an id of 42 gives WHERE
    // suggest_icon_1 MATCH '42'.
    String query = "SELECT docid as _id," + KEY_WORD + ", " + KEY_ICON + " from " + FTS_VIRTUAL_TABLE

            + " where " + KEY_ICON + " MATCH " + "'" + inputText + "'" + ";";

    Cursor mCursor = ThemeApp.getIconDatabase().rawQuery(query, null);

    if (mCursor != null) {
      // The result of moveToFirst is ignored, so an empty result still comes back as a cursor
      // rather than null.
      mCursor.moveToFirst();
    }
    return mCursor;
  }




}
