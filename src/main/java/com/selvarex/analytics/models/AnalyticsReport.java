/*
 * Top-level report that bundles the application key, app version, device, API level, user, Android
 * ID, carrier, time zone and locale with a list of sessions, each field serialized under a short
 * Gson key. Every field is @Expose, so all of them are sent.
 */
package com.selvarex.analytics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnalyticsReport {

    @Expose
    @SerializedName("n")
    public String applicationKey;
    @Expose
    @SerializedName("nv")
    public String versionName;
    @Expose
    @SerializedName("d")
    public String deviceName;
    @Expose
    @SerializedName("dv")
    public int apiLevel;
    @Expose
	@SerializedName("zl")
	public String userName;
    @Expose
    @SerializedName("za")
	public String androidId;
    @Expose
	@SerializedName("ct")
	public String carrierType;
    @Expose
	@SerializedName("cr")
	public String carrierInfo;
    @Expose
    @SerializedName("tz")
    public String timezone;
    @Expose
    @SerializedName("l")
	public String localeLanguage;
    /**
     * Each session in turn carries its own views and events.
     */
    @Expose
    @SerializedName("s")
    public ArrayList<AnalyticsSession> sessions;


    /**
     * Strings default to "", apiLevel to 0 and sessions to an empty list, so nothing is null.
     */
    public AnalyticsReport() {
        this.applicationKey = "";
        this.versionName = "";
        this.deviceName = "";
        this.apiLevel = 0;
		this.userName = "";
		this.androidId = "";
		this.carrierType = "";
		this.carrierInfo = "";
        this.timezone = "";
        this.localeLanguage = "";
        this.sessions = new ArrayList<AnalyticsSession>();
    }

    /**
     * The sessions list is stored by reference, so later changes to the caller's list show in the
     * report.
     */
    public AnalyticsReport(String applicationKey, String versionName, String deviceName, int apiLevel, String userName,
						   String androidId, String carrierType, String carrierInfo, String timezone, String localeLanguage,
						   ArrayList<AnalyticsSession> sessions) {
        this.applicationKey = applicationKey;
        this.versionName = versionName;
        this.deviceName = deviceName;
        this.apiLevel = apiLevel;
		this.userName = userName;
		this.androidId = androidId;
		this.carrierType = carrierType;
		this.carrierInfo = carrierInfo;
        this.timezone = timezone;
        this.localeLanguage = localeLanguage;
        this.sessions = sessions;
    }
}
