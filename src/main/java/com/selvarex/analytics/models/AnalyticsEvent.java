/*
 * One logged event. accessTime, userName and utmb lack @Expose, so Gson set to serialize only
 * exposed fields leaves them out and sends t, e, p and at instead.
 */
package com.selvarex.analytics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent {

    // Columns needed for the database
    public long accessTime;
    public String userName;
    public String utmb;

    // These columns go to the server
    @Expose
    @SerializedName("t")
    public String accessTimeString;
    @Expose
    @SerializedName("e")
    public String event;
    @Expose
    @SerializedName("p")
    public String payload;
    /**
     * 0 for events from logEvent; for timed events, end time minus start time.
     */
    @Expose
    @SerializedName("at")
    public long duration;


    /**
     * Fields default to 0 and "" so none is null.
     */
    public AnalyticsEvent() {
        this.accessTime = 0;
        this.userName = "";
        this.utmb = "";
        this.accessTimeString = "";
        this.event = "";
        this.payload = "";
        this.duration = 0;
    }

    public AnalyticsEvent(long accessTime, String userName, String utmb, String accessTimeString, String event, String payload, long duration) {
        this.accessTime = accessTime;
        this.userName = userName;
        this.utmb = utmb;
        this.accessTimeString = accessTimeString;
        this.event = event;
        this.payload = payload;
        this.duration = duration;
    }
}
