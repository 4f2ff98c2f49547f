/*
 * One visit to a page, named after an activity class, with its start time, session utmb and
 * duration; only t, p and at are exposed for Gson.
 */
package com.selvarex.analytics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsView {

    // Columns needed for the database
    public long accessTime;
    public String userName;
    public String utmb;

    // These columns go to the server
    @Expose
    @SerializedName("t")
    public String accessTimeString;
    @Expose
    @SerializedName("p")
    public String page;
    /**
     * Stays 0 until endSession sets end minus start.
     */
    @Expose
    @SerializedName("at")
    public long duration;


    public AnalyticsView() {
        this.accessTime = 0;
        this.userName = "";
        this.utmb = "";
        this.accessTimeString = "";
        this.page = "";
        this.duration = 0;
    }

    public AnalyticsView(long accessTime, String userName, String utmb, String accessTimeString, String page, long duration) {
        this.accessTime = accessTime;
        this.userName = userName;
        this.utmb = utmb;
        this.accessTimeString = accessTimeString;
        this.page = page;
        this.duration = duration;
    }

    /**
     * Copies field by field; the strings are shared but immutable, so later changes to from's
     * duration do not reach this object, which keeps Analyzer's mCurrView fixed while the queued
     * view gets its duration.
     */
    public void copy(AnalyticsView from) {
        this.accessTime = from.accessTime;
        this.userName = from.userName;
        this.utmb = from.utmb;
        this.accessTimeString = from.accessTimeString;
        this.page = from.page;
        this.duration = from.duration;
    }
}
