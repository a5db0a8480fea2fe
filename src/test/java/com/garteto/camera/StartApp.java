/*
 * Boots the application and waits for its services, then builds the launcher activity and prints
 * its visible text. It then follows the first activity the launcher starts and prints that screen
 * too. Everything goes to standard output, with no assertions.
 */
package com.garteto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteto.camera.component.SplashActivity;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: runs the real application and its launcher under Robolectric,
 * prints what the screen shows and where the launcher went, then opens that screen and prints it.
 * Not one of the tests (its name keeps it out of the suite); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The helper server is made sure to be running before any screen is opened.
        StandInServer.ensureRunning();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        System.out.println("services ready: " + SysaLinManager.getInstance().isReady());
        // setup() takes the launcher through create, start and resume, so whatever it schedules
        // from there is queued.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        show(splash);
        Intent next = null;
        // Polls up to 1000 times with 10 ms sleeps, idling the main looper each time, until the
        // launcher starts another activity.
        for (int i = 0; i < 1000 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (next == null || next.getComponent() == null) {
            System.out.println("the launcher went nowhere");
            return;
        }
        System.out.println("went to: " + next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The next screen is built with the launcher's own intent, so its extras reach it.
        show(Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only TextViews with text are printed, so buttons and other TextView subclasses show up
        // too; the indent stays the same at every depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
