/*
 * Content provider that answers icon search and suggestion queries from the FTS icon table through
 * IconDatabase. A static UriMatcher sorts each URI into one of four codes: word search, single
 * row, search suggestions and shortcut refresh; query and getType both switch on that code. The
 * search and suggestion paths lowercase the text and run a prefix MATCH, while the row paths take
 * the URI's last segment as the row id. IconDatabase returns null instead of an empty cursor, so
 * any query path may return null. Insert, delete and update always throw.
 */
package blaze.pixel.materis.theme.premium.core.icon;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Gets search suggestions from the database to display
 */

public class SearchProvider extends SearchRecentSuggestionsProvider {
    /**
     * Static so that buildUriMatcher, which runs during class initialization, can log before any
     * instance exists.
     */
    public static String TAG2 = "SearchProvider";
    /**
     * Not final, so it must be declared above sURIMatcher; buildUriMatcher reads it during static
     * initialization, and declared lower down it would still be null then.
     */
    public static String AUTHORITY = "blaze.pixel.materis.theme.premium.core.icon.SearchProvider";
    public String TAG = "SearchProvider";
    /**
     * Passed to setupSuggestions in the constructor to set how the base class stores recent
     * queries.
     */
    public static final int MODE = DATABASE_MODE_QUERIES;

    private IconDatabase mIcons;

    /**
     * Returned by getType for the SEARCH_WORDS URI; the next type is returned for a single-row
     * URI.
     */
    public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/vnd.example.android.searchabledict";
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
            "/vnd.example.android.searchabledict";

    /**
     * Match codes returned by sURIMatcher; query and getType branch on them.
     */
    private static final int SEARCH_WORDS = 0;
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    public SearchProvider() {
        // Registers this provider's authority and suggestion mode with
        // SearchRecentSuggestionsProvider.
        setupSuggestions(AUTHORITY, MODE);
    }

    /**
     * Its path, icons, is the SEARCH_WORDS pattern, so querying this URI runs a word search.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/icons");

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
     */
    private static UriMatcher buildUriMatcher() {
        Log.i(TAG2, "buildUriMatcher");
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to search words...
        matcher.addURI(AUTHORITY, "icons", SEARCH_WORDS);
        // to get a single word...
        matcher.addURI(AUTHORITY, "icons/#", GET_WORD);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        // to refresh a shortcut
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        // As with suggestions, the form with one trailing segment carries the shortcut id and maps
        // to the same code.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        // IconDatabase takes the shared IconLoadHelper, while its queries run against the database
        // that ThemeApp returns.
        mIcons = new IconDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Log.i(TAG, "query");
        Cursor cursor;
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                // selectionArgs[0] is taken as the search text, so a null array is rejected here;
                // an empty array would fail on that index instead.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = search(selectionArgs[0]);
                break;
            case GET_WORD:
                // GET_WORD matches only icons/# paths, so the last segment is always digits.
                cursor = getWord(uri);
                break;
            case SEARCH_SUGGEST:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = getSuggestions(selectionArgs[0]);
                break;
            case REFRESH_SHORTCUT:
                cursor = refreshShortcut(uri);
                break;
            default:
                // Any URI outside the four registered patterns is refused.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor getSuggestions(String query) {
        Log.i(TAG, "getSuggestions");
        Log.i(TAG, query);
        // For example, typed text Cam becomes cam, and getWordMatches then searches for cam*,
        // matching every name that starts with cam.
        query = query.toLowerCase();
        // These names pass through IconDatabase's projection map; _ID and
        // SUGGEST_COLUMN_INTENT_DATA_ID both become aliases of rowid, so the suggestion the user
        // picks carries its row id.
        String[] columns = new String[] {
                BaseColumns._ID,
                IconDatabase.KEY_WORD,
                IconDatabase.KEY_ICON,
      /* SUGGEST_COLUMN_INTENT_DATA_ID is made available to the activity via the intent. */
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

        return mIcons.getWordMatches(query, columns);
    }

    private Cursor search(String query) {
        Log.i(TAG, "search");
        query = query.toLowerCase();
        // Same prefix search as getSuggestions, but without the intent data column, because these
        // results are not used as suggestions.
        String[] columns = new String[] {
                BaseColumns._ID,
                IconDatabase.KEY_WORD,
                IconDatabase.KEY_ICON};

        return mIcons.getWordMatches(query, columns);
    }

    private Cursor getWord(Uri uri) {
        Log.i(TAG, "getWord");
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                IconDatabase.KEY_WORD,
                IconDatabase.KEY_ICON};

        return mIcons.getWord(rowId, columns);
    }

    private Cursor refreshShortcut(Uri uri) {
        /* Queries the table for the specific word, using the given item Uri, and provides
         * all the columns originally provided with the suggestion query.
         */
        Log.i(TAG, "refreshShortcut");
        String rowId = uri.getLastPathSegment();
        // Returns the columns of a suggestion row plus SUGGEST_COLUMN_SHORTCUT_ID, which is also
        // aliased to rowid, so the refreshed shortcut keeps its id.
        String[] columns = new String[] {
                BaseColumns._ID,
                IconDatabase.KEY_WORD,
                IconDatabase.KEY_ICON,
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

        // Returns null when no row has that id.
        return mIcons.getWord(rowId, columns);
    }


    @Override
    public String getType(Uri uri) {
        Log.i(TAG, "getType");
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                return WORDS_MIME_TYPE;
            case GET_WORD:
                return DEFINITION_MIME_TYPE;
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.i(TAG, "insert");
        // The provider is read-only; the table is written only by IconLoadHelper.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.i(TAG, "delete");
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.i(TAG, "update");
        throw new UnsupportedOperationException();
    }

}
