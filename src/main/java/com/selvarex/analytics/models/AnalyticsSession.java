/*
 * One session, identified by its utmb. Only utmb (as zs), views and events are exposed for Gson;
 * accessTime and userName serve the database.
 */
package com.selvarex.analytics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnalyticsSession {

    // Columns needed for the database
    public long accessTime;
    public String userName;
    @Expose
    @SerializedName("zs")
    public String utmb;

    // These columns go to the server
    @Expose
    @SerializedName("v")
    public ArrayList<AnalyticsView> views;
    @Expose
    @SerializedName("e")
    public ArrayList<AnalyticsEvent> events;


    /**
     * Empty lists let callers add views and events without a null check.
     */
    public AnalyticsSession() {
        this.accessTime = 0;
        this.userName = "";
        this.utmb = "";
        this.views = new ArrayList<AnalyticsView>();
        this.events = new ArrayList<AnalyticsEvent>();
    }

    /**
     * The lists are kept by reference, not copied.
     */
    public AnalyticsSession(long accessTime, String userName, String utmb, ArrayList<AnalyticsView> views,
                            ArrayList<AnalyticsEvent> events) {
        this.accessTime = accessTime;
        this.userName = userName;
        this.utmb = utmb;
        this.views = views;
        this.events = events;
    }
}
