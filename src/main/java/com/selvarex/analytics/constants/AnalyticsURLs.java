/*
 * Holds the production and staging submission endpoints for analytics data as constants.
 */
package com.selvarex.analytics.constants;

public class AnalyticsURLs {
    public static final String ANALYTICS_URL_PROD = "http://applog.collector.example/v1/submit";
    public static final String ANALYTICS_URL_STAGING = "http://203.0.113.10:8081/v1/submit";
}
