/*
 * Stores analytics events as rows of events_table through the single shared AnalyticsDBHelper, and
 * reads them back filtered by session code or by username. Foreign keys are turned on, so each
 * row's utmb must match an existing sessions_table row, and deleting that session deletes its
 * events by cascade. getLastEventId and clearEventsOfUser work as a pair, so that only events
 * recorded up to a known id are deleted.
 */
package com.selvarex.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selvarex.analytics.models.AnalyticsEvent;

import java.util.ArrayList;

public class EventDAO {
    private AnalyticsDBHelper mDBHelper;

    
    public EventDAO(Context context){
        mDBHelper = AnalyticsDBHelper.getInstance(context);
    }
    /**
     * Returns the new row id, or -1 when the insert throws, for example when the utmb has no
     * session row or a NOT NULL field such as event or payload is null.
     */
    public long saveEventToDB(AnalyticsEvent event){
        // prep data
        ContentValues data = new ContentValues();
        data.put("access_time", event.accessTime);
        data.put("username", event.userName);
        data.put("utmb", event.utmb);
        data.put("access_time_string", event.accessTimeString);
        data.put("event", event.event);
        data.put("payload", event.payload);
        data.put("duration", event.duration);
        
        long result = mDBHelper.insert("events_table", data);
        
        return result;
    }
    
    public ArrayList<AnalyticsEvent> getEventsOfSession(String utmb){
        String[] whereArgs = {utmb};
        // Passing null for the columns selects every column, which getEventsFromCursor then reads
        // by name.
        Cursor cursor = mDBHelper.query("events_table", null, "utmb = ?", whereArgs, null, null, null);
        
        return getEventsFromCursor(cursor);
    }
    
    public ArrayList<AnalyticsEvent> getEventsOfUser(String username){
        String[] whereArgs = {username};
        Cursor cursor = mDBHelper.query("events_table", null, "username = ?", whereArgs, null, null, null);
        
        return getEventsFromCursor(cursor);
    }
    
    /**
     * Walks the cursor with moveToNext from before the first row and builds one AnalyticsEvent per
     * row; an empty result gives an empty list, and the cursor is closed before returning.
     */
    private ArrayList<AnalyticsEvent> getEventsFromCursor(Cursor cursor){
        ArrayList<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        try{
            if(cursor != null){
                if(cursor.getCount() > 0){
                    while(cursor.moveToNext()){
                        // gather data
                        long accessTime = cursor.getLong(cursor.getColumnIndex("access_time"));
                        String userName = cursor.getString(cursor.getColumnIndex("username"));
                        String utmb = cursor.getString(cursor.getColumnIndex("utmb"));
                        String accessTimeString = cursor.getString(cursor.getColumnIndex("access_time_string"));
                        String event = cursor.getString(cursor.getColumnIndex("event"));
                        String payload = cursor.getString(cursor.getColumnIndex("payload"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        
                        // create new event
                        AnalyticsEvent underConstruction = new AnalyticsEvent(accessTime, userName, utmb, accessTimeString, event, payload, duration);
                        
                        // push to set
                        events.add(underConstruction);
                    }
                }
            }
        }finally{
            cursor.close();
        }
        return events;
    }
    
    public long getLastEventId(){
        // The newest row's id, 0 when there are none. Ids only grow, so a later event has a
        // larger one.
        Cursor cursor = mDBHelper.query("events_table", new String[]{"MAX(_id)"}, null, null, null, null, null);
        try{
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }finally{
            cursor.close();
        }
    }

    public void clearEventsOfUser(String username, long lastId){
        // The id is bound as text but compared as a number against the integer _id column, so
        // lastId 42 removes this user's rows with ids 1 to 42.
        String[] whereArgs = {username,String.valueOf(lastId)};
        // Removes the user's events up to lastId; events saved after it are kept.
        mDBHelper.delete("events_table", "username = ? AND _id <= ?", whereArgs);
    }

    public void clearAllEventsOfUser(String username){
        String[] whereArgs = {username};
        // Removes every event that carries this username, whatever its session.
        mDBHelper.delete("events_table", "username = ?", whereArgs);
    }
}
