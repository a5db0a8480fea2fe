/*
 * Base activity that the app's screens extend. On creation it fetches the preference and analytics
 * services from SysaLinManager and registers two local receivers: one finishes the activity on a
 * login broadcast, the other finishes it and opens UserLoginActivity on a logout broadcast;
 * onDestroy unregisters both. Resume and pause report the page to analytics. When another
 * package's task is on top, onStop clears isForeground, and the next onStart then resets the
 * stored family notification time to 0. The status bar helpers share the statusBar tint manager,
 * which exists only after setStatusBarColor has run on KITKAT or later.
 */
package com.garteto.camera.component;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.impl.AnalyticsService;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DeviceUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Finishes this activity when the login broadcast arrives; it is kept so onDestroy can
     * unregister it.
     */
    private BroadcastReceiver finishOnLoginReceiver;
    private BroadcastReceiver loginRedirectReceiver;
    private PreferenceStore preferenceService;
    private AnalyticsService analyticsService;
    private SystemBarTintManager statusBar;
    /**
     * Starts true so the first onStart does not reset the notification time; only onStop sets it
     * false.
     */
    private boolean isForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both services are looked up by string key and cast; every later call on them assumes
        // onCreate has already run.
        preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        analyticsService = (AnalyticsService) SysaLinManager.getInstance().getService("ANALYTICS_SERVICE");
        finishOnLoginReceiver = new FinishReceiver(this);
        BroadcastHelper.registerLoginReceiver(finishOnLoginReceiver);

        loginRedirectReceiver = new LoginRedirectReceiver(this);
        BroadcastHelper.registerLogoutReceiver(loginRedirectReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Taken only after an onStop found another package on top, that is, when the app returns
        // from the background.
        if (!isForeground) {
            isForeground = true;
            //清零上次家庭通知时间
            preferenceService.putLong("KEY_LAST_FAMILY_NOTIFY_TIME", 0L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsService.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        analyticsService.onPageStop(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Checked after super.onStop; when this app's own task is still on top, as when switching
        // between two of its activities, the flag stays true.
        if (!isAppForeground()) {
            isForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the receivers registered in onCreate so a destroyed activity is not finished or
        // redirected by a later broadcast.
        BroadcastHelper.unregisterLocalReceiver(finishOnLoginReceiver);
        BroadcastHelper.unregisterLocalReceiver(loginRedirectReceiver);
    }

    protected void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status lets the tint manager draw a colored view behind the status bar;
            // below KITKAT nothing happens and statusBar stays null.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            statusBar = new SystemBarTintManager(this);
            //enable status bar tint
            statusBar.setStatusBarTintEnabled(true);
            statusBar.setStatusBarTintColor(statusBarColor);
        }
    }

    protected void setStatusBarTint(boolean tint) {
        // statusBar is null until setStatusBarColor has run on KITKAT or later, and the call is
        // then a no-op.
        if (statusBar != null) {
            statusBar.setStatusBarTintEnabled(tint);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // If the DeviceUtils check fails, only the window full-screen flag is set; otherwise
            // tint is turned off and immersive flags hide both the status and navigation bars.
            if (!DeviceUtils.isFullScreenSupported()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                setStatusBarTint(false);
                View decorView = getWindow().getDecorView();
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(visibility);
            }
        } else {
            // Mirrors the full-screen branches: it either clears the window flag and forces
            // non-full-screen, or restores tint and fully visible system UI.
            if (!DeviceUtils.isImmersiveMode()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                setStatusBarTint(true);
                View decorView = getWindow().getDecorView();
                int visibility = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(visibility);
            }
        }
    }

    protected int getStatusBarHeight() {
        // Returns 0 when no tint manager exists, so callers get no offset below KITKAT or before
        // setStatusBarColor.
        if (statusBar != null) {
            return statusBar.getConfig().getStatusBarHeight();
        }

        return 0;
    }


    public void logEvent(String category, String action, String label) {
        analyticsService.recordEvent(this, category, action, label);
    }

    public boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the topmost task; the result is true when its top activity belongs to this
        // package, and false when the list is empty or another app is on top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(this.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    protected void showFamilyGuide(String message) {
        // A one-button dialog whose button only dismisses it; the dismiss listener then finishes
        // this activity, so closing the dialog in any way ends the screen.
        final CustomAlertDialog dialog = new CustomAlertDialog(BaseActivity.this).build();
        dialog.setMessage(message);
        String btn1Text = getString(R.string.family_guide_i_know);
        dialog.addButton(btn1Text, false, new FamilyGuideClickListener(this, dialog));
        dialog.setOnDismissListener(new FamilyGuideDismissListener(this));
        dialog.show();
    }

    protected void showToast(String message, int duration) {
        // Uses the application context so the toast is not tied to this activity's window.
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();
    }

    /**
     * Dark status bar icons over a light status bar (API 23 and later), or the usual light icons.
     */
    protected void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Reads the current flags and toggles only the light-status bit, keeping any
            // full-screen flags set elsewhere.
            int visibility = decorView.getSystemUiVisibility();
            if (light) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
