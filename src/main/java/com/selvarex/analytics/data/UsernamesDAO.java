/*
 * Keeps the known usernames in users_table through the shared database helper, and can add a name,
 * list every stored name, or delete one.
 */
package com.selvarex.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class UsernamesDAO {
    private AnalyticsDBHelper mDBHelper;
    
    public UsernamesDAO(Context context){
        mDBHelper = AnalyticsDBHelper.getInstance(context);
    }
    
    public long saveUsernameToDB(String username){
        // prep data
        ContentValues data = new ContentValues();
        data.put("username", username);
        
        // username is UNIQUE, so saving the same name twice returns -1 and adds no row.
        long result = mDBHelper.insert("users_table", data);
        
        return result;
    }

    /**
     * The query has no ORDER BY, so names come back in whatever order the table yields; an empty
     * table gives an empty list.
     */
    public ArrayList<String> getUsernames(){
        // list of usernames to be returned
        ArrayList<String> usernames = new ArrayList<String>();

        // get cursor
        Cursor cursor = mDBHelper.query("users_table", null, null, null, null, null, null);

        try{
            if(cursor != null){
                if(cursor.getCount() > 0){
                    while(cursor.moveToNext()){
                        // get username
                        usernames.add(cursor.getString(cursor.getColumnIndex("username")));
                    }
                }
            }
        }finally{
            cursor.close();
        }   
        
        return usernames;
    }
    
    public void deleteUsername(String username){
        String[] whereArgs = {username};
        // This user's sessions are deleted by cascade, and their views and events with them, since
        // foreign keys are on.
        mDBHelper.delete("users_table", "username = ?", whereArgs);
    }
}
