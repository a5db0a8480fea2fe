package com.garteto.camera.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.IdentifyCodeCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * What the account screen tests share: the app ready against the stand-in server, waiting while
 * the app's executor talks to it, and reading where a screen went next.
 */
final class AccountScreens {
    static final String MAIN_SCREEN = "com.garteto.camera.component.CameraEntranceActivity";
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000L);

    private AccountScreens() {
    }

    static void ready() throws Exception {
        StandInServer.ensureRunning();
        waitFor(() -> SysaLinManager.getInstance().isReady());
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** Waits for the screen to start another one and hands back that intent. */
    static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String newPhone() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    static UserService users() {
        return (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    }

    /** An account made through the app's own user service (code from the server, then register). */
    static void registered(String account, String password) throws Exception {
        final String[] code = new String[1];
        users().sendIdentifyCode(account, true, new IdentifyCodeCallback() {
            @Override
            public void onSuccess(String identifyCode) {
                code[0] = identifyCode;
            }

            @Override
            public void onError(Throwable throwable) {
                code[0] = "failed: " + throwable;
            }
        });
        waitFor(() -> code[0] != null);
        final Object[] result = new Object[1];
        users().register(account, password, code[0], new BindCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(Throwable throwable) {
                result[0] = throwable;
            }
        });
        waitFor(() -> result[0] != null);
        if (result[0] != "ok")
            throw new AssertionError("register failed: " + result[0]);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
