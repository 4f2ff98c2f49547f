/*
 * Creates and migrates the app's SQLite database, talk2_data at schema version 5, which holds
 * eight tables: one-to-one and group messages, groups, participants, a call log, packages and
 * contacts. Callers share one helper through getInstance, and that helper is bound to the
 * application context. The framework calls onCreate when no database file exists and onUpgrade
 * when the stored version is below 5. The upgrade path can log the user out and then rebuild every
 * table through dropAllTables, which drops each table and hands the empty database back to
 * onCreate.
 */
package com.selvarex.talk2.data.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarex.talk2.common.util.LogoutHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    // Singleton instance
    private static DatabaseHelper instance;
    /**
     * Application context kept so onUpgrade can pass it to LogoutHelper.logout; getInstance
     * compares against it to decide whether the cached helper is reused.
     */
    private Context context;

    /**
     * Return a singleton instance of DatabaseHelper.
     *
     * @param context The {@link Context} to use to open or create the database.
     * @return The shared helper for the given context
     */
    public static DatabaseHelper getInstance(Context context) {
        // One helper per application is shared by all callers; it holds the application Context
        // so no activity or service Context is kept alive by it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Create the instance
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Constructor should be private to prevent direct instantiation.
     * make call to static method "getInstance()" instead.
     */
    private DatabaseHelper(Context context) {
        // Database name and version
        super(context, "talk2_data", null, 5);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet, and again from dropAllTables after
     * every table is dropped. Column names here are the strings the entry classes read from
     * cursors and write into ContentValues, so renaming one means changing both sides.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create tables
        String CREATE_CONVERSATION_TABLE = "CREATE TABLE conversations("
                + "_id TEXT PRIMARY KEY, "
                + "tag TEXT, "
                + "from_sender TEXT, "
                + "status TEXT, "
                + "timestamp TEXT, "
                + "direction TEXT, "
                + "content TEXT, "
                + "message_type TEXT, "
                + "conversation_type TEXT, "
                + "group_name TEXT "
                + ")";
        // This _id is TEXT and is supplied by the caller, unlike the autoincrement keys of the
        // thread tables.
        db.execSQL(CREATE_CONVERSATION_TABLE);

        // Create tables
        String CREATE_THREAD_TABLE = "CREATE TABLE conversations_thread("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "tag TEXT UNIQUE, "
                + "from_sender TEXT, "
                + "jid TEXT, "
                + "status TEXT, "
                + "timestamp TEXT, "
                + "direction TEXT, "
                + "content TEXT, "
                + "message_type TEXT, "
                + "local_url TEXT, "
                + "online_url TEXT, "
                + "thumbnail TEXT "
                + ")";
        // tag is UNIQUE, so SQLite rejects a second row with an existing tag; _id is assigned
        // automatically, so new records carry a null rowId.
        db.execSQL(CREATE_THREAD_TABLE);

        String CREATE_GROUPS_TABLE = "CREATE TABLE groups("
                + "_id TEXT PRIMARY KEY, "
                + "display_name TEXT, "
                + "owner TEXT"
                + ")";
        db.execSQL(CREATE_GROUPS_TABLE);

        String CREATE_GROUPS_THREAD_TABLE = "CREATE TABLE groups_thread("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "tag TEXT UNIQUE, "
                + "jid TEXT, "
                + "from_sender TEXT, "
                + "status TEXT, "
                + "timestamp TEXT, "
                + "direction TEXT, "
                + "content TEXT, "
                + "message_type TEXT, "
                + "local_url TEXT, "
                + "online_url TEXT, "
                + "thumbnail TEXT "
                + ")";
        db.execSQL(CREATE_GROUPS_THREAD_TABLE);

        String CREATE_GROUPS_PARTICIPANTS_TABLE = "CREATE TABLE participants("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "group_jid TEXT, "
                + "member_jid TEXT, "
                + "is_owner TEXT"
                + ")";
        db.execSQL(CREATE_GROUPS_PARTICIPANTS_TABLE);

        String CREATE_CALL_LOG_TABLE = "CREATE TABLE call_log("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "virtual_number TEXT, "
                + "timestamp TEXT, "
                + "messageType TEXT,"
                + "notification_status TEXT"
                + ")";
        // This table spells its type column messageType rather than message_type; CallLogEntry and
        // CallLogValues use the same spelling.
        db.execSQL(CREATE_CALL_LOG_TABLE);

        String CREATE_PACKAGE_TABLE = "CREATE TABLE packages("
                + "_id TEXT PRIMARY KEY, "
                + "package_name TEXT, "
                + "app_name TEXT, "
                + "price TEXT, "
                + "voice_bucket TEXT, "
                + "sms_bucket TEXT, "
                + "misc_bucket TEXT, "
                + "description TEXT, "
                + "package_expiry TEXT, "
                + "package_url TEXT"
                + ")";
        db.execSQL(CREATE_PACKAGE_TABLE);

        String CREATE_CONTACT_TABLE = "CREATE TABLE contact("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contacts_contract_id TEXT UNIQUE, "
                + "contact_id TEXT, "
                + "display_name TEXT, "
                + "data1 TEXT, "
                + "formatted_contact_number TEXT, "
                + "photo_uri TEXT, "
                + "is_buddy_matched TEXT, "
                + "is_favorite TEXT"
                + ")";
        // contacts_contract_id is UNIQUE, so each source contact id can appear in at most one row.
        db.execSQL(CREATE_CONTACT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String info = ">>>Old Version: " + oldVersion + " | New Version: " + newVersion;

        // Only oldVersion is checked. From version 1, packages is dropped and recreated, and
        // execution then falls into cases 2 and 3, where the user is logged out and every table,
        // packages included, is dropped and recreated. From 2 or 3 only that last step runs. From
        // 4, the default case leaves the schema and the data untouched.
        switch (oldVersion) {
            case 1:
                // Drop tables
                db.execSQL("DROP TABLE IF EXISTS packages");

                String CREATE_PACKAGE_TABLE = "CREATE TABLE packages("
                        + "_id TEXT PRIMARY KEY, "
                        + "package_name TEXT, "
                        + "app_name TEXT, "
                        + "price TEXT, "
                        + "voice_bucket TEXT, "
                        + "sms_bucket TEXT, "
                        + "misc_bucket TEXT, "
                        + "description TEXT, "
                        + "package_expiry TEXT, "
                        + "package_url TEXT"
                        + ")";
                db.execSQL(CREATE_PACKAGE_TABLE);

                // Falls through: older versions are also reset below
            case 2:
            case 3:
                // Logout user
                LogoutHelper.logout(context, false);

                // Drop tables
                dropAllTables(db);
                break;

            default:
                break;
        }
    }

    /**
     * Drops all tables in DB
     *
     * @param db SQLiteDatabase instance
     */
    public final void dropAllTables(SQLiteDatabase db) {

        // A null argument makes the helper open its own writable database, so callers outside the
        // open callbacks can pass null.
        if (db == null) {
            db = this.getWritableDatabase();
        }

        // IF EXISTS lets each drop succeed even when that table is absent, so the method works
        // from any schema state before onCreate rebuilds all eight tables.
        db.execSQL("DROP TABLE IF EXISTS conversations");
        db.execSQL("DROP TABLE IF EXISTS conversations_thread");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS groups_thread");
        db.execSQL("DROP TABLE IF EXISTS participants");
        db.execSQL("DROP TABLE IF EXISTS call_log");
        db.execSQL("DROP TABLE IF EXISTS packages");
        db.execSQL("DROP TABLE IF EXISTS contact");

        // Recreate tables
        onCreate(db);
    }
}
