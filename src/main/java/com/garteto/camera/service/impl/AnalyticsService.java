/*
 * Forwards page and event analytics to the a_2 and b_2 classes, first turning raw activity,
 * fragment and setting keys into display labels from PageLabels. Each page method looks up a label
 * and falls back to the raw name when the lookup returns an empty string. Each event method puts
 * the resolved key and the setting label into a one-entry attribute map and passes it with the
 * event name to b_2.a. initAnalytics hands the app ID and the context over to those classes.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.Context;

import com.e.a.a_2;
import com.e.a.b_2;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.garteto.camera.constants.AppIdProvider;
import com.garteto.camera.constants.PageLabels;
import com.garteto.camera.service.IAnalyticsService;

import java.util.HashMap;

public class AnalyticsService extends BaseService implements IAnalyticsService {

    public AnalyticsService(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }

    @Override
    public void initAnalytics(Context context) {
        a_2.a(AppIdProvider.getAppId());
        b_2.a(false);
        b_2.c(context);
    }

    @Override
    public void onPageResume(Context context) {
        // The lookup key is the simple class name of the passed context, for example
        // "MainActivity"; if PageLabels has no label for it, that name itself is sent.
        String currentActivityName = context.getClass().getSimpleName();
        b_2.a(!PageLabels.getActivityLabel(currentActivityName).isEmpty() ? PageLabels.getActivityLabel
                (currentActivityName) : currentActivityName);
        b_2.b(context);
    }

    @Override
    public void setPageName(String pageName) {
        // Fragment page names resolve through getFragmentLabel rather than the activity table.
        b_2.a(!PageLabels.getFragmentLabel(pageName).isEmpty() ? PageLabels
                .getFragmentLabel(pageName) : pageName);
    }

    @Override
    public void onPageStop(Context context) {
        // Mirrors onPageResume: the same label is resolved, but it goes to b_2.b and the context
        // goes to b_2.a.
        String currentActivityName = context.getClass().getSimpleName();
        b_2.b(!PageLabels.getActivityLabel(currentActivityName).isEmpty() ? PageLabels.getActivityLabel(currentActivityName) :
                        currentActivityName
        );
        b_2.a(context);
    }

    @Override
    public void setSubPageName(String pageName) {
        b_2.b(!PageLabels.getFragmentLabel(pageName).isEmpty() ? PageLabels
                .getFragmentLabel(pageName) : pageName);
    }

    @Override
    public void recordEvent(Context context, String key, String event, String value) {
        // The key becomes the attribute name after the activity-label lookup. The value always
        // goes through getSettingLabel with no raw fallback, so whatever that method returns for
        // an unknown value is what gets recorded.
        String attributeValue = !PageLabels
                .getActivityLabel(key).isEmpty() ? PageLabels
                .getActivityLabel(key) : key;
        String settingValue = PageLabels
                .getSettingLabel(value);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(attributeValue, settingValue);
        b_2.a(context, event, attributes);
    }

    @Override
    public void recordLabelEvent(Context context, String key, String event, String value) {
        // Same as recordEvent, except that the key is resolved against the fragment labels.
        String attributeValue = !PageLabels
                .getFragmentLabel(key).isEmpty() ? PageLabels
                .getFragmentLabel(key) : key;
        String settingValue = PageLabels
                .getSettingLabel(value);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(attributeValue, settingValue);
        b_2.a(context, event, attributes);
    }

    @Override
    public void recordValueEvent(Context context, String key, String event, String value) {
        // Tries the activity label first, then the fragment label, then the raw key; for example,
        // a key that has only a fragment label is recorded under that label.
        String attributeValue = !PageLabels
                .getActivityLabel(key).isEmpty() ? PageLabels
                .getActivityLabel(key) : !PageLabels.getFragmentLabel(key).isEmpty() ? PageLabels.getFragmentLabel(key) : key;
        String settingValue = PageLabels
                .getSettingLabel(value);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(attributeValue, settingValue);
        b_2.a(context, event, attributes);
    }

    @Override
    public void recordTimedEvent(Context context, String key, String event, String value) {
        // Builds the attribute map exactly as recordValueEvent does and passes it to the same
        // b_2.a call.
        String attributeValue = !PageLabels
                .getActivityLabel(key).isEmpty() ? PageLabels
                .getActivityLabel(key) : !PageLabels.getFragmentLabel(key).isEmpty() ? PageLabels.getFragmentLabel(key) : key;
        String settingValue = PageLabels
                .getSettingLabel(value);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(attributeValue, settingValue);
        b_2.a(context, event, attributes);

    }

}
