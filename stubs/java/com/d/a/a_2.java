/*
 * Stand-in for the SystemBarTint library's SystemBarTintManager under this short name (not
 * served): a_2(activity) adds a tint view behind a translucent status bar, a(enabled) shows
 * it, a(colour) colours it, a().b() the status bar height.
 */
package com.d.a;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class a_2 {
    private final View tintView;
    private final Config config;

    /** The system bar sizes of the activity: b() the status bar height in pixels. */
    public static class Config {
        private final int statusBarHeight;

        Config(Resources resources) {
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        public int b() {
            return statusBarHeight;
        }
    }

    public a_2(Activity activity) {
        config = new Config(activity.getResources());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.b());
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    public void a(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void a(int color) {
        tintView.setBackgroundColor(color);
    }

    public Config a() {
        return config;
    }
}
