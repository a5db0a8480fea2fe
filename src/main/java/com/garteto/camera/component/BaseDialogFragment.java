/*
 * Dialog fragment base that fetches the analytics service in onCreate and forwards category,
 * action and label events together with the host activity. logEventStart and logEvent both record
 * a value event, while logEventEnd records a timed event.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garteto.camera.service.impl.AnalyticsService;
import com.sysalin.core.SysaLinManager;

/**
 * 带统计事件上报的DialogFragment基类。
 */
abstract public class BaseDialogFragment extends DialogFragment {

    private AnalyticsService analyticsService;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any log call; those calls also need the fragment to be attached so that
        // getActivity is not null.
        analyticsService = (AnalyticsService) SysaLinManager.getInstance().getService("ANALYTICS_SERVICE");
	}

	public void logEventStart(String category, String action, String label) {
        analyticsService.recordValueEvent(getActivity(), category, action, label);
	}

	public void logEventEnd(String category, String action, String label) {
        analyticsService.recordTimedEvent(getActivity(), category, action, label);
	}

	public void logEvent(String category, String action, String label) {
        analyticsService.recordValueEvent(getActivity(), category, action, label);
	}
}
