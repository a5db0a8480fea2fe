/*
 * Declares the calls screens make to record analytics: setup, page resume and stop with page and
 * subpage names, and four kinds of event, each taking a key, an event name and a value.
 */
package com.garteto.camera.service;

import android.content.Context;

/**
 * Page views and events of the app's screens, recorded by the analytics agent.
 */
public interface IAnalyticsService {
    void initAnalytics(Context context);

    void onPageResume(Context context);

    void setPageName(String pageName);

    void onPageStop(Context context);

    void setSubPageName(String pageName);

    void recordEvent(Context context, String key, String event, String value);

    void recordLabelEvent(Context context, String key, String event, String value);

    void recordValueEvent(Context context, String key, String event, String value);

    void recordTimedEvent(Context context, String key, String event, String value);
}
