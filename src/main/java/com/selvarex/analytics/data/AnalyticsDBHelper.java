package com.selvarex.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarex.analytics.utilities.VoyagerAnalyticsLog;

/**
 * One shared helper for the analytics database. Its data methods are synchronized, so calls from
 * all DAOs serialize on this single instance.
 */
public class AnalyticsDBHelper extends SQLiteOpenHelper {
    private static final String TAG = AnalyticsDBHelper.class.getSimpleName();

    // Database Info	
    private static final String DB_NAME = "AnalyticsDB";

    // Database Version
    private static final int DB_VERSION = 2;

    private SQLiteDatabase mDB;

    Context mContext;

    private static AnalyticsDBHelper mInstance;

    /**
     * The context from the first call is kept for the life of the instance; contexts passed later
     * are ignored.
     */
    public static AnalyticsDBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsDBHelper(context);
        }
        return mInstance;
    }

    /**
     * Constructor should be private to prevent direct instantiation, use getInstance.
     *
     * @param context the Context within which to work
     */
    private AnalyticsDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;

        if (mDB != null)
            mDB.close();

        mDB = getWritableDatabase();
        mDB.execSQL("PRAGMA foreign_keys = ON;"); // enable CASCADE on delete
    }

    /**
     * users_table.username and sessions_table.utmb are UNIQUE because SQLite requires a foreign
     * key to reference a unique key. A null username in sessions_table passes the foreign-key
     * check.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create list of usernames
        db.execSQL("CREATE TABLE IF NOT EXISTS users_table (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "username TEXT UNIQUE" + ");");
        // sessions_table rows will be deleted when we delete the username that owns them
        db.execSQL("CREATE TABLE IF NOT EXISTS sessions_table (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "access_time INTEGER NOT NULL," + "username TEXT," + "utmb TEXT NOT NULL UNIQUE," + "FOREIGN KEY (username) REFERENCES users_table(username) ON DELETE CASCADE" + ");");
        // views_table rows will be deleted automatically when we delete a row on sessions_table that has the same utmb code
        db.execSQL("CREATE TABLE IF NOT EXISTS views_table (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "access_time INTEGER NOT NULL," + "username TEXT, " + "utmb TEXT NOT NULL," + "access_time_string TEXT NOT NULL," + "page TEXT NOT NULL," + "duration INTEGER NOT NULL," + "FOREIGN KEY (utmb) REFERENCES sessions_table(utmb) ON DELETE CASCADE" + ");");
        // events_table rows will be deleted automatically when we delete a row on sessions_table that has the same utmb code
        db.execSQL("CREATE TABLE IF NOT EXISTS events_table (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "access_time INTEGER NOT NULL," + "username TEXT, " + "utmb TEXT NOT NULL," + "access_time_string TEXT NOT NULL," + "event TEXT NOT NULL," + "payload TEXT NOT NULL," + "duration INTEGER NOT NULL," + "FOREIGN KEY (utmb) REFERENCES sessions_table(utmb) ON DELETE CASCADE" + ");");
    }

    /**
     * Runs when the stored version is below DB_VERSION (2): every table and its rows are dropped
     * and recreated empty. It runs inside the constructor's open, before foreign keys are enabled.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VoyagerAnalyticsLog.w(TAG, "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS users_table");
        db.execSQL("DROP TABLE IF EXISTS sessions_table");
        db.execSQL("DROP TABLE IF EXISTS views_table");
        db.execSQL("DROP TABLE IF EXISTS events_table");
        onCreate(db);
    }

    /**
     * Runs a query on the database, with parameters as in a normal query, but
     * with null specified for limit.
     */
    public synchronized Cursor query(final String table, final String[] columns,
                                     final String selection, final String[] selectionArgs, final String groupBy,
                                     final String having, final String orderBy) {
        // Passes distinct=false and a null limit, so all matching rows are returned. Callers own
        // the returned cursor and must close it.
        return mDB.query(false, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, null);
    }

    /**
     * Runs a query on the database, with parameters as in a normal query.
     */
    public synchronized Cursor query(final String table, final String[] columns,
                                     final String selection, final String[] selectionArgs, final String groupBy,
                                     final String having, final String orderBy, final String limit) {
        return mDB.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    /**
     * Runs a query with the 'distinct' option on the database, with parameters
     * as a normal query.
     */
    public synchronized Cursor query(final boolean distinct, final String table,
                                     final String[] columns, final String selection,
                                     final String[] selectionArgs, final String groupBy,
                                     final String having, final String orderBy, final String limit) {
        return mDB.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    /**
     * Runs a query with specific code.
     */
    public synchronized Cursor rawQuery(final String sql, final String[] sqlArgs) {
        // sqlArgs bind to the ? placeholders in order.
        return mDB.rawQuery(sql, sqlArgs);
    }

    /**
     * Inserts a record given a table and the values to insert. Returns -1 if
     * the insert fails.
     */
    public synchronized long insert(final String table, final ContentValues values) {
        long lastRowId;

        try {
            // insertOrThrow surfaces UNIQUE, NOT NULL and foreign-key violations as SQLException,
            // and all of them become -1 here; e.g. inserting an existing username returns -1.
            lastRowId = mDB.insertOrThrow(table, null, values);
        } catch (final SQLException e) {
            lastRowId = -1;
        }

        return lastRowId;
    }

    /**
     * Inserts a record given a table and the values to insert. Applies conflict
     * resolution as specified by caller.
     */
    public synchronized long insertWithOnConflict(final String table, final ContentValues values,
                                                  final int flag) {
        // flag is one of the SQLiteDatabase.CONFLICT_* values. Unlike insert, errors are not
        // caught here.
        return mDB.insertWithOnConflict(table, null, values, flag);
    }

    /**
     * Deletes rows matching the whereClause and whereArgs specified.
     */
    public synchronized boolean delete(final String table, final String whereClause,
                                       final String[] whereArgs) {
        // True only if at least one row matched directly; rows removed by cascade are not counted.
        return mDB.delete(table, whereClause, whereArgs) > 0;
    }

    /**
     * Update rows with "values" in rows matching whereClause and whereArgs.
     */
    public synchronized int update(final String table, final ContentValues values,
                                   final String whereClause, final String[] whereArgs) {
        // Returns the number of rows changed, 0 when nothing matches.
        return mDB.update(table, values, whereClause, whereArgs);
    }

    /**
     * Update rows with "values" in rows matching whereClause and whereArgs
     * resolving conflicts with overrideFlag.
     */
    public synchronized int updateWithOnConflict(final String table,
                                                 final ContentValues values, final String whereClause,
                                                 final String[] whereArgs, final int overrideFlag) {
        return mDB.updateWithOnConflict(table, values, whereClause, whereArgs,
                overrideFlag);
    }
}
