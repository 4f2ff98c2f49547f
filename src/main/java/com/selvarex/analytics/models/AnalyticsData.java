/*
 * Holds the SQLite schema for the analytics database as string constants: one nested class per
 * table gives its name, column names, CREATE and DROP statements. Users are keyed by a unique
 * username, sessions by a unique utmb and a username that references users, while views and events
 * each reference a session by utmb. With SQLite foreign keys enabled, deleting a session row
 * removes its views and events through ON DELETE CASCADE.
 */
package com.selvarex.analytics.models;

import android.provider.BaseColumns;

public class AnalyticsData {

    /**
     * Only compile-time constants are declared, which Java permits in a non-static inner class, so
     * they are read as AnalyticsData.UsersTable.TABLE_NAME with no instance; _ID comes from
     * BaseColumns.
     */
    public class UsersTable implements BaseColumns {

        public static final String TABLE_NAME = "users_table";

        public static final String USERNAME = "username";

        /**
         * IF NOT EXISTS lets this run against an existing database without error; the UNIQUE
         * username makes a second insert of the same name fail.
         */
        public static final String CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        USERNAME + " TEXT UNIQUE);";

        public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public class SessionsTable implements BaseColumns {

        public static final String TABLE_NAME = "sessions_table";

        public static final String UTMB = "utmb";
        public static final String USERNAME = "username";
        public static final String ACCESS_TIME = "access_time";
        /**
         * A session's username must match a users_table row, and deleting that user cascades to
         * its sessions.
         */
        private static final String MAPPING = "FOREIGN KEY (" + USERNAME + ")" + " REFERENCES " + UsersTable.TABLE_NAME + "(" + UsersTable.USERNAME + ")" + " ON DELETE CASCADE";

        /**
         * utmb is NOT NULL and UNIQUE, so each session has exactly one row and can serve as the
         * parent key for views and events.
         */
        public static final String CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        ACCESS_TIME + " INTEGER NOT NULL," +
                        USERNAME + " TEXT," +
                        UTMB + " TEXT NOT NULL UNIQUE," +
                        MAPPING + ");";

        public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public class ViewsTable implements BaseColumns {

        public static final String TABLE_NAME = "views_table";

        public static final String UTMB = "utmb";
        public static final String USERNAME = "username";
        public static final String ACCESS_TIME = "access_time";
        public static final String ACCESS_TIME_STRING = "access_time_string";
        public static final String PAGE = "page";
        public static final String DURATION = "duration";
        /**
         * utmb is not unique here, so one session can own many view rows.
         */
        private static final String MAPPING = "FOREIGN KEY (" + UTMB + ")" + " REFERENCES " + SessionsTable.TABLE_NAME + "(" + SessionsTable.UTMB + ")" + " ON DELETE CASCADE";

        /**
         * username may be NULL, but duration is NOT NULL, so a view must carry a duration, 0
         * included, when inserted.
         */
        public static final String CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        ACCESS_TIME + " INTEGER NOT NULL," +
                        USERNAME + " TEXT, " +
                        UTMB + " TEXT NOT NULL," +
                        ACCESS_TIME_STRING + " TEXT NOT NULL," +
                        PAGE + " TEXT NOT NULL," +
                        DURATION + " INTEGER NOT NULL," +
                        MAPPING + ");";

        public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public class EventsTable implements BaseColumns {

        public static final String TABLE_NAME = "events_table";

        public static final String UTMB = "utmb";
        public static final String USERNAME = "username";
        public static final String ACCESS_TIME = "access_time";
        public static final String ACCESS_TIME_STRING = "access_time_string";
        public static final String EVENT = "event";
        public static final String PAYLOAD = "payload";
        public static final String DURATION = "duration";
        private static final String MAPPING = "FOREIGN KEY (" + UTMB + ")" + " REFERENCES " + SessionsTable.TABLE_NAME + "(" + SessionsTable.UTMB + ")" + " ON DELETE CASCADE";

        /**
         * payload holds the event's JSON text and is NOT NULL, so an event with no extra data
         * still stores a JSON string such as {}.
         */
        public static final String CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        ACCESS_TIME + " INTEGER NOT NULL," +
                        USERNAME + " TEXT, " +
                        UTMB + " TEXT NOT NULL," +
                        ACCESS_TIME_STRING + " TEXT NOT NULL," +
                        EVENT + " TEXT NOT NULL," +
                        PAYLOAD + " TEXT NOT NULL," +
                        DURATION + " INTEGER NOT NULL," +
                        MAPPING + ");";

        /**
         * IF EXISTS makes the drop succeed when the table is absent.
         */
        public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }
}
