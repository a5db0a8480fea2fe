/*
 * Shared setup reached through static calls. signedIn registers an account over the protocol API,
 * stores it as the current user with its tokens, and points the family service at that user's
 * database. createdAlbum makes an album and blocks until the service answers, and locatedAt sets
 * the device's last GPS fix. signedIn has to run before createdAlbum so that the album belongs to
 * a signed-in user.
 */
package com.garteto.camera.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.constants.KeyBytes;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.user.ReqGetIdentify;
import com.garteto.camera.domain.dto.user.ReqRegisterUser;
import com.garteto.camera.domain.dto.user.ResGetIdentify;
import com.garteto.camera.domain.dto.user.ResRegisterUser;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.service.impl.CameraUserDataBuilder;
import com.garteto.camera.util.FileHasher;
import com.garteto.camera.util.TripleDesCipher;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import org.robolectric.RuntimeEnvironment;

/**
 * What the family screen tests share: a signed-in user at the stand-in server with the family
 * service on that user's database, a family album made through the service, and a location fix.
 */
final class FamilyScreens {

    private FamilyScreens() {
    }

    static FamilyAlbumService family() {
        // Looked up by key on every call, so all helpers share the one service registered as
        // FAMILY_SERVICE.
        return (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
    }

    /**
     * A new phone account registered at the server through the app's protocol calls, then made
     * the app's current user with the tokens the server gave it (as a login stores them; the login
     * itself also needs the user data service, which is not in the build yet), and the family
     * service on that user's database.
     */
    static User signedIn() throws Exception {
        AccountScreens.ready();
        // The account is +1| followed by the number from AccountScreens.newPhone, and the same
        // string serves as serial number, user name and phone.
        String account = "+1|" + AccountScreens.newPhone();
        ProtocolApi api = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        ReqGetIdentify identify = new ReqGetIdentify();
        identify.setSerial_number(account);
        identify.setExist_oper("0");
        NetProtocol<ReqGetIdentify, ResGetIdentify> code = new NetProtocol<>(identify, new ResGetIdentify());
        // The registration needs the identify code from the first call's response, so the two
        // calls must run in this order. call blocks until each one finishes and throws if it
        // failed.
        call(callback -> api.getIdentify(code, callback));
        ReqRegisterUser register = new ReqRegisterUser();
        register.setSerial_number(account);
        register.setPassword(FileHasher.hash(TripleDesCipher.encrypt("secret123", KeyBytes.key)));
        register.setIndentify_code(code.getResponse().getIndentify_code());
        NetProtocol<ReqRegisterUser, ResRegisterUser> registered = new NetProtocol<>(register, new ResRegisterUser());
        call(callback -> api.registerUser(registered, callback));

        Application app = RuntimeEnvironment.getApplication();
        CameraUserDataBuilder builder = new CameraUserDataBuilder(app);
        builder.setUserType(0);
        builder.setUserName(account);
        // The user record is built locally; its oper id comes from the registration response,
        // which ties the local user to the server account.
        User user = builder.create();
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        info.setPhone(account);
        info.setOper_id(registered.getResponse().getOper_id());
        user.setUserInfo(info);
        // After the user row is stored, the preferences name it as the current user and keep its
        // tokens under keys prefixed with its user id, so user id 7 gives 7KEY_ACCESS_TOKEN.
        // initCurrentUser runs only once these are in place.
        new UserDao(new UserDbHelper(app)).insert(user);
        PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        preferences.putString("KEY_CURRENT_USER", user.getUserId());
        preferences.putString(user.getUserId() + "KEY_ACCESS_TOKEN", registered.getResponse().getAccess_token());
        preferences.putString(user.getUserId() + "KEY_REFRESH_TOKEN", registered.getResponse().getRefresh_token());
        AccountScreens.users().initCurrentUser();
        // The database name follows the same user id plus _family.db pattern that
        // FamilyManageTest.as uses.
        family().selectFamilyAlbum(user.getUserId() + "_family.db");
        return user;
    }

    private static void call(java.util.function.Consumer<CompletionCallback> request) throws Exception {
        // Slot 0 becomes the literal ok on success or the throwable on error. The reference
        // comparison with ok works because both uses of that literal are the same interned string,
        // and no throwable can be it.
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
        AccountScreens.waitFor(() -> result[0] != null);
        if (result[0] != "ok")
            throw new AssertionError("server call failed: " + result[0]);
    }

    /** A family album of the signed-in user, created at the server. */
    static FamilyAlbum createdAlbum(String name) throws Exception {
        final Object[] result = new Object[1];
        // The album is created through joinAlbumByCode with an empty description. Any outcome
        // other than a FamilyAlbum, including a failure's throwable, becomes an AssertionError
        // naming it.
        family().joinAlbumByCode(name, "", new ResultCallback<FamilyAlbum>() {
            @Override
            public void onResult(FamilyAlbum data) {
                result[0] = data;
            }

            @Override
            public void onFailure(FamilyAlbum data, Throwable throwable) {
                result[0] = throwable;
            }

            @Override
            public void onPartial(FamilyAlbum data) {
            }
        });
        AccountScreens.waitFor(() -> result[0] != null);
        if (!(result[0] instanceof FamilyAlbum))
            throw new AssertionError("album not created: " + result[0]);
        return (FamilyAlbum) result[0];
    }

    static void locatedAt(double latitude, double longitude) {
        // Robolectric then reports this fix, stamped with the current time, as the GPS provider's
        // last known location.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
