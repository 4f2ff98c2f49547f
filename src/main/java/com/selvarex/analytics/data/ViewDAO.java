/*
 * Stores page views in views_table, reads them back per session code, counts them per user, and
 * deletes a user's views either all at once or before a cut-off time. A view can be saved only
 * against an existing session's utmb, and views are deleted by cascade when their session is
 * deleted.
 */
package com.selvarex.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selvarex.analytics.models.AnalyticsView;

import java.util.ArrayList;

public class ViewDAO {
    private AnalyticsDBHelper mDBHelper;
    
    public ViewDAO(Context context){
        mDBHelper = AnalyticsDBHelper.getInstance(context);
    }
    
    public long saveViewToDB(AnalyticsView view){
        // prep data
        ContentValues data = new ContentValues();
        data.put("access_time", view.accessTime);
        data.put("username", view.userName);
        data.put("utmb", view.utmb);
        data.put("access_time_string", view.accessTimeString);
        data.put("page", view.page);
        data.put("duration", view.duration);
        
        // Returns -1 when the insert fails, for example when no session has this utmb or the page
        // is null.
        long result = mDBHelper.insert("views_table", data);
        
        return result;
    }
    
    public ArrayList<AnalyticsView> getViewsOfSession(String utmb){
        ArrayList<AnalyticsView> views = new ArrayList<AnalyticsView>();
        
        String[] whereArgs = {utmb};
        Cursor cursor = mDBHelper.query("views_table", null, "utmb = ?", whereArgs, null, null, null);
        
        try{
            if(cursor != null){
                if(cursor.getCount() > 0){
                    while(cursor.moveToNext()){
                        // gather data
                        long accessTime = cursor.getLong(cursor.getColumnIndex("access_time"));
                        // utmb is taken from the argument rather than from the row, because every
                        // matched row has that value.
                        String userName = cursor.getString(cursor.getColumnIndex("username"));
                        String accessTimeString = cursor.getString(cursor.getColumnIndex("access_time_string"));
                        String page = cursor.getString(cursor.getColumnIndex("page"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        
                        // create new view
                        AnalyticsView underConstruction = new AnalyticsView(accessTime, userName, utmb, accessTimeString, page, duration);
                        
                        // push to list
                        views.add(underConstruction);
                    }
                }
            }
        }finally{
            cursor.close();
        }
        
        return views;
    }
    
    public int getNumOfViewsOfUser(String username){
        String[] whereArgs = {username};
        // Loads every matching row only to read the row count; no match gives 0.
        Cursor cursor = mDBHelper.query("views_table", null, "username = ?", whereArgs, null, null, null);
        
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
    
    public void clearAllViewsOfUser(String username){
        String[] whereArgs = {username};
        // Removes all of this user's views but leaves the sessions they belong to.
        mDBHelper.delete("views_table", "username = ?", whereArgs);
    }
    public void clearViewsOfUser(String username, long accessTime){
        // Deletes views strictly before accessTime, so with accessTime 1000 a view at 999 is
        // removed and one at 1000 stays; the bound text is compared as a number against the
        // integer column.
        String[] whereArgs = {username,String.valueOf(accessTime)};
        mDBHelper.delete("views_table", "username = ? AND access_time <  ?", whereArgs);
    }
    
}
