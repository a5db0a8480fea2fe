package com.garteto.camera.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garteto.camera.constants.KeyBytes;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.user.ReqGetIdentify;
import com.garteto.camera.domain.dto.user.ReqRegisterUser;
import com.garteto.camera.domain.dto.user.ResGetIdentify;
import com.garteto.camera.domain.dto.user.ResRegisterUser;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.FileHasher;
import com.garteto.camera.util.TripleDesCipher;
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
    static final String MAIN_SCREEN = CameraEntranceActivity.class.getName();
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000L);

    private AccountScreens() {
    }

    static void ready() throws Exception {
        StandInServer.ensureRunning();
        waitFor(() -> SysaLinManager.getInstance().isReady());
    }

    /**
     * Runs the main looper until the condition holds (background work posts back to it); a
     * minute at least, as the app's passes to the server take on a loaded machine.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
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

    /**
     * An account at the server, made through the app's protocol calls (a code, then register),
     * with the password encrypted and hashed as the app sends it.
     */
    static void registered(String account, String password) throws Exception {
        ProtocolApi api = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        ReqGetIdentify identify = new ReqGetIdentify();
        identify.setSerial_number(account);
        identify.setExist_oper("0");
        NetProtocol<ReqGetIdentify, ResGetIdentify> code = new NetProtocol<>(identify, new ResGetIdentify());
        call(callback -> api.getIdentify(code, callback));
        ReqRegisterUser register = new ReqRegisterUser();
        register.setSerial_number(account);
        register.setPassword(FileHasher.hash(TripleDesCipher.encrypt(password, KeyBytes.key)));
        register.setIndentify_code(code.getResponse().getIndentify_code());
        call(callback -> api.registerUser(new NetProtocol<>(register, new ResRegisterUser()), callback));
    }

    private static void call(java.util.function.Consumer<CompletionCallback> request) throws Exception {
        final Object[] result = new Object[1];
        request.accept(new CompletionCallback() {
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
            throw new AssertionError("server call failed: " + result[0]);
    }

    /** Logs in through the phone login screen and checks that the main screen opens. */
    static void loggedIn(String phone, String password) throws Exception {
        UserTelLoginActivity login = open(UserTelLoginActivity.class, new Intent());
        type(login, com.telroto.cloudcamera.china.R.id.placeText, "+1");
        type(login, com.telroto.cloudcamera.china.R.id.telInfo, phone);
        type(login, com.telroto.cloudcamera.china.R.id.password, password);
        click(login, com.telroto.cloudcamera.china.R.id.login);
        Intent main = next(login);
        if (!MAIN_SCREEN.equals(main.getComponent().getClassName()))
            throw new AssertionError("login went to " + main.getComponent());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
