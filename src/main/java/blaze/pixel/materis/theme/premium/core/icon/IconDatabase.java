package blaze.pixel.materis.theme.premium.core.icon;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import blaze.pixel.materis.theme.premium.ThemeApp;

import java.util.HashMap;

/**
 *  Class to create and/or reference Icon Database from theme resources.
 *  Required for Icon Search
 */
public class IconDatabase {


    /**
     * These names match the columns of IconLoadHelper's fts3 table and the search suggestion text
     * and icon columns, so rows can feed suggestions directly.
     */
    public static final String KEY_ICON = "suggest_icon_1";
    public static final String KEY_WORD = "suggest_text_1";

    private static final String TAG = "IconDatabase";

    private static final String FTS_VIRTUAL_TABLE = "icon";

    public IconLoadHelper mDbHelper;




    /**
     * Built once at class load. A requested column missing from this map makes SQLiteQueryBuilder
     * throw instead of querying.
     */
    private static final HashMap<String,String> mColumnMap = buildColumnMap();


    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String,String> buildColumnMap() {
        Log.i(TAG, "buildColumnMap");
        HashMap<String,String> map = new HashMap<String,String>();



        map.put(KEY_WORD, KEY_WORD);
        map.put(KEY_ICON, KEY_ICON);

        // Aliases rowid to _id, which cursor adapters require.
        map.put(BaseColumns._ID, "rowid AS " +
                BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        return map;
    }



    /**
     * Constructor
     * @param context The Context within which to work, used to create the DB
     */
    public IconDatabase(Context context) {
        Log.i(TAG, "IconDatabase");
        // All queries run against ThemeApp.getIconDatabase(), not through this helper, so this
        // only ensures the shared helper exists.
        mDbHelper = IconLoadHelper.getInstance(context);


    }

    /**
     * Returns a Cursor positioned at the word specified by rowId
     *
     * @param rowId id of word to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching word, or null if not found.
     */
    public Cursor getWord(String rowId, String[] columns) {
        Log.i(TAG, "getWord");
        Log.i(TAG, rowId);
        // rowId is bound as a parameter rather than concatenated into the SQL text.
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};

        return query(selection, selectionArgs, columns);

        /* This builds a query that looks like:
         *     SELECT <columns> FROM <table> WHERE rowid = <rowId>
         */
    }

    /**
     * Returns a Cursor over all words that match the given query
     *
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    public Cursor getWordMatches(String query, String[] columns) {
        Log.i(TAG, "getWordMatches");
        Log.i(TAG, query);
        // MATCH works here because the table is an fts3 virtual table. For input "cam" the bound
        // argument becomes "cam*", which matches every word starting with cam.
        String selection = KEY_WORD + " MATCH ?";


        /* Add the wildcard to the end of the query to match all words starting with the query text. */
        String[] selectionArgs = new String[] {query+"*"};

        return query(selection, selectionArgs, columns);

        /* This builds a query that looks like:
         *     SELECT <columns> FROM <table> WHERE <KEY_WORD> MATCH 'query*'
         * which is an FTS3 search for the query text (plus a wildcard) inside the word column.
         *
         */
    }

    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        Log.i(TAG, "query");
        Log.i(TAG, selection);
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names.
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(mColumnMap);

        // This database must contain the fts3 table named icon, which IconLoadHelper creates.
        Cursor queryCursor = builder.query(ThemeApp.getIconDatabase(),
                columns, selection, selectionArgs, null, null, null);

        /* This builds a query that looks like:
         *     SELECT <columns> FROM <table> WHERE <selection>
         *
         * - "rowid" is the unique id for all rows but we need this value for the "_id" column in
         *    order for the Adapters to work, so the columns need to make "_id" an alias for "rowid"
         * - "rowid" also needs to be used by the SUGGEST_COLUMN_INTENT_DATA alias in order
         *   for suggestions to carry the proper intent data.
         */
        Log.i(TAG, selection);
        // Callers get either null or a cursor already positioned on its first row. An empty result
        // is closed here and returned as null, so callers must check for null rather than calling
        // getCount().
        if (queryCursor == null) {
            return null;
        } else if (!queryCursor.moveToFirst()) {
            queryCursor.close();
            return null;
        }
        return queryCursor;
    }

}
