/*
 * Owns the app's SQLite database through one shared helper that defines four tables:
 * conversations, conversation threads, a call log and packages. Schema version 3 is passed to
 * SQLiteOpenHelper, which calls onCreate on a fresh install and onUpgrade when the stored database
 * is older. Upgrades from version 1 or 2 rebuild only the packages table, and recreateTables drops
 * and rebuilds everything on demand.
 */
package com.selvarex.talk2.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
    private Context context;

    /**
     * The singleton is created once, bound to the application context, and reused for every
     * caller.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    private DatabaseHelper(Context context) {
        // These are the database file name and schema version 3. Raising the version makes
        // existing installs run onUpgrade with their stored version as oldVersion.
        super(context, "talk2_data", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the autoincrement ids is TEXT, so timestamps, statuses and
        // directions are stored as strings.
        db.execSQL("CREATE TABLE conversations(_id TEXT PRIMARY KEY, tag TEXT, virtual_number TEXT, status TEXT, timestamp TEXT, direction TEXT, content TEXT )");
        // tag is UNIQUE in this table, so a second row with the same tag conflicts, and the
        // insert's conflict strategy decides what happens.
        db.execSQL("CREATE TABLE conversations_thread(_id INTEGER PRIMARY KEY AUTOINCREMENT , tag TEXT UNIQUE, conversation_id TEXT, virtual_number TEXT, status TEXT, timestamp TEXT, direction TEXT, content TEXT )");
        db.execSQL("CREATE TABLE call_log(_id INTEGER PRIMARY KEY AUTOINCREMENT, virtual_number TEXT, timestamp TEXT, type TEXT,notification_status TEXT)");
        db.execSQL("CREATE TABLE packages(_id TEXT PRIMARY KEY, package_name TEXT, app_name TEXT, price TEXT, voice_bucket TEXT, sms_bucket TEXT, misc_bucket TEXT, description TEXT, package_expiry TEXT, package_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 1 and 2 fall through to the same steps, which replace only packages. For example,
        // going from 2 to 3 keeps conversations, threads and the call log intact.
        switch (oldVersion) {
            case 1:
            case 2:
                db.execSQL("DROP TABLE IF EXISTS packages");
                db.execSQL("CREATE TABLE packages(_id TEXT PRIMARY KEY, package_name TEXT, app_name TEXT, price TEXT, voice_bucket TEXT, sms_bucket TEXT, misc_bucket TEXT, description TEXT, package_expiry TEXT, package_url TEXT)");
                break;
            default:
                // Any other old version loses all stored data, because every table is dropped and
                // created again.
                recreateTables(db);
                break;
        }
    }

    public final void recreateTables(SQLiteDatabase db) {
        // A null argument lets callers outside an open or upgrade callback rebuild the tables
        // through the helper's own writable database.
        if (db == null)
            db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS conversations");
        db.execSQL("DROP TABLE IF EXISTS conversations_thread");
        db.execSQL("DROP TABLE IF EXISTS call_log");
        db.execSQL("DROP TABLE IF EXISTS packages");

        // Reusing onCreate keeps the rebuilt schema identical to a fresh install.
        onCreate(db);
    }

}
