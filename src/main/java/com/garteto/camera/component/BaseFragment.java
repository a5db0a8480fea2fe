/*
 * Fragment base that tells the analytics service the current page name: onResume passes pageName
 * as the page name and onPause passes it as the sub-page name. Subclasses set pageName before
 * resume, and it defaults to the empty string. trackEvent records a label event with the host
 * activity.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garteto.camera.service.impl.AnalyticsService;
import com.sysalin.core.SysaLinManager;

/**
 * base fragment that reports page start and end to the analytics service
 */

abstract public class BaseFragment extends Fragment{

    public String pageName = "" ;

    private AnalyticsService analyticsService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate, so the lifecycle callbacks and trackEvent depend on it being set.
        analyticsService = (AnalyticsService) SysaLinManager.getInstance().getService("ANALYTICS_SERVICE");
    }

    @Override
    public void onResume() {
        super.onResume();

        analyticsService.setPageName(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();

        analyticsService.setSubPageName(pageName);
    }

    public void trackEvent(String category, String action, String label) {
        analyticsService.recordLabelEvent(getActivity(), category, action, label);
    }
}
