/*
 * Stores analytics sessions in sessions_table and assembles them back for a user, each with the
 * views and events that share its utmb code. Loading first queries the session rows, then for each
 * row runs one views query and one events query through new DAOs that use the same shared database
 * helper. Deleting sessions cascades to their views and events, because those tables reference the
 * session's utmb with ON DELETE CASCADE and foreign keys are turned on.
 */
package com.selvarex.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selvarex.analytics.models.AnalyticsEvent;
import com.selvarex.analytics.models.AnalyticsSession;
import com.selvarex.analytics.models.AnalyticsView;

import java.util.ArrayList;

public class SessionDAO {
    private AnalyticsDBHelper mDBHelper;
    private Context context;
    
    public SessionDAO(Context context){
        this.context = context;
        mDBHelper = AnalyticsDBHelper.getInstance(context);
    }

    /**
     * Returns -1 on failure, for example for a duplicate utmb or a non-null username that is
     * absent from users_table.
     */
    public long saveSessionToDB(AnalyticsSession session) {
        // prep data
        ContentValues data = new ContentValues();
        data.put("access_time", session.accessTime);
        data.put("username", session.userName);
        data.put("utmb", session.utmb);
        
        long result = mDBHelper.insert("sessions_table", data);
        
        return result;
    }

    public ArrayList<AnalyticsSession> getSessionsOfUser(String username){
        // list of sessions to be returned
        ArrayList<AnalyticsSession> sessions = new ArrayList<AnalyticsSession>();

        // get cursor
        String[] whereArgs = {username};
        Cursor cursor = mDBHelper.query("sessions_table", null, "username = ?", whereArgs, null, null, null);

        try{
            if(cursor != null){
                if(cursor.getCount() > 0){
                    while(cursor.moveToNext()){
                        // get basic session data
                        long accessTime = cursor.getLong(cursor.getColumnIndex("access_time"));
                        String userName = cursor.getString(cursor.getColumnIndex("username"));
                        String utmb = cursor.getString(cursor.getColumnIndex("utmb"));

                        // create our own DAOs for every session
                        ViewDAO viewDAO = new ViewDAO(this.context);
                        EventDAO eventDAO = new EventDAO(this.context);

                        // get views and events
                        ArrayList<AnalyticsView> views = viewDAO.getViewsOfSession(utmb);
                        // Each session costs two extra queries, so n sessions take 2n+1 queries in
                        // all.
                        ArrayList<AnalyticsEvent> events = eventDAO.getEventsOfSession(utmb);

                        // construct each session based from retrieved data
                        AnalyticsSession underConstruction = new AnalyticsSession(accessTime, userName, utmb, views, events);

                        // push to list of sessions
                        sessions.add(underConstruction);
                    }
                }
            }
        }finally{
            cursor.close();
        }   
        
        return sessions;
    }
    
    public int getNumOfSessionsOfUser(String username){
        // get cursor
        String[] whereArgs = {username};
        // Counts by loading the matching rows and taking the cursor's row count; no rows gives 0.
        Cursor cursor = mDBHelper.query("sessions_table", null, "username = ?", whereArgs, null, null, null);
        
        int result = 0;
        
        try{
            if(cursor != null){
                if(cursor.getCount() > 0){
                     result = cursor.getCount();
                }
            }
        }finally{
            cursor.close();
        }
        
        return result;
    }
    
    public void clearAllSessionsOfUser(String username){
        String[] whereArgs = {username};
        mDBHelper.delete("sessions_table", "username = ?", whereArgs);
    }
    public void clearSessionsOfUser(String username, long accessTime){
        String[] whereArgs = {username,String.valueOf(accessTime)};
        // Deletes only sessions strictly older than accessTime, so a session at exactly that time
        // is kept. The time is bound as text but compared as a number against the integer column.
        // Each removed session also takes its views and events with it, even those stored under
        // another username.
        mDBHelper.delete("sessions_table", "username = ? AND access_time <  ?", whereArgs);
    }
}
