/*
 * Manages the signed-in account of the camera app: it signs users in by password, by registration
 * or through a third-party platform, keeps their session tokens and stores their settings. Each
 * sign-in path sends requests through the CAMERA_CLOUD_SERVICE ProtocolApi and records the user
 * through UserDao. It then writes the tokens to the PreferenceStore under keys prefixed by the
 * user id, sets KEY_CURRENT_USER and calls switchUser, so the cached currentUser and the
 * UserDataService point at the same user. Token getters reload lazily from that store, and
 * refreshToken merges overlapping refresh requests into one network call. Setting flags live in a
 * SharedPreferences file named after the current user id.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.garteto.camera.constants.KeyBytes;
import com.garteto.camera.domain.AwardRecordBean;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.config.ThirdPartyPlatform;
import com.garteto.camera.domain.config.UserType;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.user.ReqBindMailAndPhone2User;
import com.garteto.camera.domain.dto.user.ReqCheckAcctQuestion;
import com.garteto.camera.domain.dto.user.ReqCheckRegistPhoneAndMail;
import com.garteto.camera.domain.dto.user.ReqCheckUserPassword;
import com.garteto.camera.domain.dto.user.ReqConcernForAwardSpace;
import com.garteto.camera.domain.dto.user.ReqDeleteUser;
import com.garteto.camera.domain.dto.user.ReqGetAwardHistory;
import com.garteto.camera.domain.dto.user.ReqGetAwardSpace;
import com.garteto.camera.domain.dto.user.ReqGetCodeTime;
import com.garteto.camera.domain.dto.user.ReqGetIdentify;
import com.garteto.camera.domain.dto.user.ReqGetUserBaseInfo;
import com.garteto.camera.domain.dto.user.ReqLoginThirdPartyUser;
import com.garteto.camera.domain.dto.user.ReqLoginUser;
import com.garteto.camera.domain.dto.user.ReqLogoutUser;
import com.garteto.camera.domain.dto.user.ReqModifyUserInfo;
import com.garteto.camera.domain.dto.user.ReqModifyUserPassword;
import com.garteto.camera.domain.dto.user.ReqQuestionAnswer;
import com.garteto.camera.domain.dto.user.ReqRefreshToken;
import com.garteto.camera.domain.dto.user.ReqRegisterUser;
import com.garteto.camera.domain.dto.user.ReqResetUserPassword;
import com.garteto.camera.domain.dto.user.ReqSafeQuestion;
import com.garteto.camera.domain.dto.user.ReqSetQuestion;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.domain.dto.user.ReqsCheckAcctQuestion;
import com.garteto.camera.domain.dto.user.ResBindMailAndPhone2User;
import com.garteto.camera.domain.dto.user.ResCheckPassword;
import com.garteto.camera.domain.dto.user.ResCheckRegistPhoneAndMail;
import com.garteto.camera.domain.dto.user.ResConcernForAwardSpace;
import com.garteto.camera.domain.dto.user.ResDeleteUser;
import com.garteto.camera.domain.dto.user.ResGetAwardHistory;
import com.garteto.camera.domain.dto.user.ResGetAwardSpace;
import com.garteto.camera.domain.dto.user.ResGetIdentify;
import com.garteto.camera.domain.dto.user.ResGetInvetCodeTime;
import com.garteto.camera.domain.dto.user.ResGetUserBaseInfo;
import com.garteto.camera.domain.dto.user.ResLoginThirdPartyUser;
import com.garteto.camera.domain.dto.user.ResLoginUser;
import com.garteto.camera.domain.dto.user.ResLogoutUser;
import com.garteto.camera.domain.dto.user.ResModifyUserInfo;
import com.garteto.camera.domain.dto.user.ResModifyUserPassword;
import com.garteto.camera.domain.dto.user.ResQuestionIdBody;
import com.garteto.camera.domain.dto.user.ResQuestionIds;
import com.garteto.camera.domain.dto.user.ResRefreshToken;
import com.garteto.camera.domain.dto.user.ResRegisterUser;
import com.garteto.camera.domain.dto.user.ResResetUserPassword;
import com.garteto.camera.domain.dto.user.ResSafeQuestion;
import com.garteto.camera.domain.dto.user.ResSetQuestion;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.XmppHandlerThread;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ClearUserCallback;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.ConcernSpaceCallback;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.IdentifyCodeCallback;
import com.garteto.camera.service.InviteCodeTimeCallback;
import com.garteto.camera.service.LoadCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.PasswordCheckCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.QuestionIdsCallback;
import com.garteto.camera.service.QuestionListCallback;
import com.garteto.camera.service.RegisteredCheckCallback;
import com.garteto.camera.service.SetQuestionCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.FileHasher;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.util.TripleDesCipher;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * 保存在preferenceService中的token等数据以当前用户id为前缀
 */
public class UserServiceImpl extends BaseService implements UserService {

    /**
     * Set by loginThirdParty before its request is sent, and read later when its nested profile
     * callback builds the user record. A second third-party sign-in started before the first one
     * finishes therefore changes the type that the first one records.
     */
    int userType;//0注册用户，1qq，2微信，3微博，4facebook，5Twitter，6google+
    /**
     * Cached signed-in user; null means not loaded yet or signed out. getCurrentUser fills it
     * lazily from the database, switchUser replaces or clears it, and most per-user settings
     * methods do nothing or return defaults while it cannot be loaded.
     */
    public User currentUser;
    UserDao userDao;
    /**
     * In-memory copies of the session tokens. Each one is persisted under the current user id
     * followed by a KEY_..._TOKEN suffix, and its getter reloads it from the store whenever the
     * field is null or empty, so clearing a field only forces a reload.
     */
    String syncToken; //同步相册Token
    String syncFamilyToken;
    String refreshToken;
    String accessToken;
    private UserDbHelper dbHelper;
    private PreferenceStore preferenceService;
    /**
     * Same logger name as getLogger returns; used directly by the award, binding and space
     * callbacks further down.
     */
    static final Logger logger = Logger.getLogger(UserServiceImpl.class.getSimpleName());

    /**
     * Gate for refreshToken: only the caller that flips it from false to true starts a refresh or
     * the 30-second shortcut. It is set back to false inside the same synchronized block that
     * drains pendingCallbacks.
     */
    final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Wall-clock time in milliseconds of the last refresh response that succeeded. It stays -1
     * until then, and the lastRefreshTime > 0 test keeps the 30-second shortcut off before the
     * first success.
     */
    long lastRefreshTime = -1L;

    /**
     * Callbacks waiting for the refresh that is running. Every access in this class happens inside
     * synchronized (pendingCallbacks), because callers and the network response reach this list
     * from different threads.
     */
    public List<LoadCallback> pendingCallbacks = new ArrayList<LoadCallback>();


    /**
     * Whether the user holds a family album. It is set from hold_family on password and
     * third-party sign-in, persisted per user as KEY_HOLD_FAMILY, reloaded by initCurrentUser and
     * reset to false in memory by sign-out.
     */
    boolean holdFamily = false;

    public UserServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database helper has to exist before the DAO that wraps it; the service is marked
        // started only once both are ready.
        dbHelper = new UserDbHelper(getApplication());
        userDao = new UserDao(dbHelper);
        this.setStarted(true);
    }

    @Override
    public User getCurrentUser() { //如果currentUser没有数据，按preferenceService中的用户id从数据库读取
        // Returns the cached user when there is one. Otherwise it reads KEY_CURRENT_USER and, if
        // that is set, loads the user through initCurrentUser, which also reloads the tokens and
        // passes the user to UserDataService. A database failure is logged and null comes back.
        User user = null;
        if (currentUser != null) {
            user = currentUser;
        } else {
            String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
            if (user_id != null) {
                try {
                    // initCurrentUser queries the same row again and overwrites currentUser, so
                    // the value returned below is the one it loaded, which may be null if the row
                    // is gone.
                    currentUser = userDao.queryByPrimaryKey(user_id);
                    initCurrentUser();

                    return currentUser;
                } catch (Exception e) {
                    getLogger().info("Query user from local db fail!", e);
                }
            }
        }
        return user;
    }

    /**
     * 从数据库中取数据赋值给当前登陆用户
     */
    @Override
    public boolean initCurrentUser() {
        // Returns true only when a non-empty user id is stored, its row exists and the
        // UserDataService is registered. A missing or empty id leaves every field untouched. The
        // family sync token is not loaded here; getSyncFamilyToken loads it on first use.
        boolean isLogin = false;
        String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
        if (user_id != null && !user_id.equals("")) {
            syncToken = getPreferenceService().getString(user_id + "KEY_SYNC_TOKEN");//同步相册Token

            accessToken = getPreferenceService().getString(user_id + "KEY_ACCESS_TOKEN");

            holdFamily = getPreferenceService().getBooleanOr(user_id + "KEY_HOLD_FAMILY", false);

            getLogger().debug("initCunrrentUser mAccessToken loaded");

            refreshToken = getPreferenceService().getString(user_id + "KEY_REFRESH_TOKEN");
            UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
            try {
                // The tokens above are loaded even if this query fails or finds no row, so token
                // getters can hold values while currentUser is null.
                currentUser = userDao.queryByPrimaryKey(user_id);

                if (currentUser != null && userDataService != null) {
                    userDataService.setCurrentUser(currentUser);
                    isLogin = true;
                }
            } catch (Exception e) {
                getLogger().info("Query user from local db fail!", e);
            }
        }
        return isLogin;
    }

    /**
     * 登录或退出后切换用户：nowUser_id 为空时退出登录，与当前登陆用户不同时切换用户
     *
     * @param nowUser_id 要切换到的用户id
     * @return 切换成功返回true，否则返回false
     */
    public boolean switchUser(String nowUser_id) {
        // Three outcomes: a null argument signs out, an id different from currentUser loads that
        // user, and the same id changes nothing and returns false. Nothing happens at all while
        // KEY_CURRENT_USER is unset, which is why every sign-in path stores that key before
        // calling here.
        boolean isLogin = false;
        String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
        if (user_id != null) {
            if (nowUser_id == null) {//nowUser_id 为空  退出登录
                currentUser = null;
                // Sign-out removes the current-user pointer and the stored access and refresh
                // tokens, but leaves the stored sync tokens and hold-family flag in place. A later
                // sign-in of the same user picks those sync tokens up again through the
                // local-token check in the login paths.
                getPreferenceService().putString("KEY_CURRENT_USER", null);

                syncToken = null;
                syncFamilyToken = null;
                accessToken = null;
                holdFamily = false;
                getPreferenceService().putString(user_id + "KEY_ACCESS_TOKEN", null);

                refreshToken = null;
                getPreferenceService().putString(user_id + "KEY_REFRESH_TOKEN", null);
            } else if (currentUser == null || !nowUser_id.equals(currentUser.getUserId())) {//nowUser_id 和当前用户不同  切换用户
                UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                try {
                    // If the row is missing or UserDataService is absent, currentUser still takes
                    // the query result (possibly null), KEY_CURRENT_USER keeps its old value and
                    // false is returned.
                    currentUser = userDao.queryByPrimaryKey(nowUser_id);

                    if (currentUser != null && userDataService != null) {

                        userDataService.setCurrentUser(currentUser);
                        getPreferenceService().putString("KEY_CURRENT_USER", nowUser_id);
                        isLogin = true;
                    }
                } catch (Exception e) {
                    getLogger().info("Query user from local db fail!", e);
                }
            } else {
                isLogin = false;
            }
        } else {//当前没有登陆用户

            isLogin = false;
        }

        return isLogin;
    }

    @Override
    public void login(final String account, final String password, final BindCallback callback) {
        // Password sign-in always transforms the password; loginWithEncryption with encrypt false
        // sends it exactly as given.
        this.loginWithEncryption(account, password, callback, true);
    }

    public void loginWithEncryption(final String account, final String password, final BindCallback callback, boolean encrypt) {
        // Runs two requests in a row: loginUser returns tokens and storage credentials, then
        // getUserBaseInfo returns the profile whose oper_id identifies the local user record. The
        // callback gets onError from the password transform, from either request or from the
        // caught database exceptions, or onSuccess once the session has been switched.
        final ReqLoginUser req = new ReqLoginUser();
        final ResLoginUser res = new ResLoginUser();
        req.setUserName(account);
        try {
            if (encrypt) {
                // The password is 3DES-encrypted with the app key and the ciphertext is then
                // hashed. register, changePassword, resetPassword and bindMailAndPhone apply the
                // same two steps, so the password forms they send match this one.
                String encryptedPwd = TripleDesCipher.encrypt(password, KeyBytes.key);//登陆密码需要先加密传出去
                getLogger().debug("login password encrypted");
                String hackedPwd = FileHasher.hash(encryptedPwd);//登陆密码传出去之前需要再做哈希
                getLogger().debug("login password hashed");
                req.setPassWord(hackedPwd);
            } else {
                req.setPassWord(password);
            }

        } catch (Exception e) {
            // If the transform fails, the error is reported and no request is sent.
            callback.onError(e);
            return;
        }
        req.setDerviceToken("");//推送消息注册ID
        // The device type is "android " followed by the OS release string, and the push device
        // token is sent empty.
        req.setDevice_type("android " + android.os.Build.VERSION.RELEASE);//设备类型，后面的是操作系统版本

        NetProtocol<ReqLoginUser, ResLoginUser> protocolBind = new NetProtocol<ReqLoginUser, ResLoginUser>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.loginUser(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Tokens go into fields first and reach the store only after the profile request
                // has succeeded, because the store keys need the user id that request returns. If
                // the profile request fails, the fields still hold the new tokens.
                accessToken = res.getAccess_token();
                String synctoken = res.getSync_token();
                String syncFamilytoken = res.getSync_token();
                refreshToken = res.getRefresh_token();

                String hold_family = res.getHold_family();
                // Any non-empty value other than "0" counts as holding a family: "1" gives true,
                // while "0", "" or null give false.
                if (!TextUtils.isEmpty(hold_family) && !hold_family.equals("0")) {
                    holdFamily = true;
                } else {
                    holdFamily = false;
                }

                //分配的阿里云空间参数
                String access_key = res.getAccess_key();
                String secrect_key = res.getSecrect_key();
                String bucket_id = res.getBucket_id();
                PreferenceStore mPreferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
                // Object-storage credentials are stored under global keys, not per user, and the
                // time of this write in milliseconds is stored as KEY_ALI_LAST_UPDATE_TIME.
                mPreferenceService.putString("KEY_ALI_OSS_AK", access_key);
                mPreferenceService.putString("KEY_ALI_OSS_SK", secrect_key);
                mPreferenceService.putString("KEY_ALI_OSS_BUCKET_ID", bucket_id);
                mPreferenceService.putLong("KEY_ALI_LAST_UPDATE_TIME", System.currentTimeMillis());

                ReqGetUserBaseInfo req2 = new ReqGetUserBaseInfo();
                final ResGetUserBaseInfo res2 = new ResGetUserBaseInfo();
                NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo> protocolUserInfo = new NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo>(req2, res2);
                ProtocolApi protocolService = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
                protocolService.getUserBaseInfo(protocolUserInfo, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // The profile's oper_id is the account id. The builder below is used only
                        // when no local record matches it.
                        String user_id = res2.getResponse_body().getBase_info().getOper_id();
                        CameraUserDataBuilder factory = new CameraUserDataBuilder(getApplication());
                        factory.setUserType(UserType.TYPE_DIRECT);
                        factory.setUserName(res2.getResponse_body().getBase_info().getOper_id());
                        try {
                            // queryByShortUserId finds a returning user, whose record is updated
                            // with the fresh profile and login time instead of a second record
                            // being inserted.
                            User user = userDao.queryByShortUserId(user_id);
                            UserBaseInfo info = new UserBaseInfo(user_id, res2.getResponse_body());
                            if (user == null) {
                                user = factory.create();
                                user.setUserInfo(info);
                                user.setLastLoginTime(System.currentTimeMillis());
                                userDao.insert(user);
                            } else {
                                user.setUserInfo(info);
                                user.setLastLoginTime(System.currentTimeMillis());
                                userDao.update(user);
                            }
                            // This key must be written before switchUser below, because switchUser
                            // does nothing while KEY_CURRENT_USER is null.
                            getPreferenceService().putString("KEY_CURRENT_USER", user.getUserId());

                            //如果preferenceService中有同步token，则从中读取，否则使用当前token，并保存到preferenceService中
                            String local_SyncToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_TOKEN", null);
                            if (TextUtils.isEmpty(local_SyncToken)) {
                                syncToken = synctoken;
                                getPreferenceService().putString(user.getUserId() + "KEY_SYNC_TOKEN", syncToken);
                            } else {
                                syncToken = local_SyncToken;
                            }

                            String local_syncFamilyToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", null);

                            if (TextUtils.isEmpty(local_syncFamilyToken)) {
                                syncFamilyToken = syncFamilytoken;
                                getPreferenceService().putString(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", syncFamilyToken);
                            } else {
                                syncFamilyToken = local_syncFamilyToken;
                            }

                            // The access and refresh tokens from this login always replace the
                            // stored ones, unlike the sync tokens.
                            getPreferenceService().putString(user.getUserId() + "KEY_REFRESH_TOKEN", refreshToken);
                            getPreferenceService().putString(user.getUserId() + "KEY_ACCESS_TOKEN", accessToken);
                            getPreferenceService().putBoolean(user.getUserId() + "KEY_HOLD_FAMILY", holdFamily);


                            UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                            // UserDataService gets this object directly. switchUser then reloads
                            // the row from the database into currentUser and hands that instance
                            // over as well, unless the same user was already current.
                            userDataService.setCurrentUser(user);

                            switchUser(user.getUserId());

                            MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
                            // Sync is paused and the chat service is started for the new user
                            // before success is reported, so callers run after both.
                            syncManager.pauseSync();
                            getApplication().startService(new Intent(getApplication(), MXmppManager.class));//聊天服务登录新用户
                            callback.onSuccess();


                        } catch (IOException e) {
                            callback.onError(e);
                        } catch (NotInitializedException e) {
                            callback.onError(e);
                        } catch (SQLException e) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        callback.onError(err);
                    }
                });


            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }


    /**
     * Looks up the logger by class name on every call; it yields the same named logger as the
     * static field.
     */
    final Logger getLogger() {
        return Logger.getLogger(UserServiceImpl.class.getSimpleName());
    }

    final PreferenceStore getPreferenceService() {
        // The store is looked up from SysaLinManager on first use and cached, so every later call
        // reuses that instance.
        if (this.preferenceService == null) {
            this.preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        }
        return this.preferenceService;
    }


    private SharedPreferences getSettings() {
        // SharedPreferences file named settings_ plus the user id; for id u42 that is
        // settings_u42. It returns null with no user, which each settings getter below turns into
        // its default and each setter into a no-op.
        return this.getCurrentUser() != null ? this.getApplication().getSharedPreferences("settings_"
                + this.getCurrentUser().getUserId(), Context.MODE_PRIVATE) : null;
    }

    /**
     * accessToken为空时从preferenceService读取，保存到accessToken中
     */
    @Override
    public String getAccessToken() {
        // Null or empty in memory triggers a reload from the store under the stored user id. With
        // no stored id, null is returned and the field keeps its value.
        if (accessToken == null || accessToken.equals("")) {
            String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
            if (user_id == null || user_id.equals("")) {
                return null;
            } else {
                accessToken = getPreferenceService().getString(user_id + "KEY_ACCESS_TOKEN");
                getLogger().debug("getAccessToken()  getPreferenceService mAccessToken loaded");
            }
        }
        getLogger().debug("getAccessToken() mAccessToken returned");
        return accessToken;
    }

    @Override
    public String getSyncToken() {
        // Same lazy reload as getAccessToken, using the KEY_SYNC_TOKEN suffix.
        if (syncToken == null || syncToken.equals("")) {
            String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
            if (user_id == null || user_id.equals("")) {
                return null;
            } else {
                syncToken = getPreferenceService().getString(user_id + "KEY_SYNC_TOKEN");
            }
        }
        return syncToken;
    }

    @Override
    public String getSyncFamilyToken() {
        if (syncFamilyToken == null || syncFamilyToken.equals("")) {
            String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
            if (user_id == null || user_id.equals("")) {
                return null;
            } else {
                syncFamilyToken = getPreferenceService().getString(user_id + "KEY_SYNC_FAMILY_TOKEN");
                // An empty stored value becomes "0", so this getter returns null only when no user
                // id is stored. The "0" is cached in the field and is not written back to the
                // store.
                if (TextUtils.isEmpty(syncFamilyToken))
                    syncFamilyToken = "0";
            }
        }
        return syncFamilyToken;
    }

    @Override
    public void setSyncToken(String token) {
        // The token is written under whatever id KEY_CURRENT_USER holds; with no id, string
        // concatenation makes the key nullKEY_SYNC_TOKEN.
        syncToken = token;
        String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
        getPreferenceService().putString(user_id + "KEY_SYNC_TOKEN", syncToken);
    }

    @Override
    public void setSyncFamilyToken(String token) {
        // Same storage rule as setSyncToken, under the KEY_SYNC_FAMILY_TOKEN suffix.
        syncFamilyToken = token;
        String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
        getPreferenceService().putString(user_id + "KEY_SYNC_FAMILY_TOKEN", syncFamilyToken);
    }

    public String getRefreshToken() {
        // Same lazy reload as getAccessToken; logout and refreshToken send the value it returns to
        // the server.
        if (refreshToken == null || refreshToken.equals("")) {
            String user_id = getPreferenceService().getString("KEY_CURRENT_USER");
            if (user_id == null || user_id.equals("")) {
                return null;
            } else {
                refreshToken = getPreferenceService().getString(user_id + "KEY_REFRESH_TOKEN");
            }
        }
        return refreshToken;
    }

    @Override
    public void register(final String phone, final String password, final String securityCode, final BindCallback callback) {

        // A single request both registers and signs in. The response already carries the user id
        // and tokens, so unlike password sign-in there is no follow-up profile request.
        ReqRegisterUser req = new ReqRegisterUser();
        final ResRegisterUser res = new ResRegisterUser();
        NetProtocol<ReqRegisterUser, ResRegisterUser> protocolBind = new NetProtocol<ReqRegisterUser, ResRegisterUser>(req, res);
        req.setSerial_number(phone);

        try {
            String encryptedPwd = TripleDesCipher.encrypt(password, KeyBytes.key);//登陆密码需要先加密传出去
            getLogger().debug("register password encrypted");
            String hackedPwd = FileHasher.hash(encryptedPwd);//登陆密码传出去之前需要再做哈希
            getLogger().debug("register password hashed");
            req.setPassword(hackedPwd);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        req.setIndentify_code(securityCode);
        req.setDevice_token("");
        req.setDevice_type("android " + android.os.Build.VERSION.RELEASE);//设备类型，后面的是操作系统版本

        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.registerUser(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                String user_id = res.getOper_id();
                CameraUserDataBuilder factory = new CameraUserDataBuilder(getApplication());
                factory.setUserType(UserType.TYPE_DIRECT);
                factory.setUserName(user_id);
                try {
                    User user = factory.create();
                    // The local profile starts with only the id and the phone; fetchUserInfo fills
                    // in the rest later.
                    UserBaseInfo info = new UserBaseInfo();
                    info.setUserId(user_id);
                    info.setPhone(phone);
                    user.setUserInfo(info);
                    user.setLastLoginTime(System.currentTimeMillis());
                    // The builder's user id decides between insert and update, so registering an
                    // id that already exists overwrites its record with this minimal profile.
                    User user1 = userDao.queryByPrimaryKey(user.getUserId());
                    if (user1 == null) {
                        userDao.insert(user);
                    } else {
                        userDao.update(user);
                    }
                    //注册后不调用getUserInfo接口，直接在这里保存token
                    accessToken = res.getAccess_token();
                    String synctoken = res.getSync_token();
                    String syncFamilytoken = res.getSync_token();
                    refreshToken = res.getRefresh_token();

                    getPreferenceService().putString("KEY_CURRENT_USER", user.getUserId());
                    getPreferenceService().putString(user.getUserId() + "KEY_ACCESS_TOKEN", accessToken);
                    //如果preferenceService中有同步token，则从中读取，否则使用当前token，并保存到preferenceService中
                    String local_SyncToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_TOKEN", null);
                    if (TextUtils.isEmpty(local_SyncToken)) {
                        syncToken = synctoken;
                        getPreferenceService().putString(user.getUserId() + "KEY_SYNC_TOKEN", syncToken);
                    } else {
                        syncToken = local_SyncToken;
                    }

                    String local_syncFamilyToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", null);

                    if (TextUtils.isEmpty(local_syncFamilyToken)) {
                        syncFamilyToken = syncFamilytoken;
                        getPreferenceService().putString(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", syncFamilyToken);
                    } else {
                        syncFamilyToken = local_syncFamilyToken;
                    }

                    // KEY_NEW_USER is set to true here; isNewUser reads it, and setNewUser can
                    // clear it.
                    getPreferenceService().putBoolean(user.getUserId() + "KEY_NEW_USER", true);
                    getPreferenceService().putString(user.getUserId() + "KEY_REFRESH_TOKEN", refreshToken);

                    UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                    userDataService.setCurrentUser(user);

                    // The same ordering as in sign-in: KEY_CURRENT_USER is already stored, so
                    // switchUser can load the record that was just written.
                    switchUser(user.getUserId());

                    MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
                    syncManager.pauseSync();
                    getApplication().startService(new Intent(getApplication(), MXmppManager.class));//聊天服务登录新用户
                    callback.onSuccess();

                } catch (IOException e) {
                    callback.onError(e);
                } catch (NotInitializedException e) {
                    callback.onError(e);
                } catch (SQLException e) {
                    callback.onError(e);
                }

            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    //获取验证码
    @Override
    public void sendIdentifyCode(String phone, boolean exists, final IdentifyCodeCallback callback) {
        ReqGetIdentify req = new ReqGetIdentify();
        final ResGetIdentify res = new ResGetIdentify();
        NetProtocol<ReqGetIdentify, ResGetIdentify> protocolIdentify = new NetProtocol<ReqGetIdentify, ResGetIdentify>(req, res);
        req.setSerial_number(phone);

        Log.d(UserServiceImpl.class.getSimpleName(), "getsecuritycode phone number = --" + phone + "--");
        // exists true sends Exist_oper "0" and false sends "1". On success the code from the
        // response goes straight to the callback.
        req.setExist_oper(exists ? "0" : "1");
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.getIdentify(protocolIdentify, new CompletionCallback() {
            @Override
            public void onSuccess() {
                String identifyCode = res.getIndentify_code();
                Log.d(UserServiceImpl.class.getSimpleName(), "identifyCode received");
                callback.onSuccess(identifyCode);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void logout(final BindCallback callback) {
        // With a signed-in user, the refresh token is sent to logoutUser and the callback follows
        // that request's result.
        if (getCurrentUser() != null) {
            String refreshToken = getRefreshToken();
            ReqLogoutUser req = new ReqLogoutUser();
            ResLogoutUser res = new ResLogoutUser();
            NetProtocol<ReqLogoutUser, ResLogoutUser> protocolBind = new NetProtocol<ReqLogoutUser, ResLogoutUser>(req, res);
            req.setRefresh_token(refreshToken);
            ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
            protocolApi.logoutUser(protocolBind, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(Throwable err) {
                    callback.onError(err);
                }
            });

            //注销登录后 清除第三方登录数据
            String thirdPartToken = this.getPreferenceService().getString("KEY_THIRDPART_FACEBOOK_ACCESSTOKEN");
            if (thirdPartToken != null) {
                FacebookSdk.sdkInitialize(this.getApplication().getApplicationContext());
                LoginManager.getInstance().logOut();
            }

            this.getPreferenceService().putString("KEY_THIRDPART_FACEBOOK_ACCESSTOKEN", null);
            this.getPreferenceService().putString("KEY_THIRDPART_GOOGLE_ACCESSTOKEN", null);
            this.getPreferenceService().putString("KEY_THIRDPART_QQ_ACCESSTOKEN", null);
            this.getPreferenceService().putString("KEY_THIRDPART_TWITTER_ACCESSTOKEN", null);
            this.getPreferenceService().putString("KEY_THIRDPART_WEIXIN_ACCESSTOKEN", null);

        } else {
            // Without a user the callback succeeds at once and no request is made. This method
            // does not clear the local session itself; clearCurrentUser switches to no user.
            callback.onSuccess();
        }
    }

    @Override
    public User fetchUserInfo(final BindCallback callback) {
        // Returns getCurrentUser() at once, before the profile response arrives; the fresh profile
        // lands later in that same user object and then in the database. If no user is signed in
        // when the response arrives, the callback gets an IllegalStateException.
        ReqGetUserBaseInfo req = new ReqGetUserBaseInfo();
        final ResGetUserBaseInfo res = new ResGetUserBaseInfo();
        NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.getUserBaseInfo(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                User user = getCurrentUser();
                if (user != null) {
                    UserBaseInfo info = new UserBaseInfo(user.getUserInfo().getUserId(), res.getResponse_body());
                    // A FamilyMember built from the fresh profile, with the phone as its serial
                    // number, is passed to the family service's removeMember before the profile is
                    // stored.
                    FamilyMember member = new FamilyMember();
                    member.setBirthday(info.getBirthday());
                    member.setNickname(info.getNickname());
                    member.setOper_icon(info.getOper_icon());
                    member.setOper_id(info.getOper_id());
                    member.setOper_sex(info.getOper_sex());
                    member.setSerial_number(info.getPhone());

                    FamilyAlbumService mFamilyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
                    mFamilyService.removeMember(member);
                    user.setUserInfo(info);
                    try {
                        // A database failure is only printed, and the callback still reports
                        // success.
                        userDao.update(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess();
                } else {
                    callback.onError(new IllegalStateException("no signed-in user"));
                }
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
        return getCurrentUser();
    }

    //注销帐号
    @Override
    public void deleteUser(final BindCallback callback) {
        ReqDeleteUser req = new ReqDeleteUser();
        final ResDeleteUser res = new ResDeleteUser();
        NetProtocol<ReqDeleteUser, ResDeleteUser> protocolBind = new NetProtocol<ReqDeleteUser, ResDeleteUser>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // The user is captured before the request, so the row deleted on success is the one that
        // was current when the call started, even though switchUser(null) has cleared currentUser
        // by then.
        final User user = getCurrentUser();
        protocolApi.deleteUser(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Sign-out happens before the row is deleted; a deletion failure is reported
                // through onError, with the session already cleared.
                switchUser(null);
                try {
                    userDao.delete(user);
                    MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
                    syncManager.addDoneListener(new CompletionListener() {
                        @Override
                        public void onComplete() {
                        }
                    });

                    callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void loginThirdParty(ThirdPartyPlatform platform, String invite_code, final String oauth_username, String oauth_userid, String email, String token, final BindCallback callback) {
        final String oper_id;
        final ReqLoginThirdPartyUser req2 = new ReqLoginThirdPartyUser();
        final ResLoginThirdPartyUser res = new ResLoginThirdPartyUser();
        req2.setDevice_token("");
        req2.setDevice_type("android " + android.os.Build.VERSION.RELEASE);
        // Invite code and email are sent only when non-empty; the platform enum's toString becomes
        // the platform field.
        if (!TextUtils.isEmpty(invite_code)) {
            req2.setInvite_code(invite_code);
        }
        req2.setOauth_userid(oauth_userid);//第三方身份标示，
        req2.setOauth_username(oauth_username);//第三方用户姓名
        req2.setOauth_platform(platform.toString());
        if (!TextUtils.isEmpty(email)) {
            req2.setOauth_email(email);
        }
        NetProtocol<ReqLoginThirdPartyUser, ResLoginThirdPartyUser> protocolBind = new NetProtocol<ReqLoginThirdPartyUser, ResLoginThirdPartyUser>(req2, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");

        // userType starts as TYPE_DIRECT and each platform branch overwrites it. Each branch also
        // stores the platform token under its own KEY_THIRDPART_ key, and oper_id joins the
        // platform prefix to the platform user id, so qq_ and 12345 give qq_12345. An unknown
        // platform is reported before any request is sent.
        userType = UserType.TYPE_DIRECT;
        if (ThirdPartyPlatform.QQ == platform) {
            oper_id = "qq_" + oauth_userid;
            userType = UserType.TYPE_QQ;
            getPreferenceService().putString("KEY_THIRDPART_QQ_ACCESSTOKEN", token);
        } else if (ThirdPartyPlatform.FACEBOOK == platform) {
            oper_id = "facebook_" + oauth_userid;
            userType = UserType.TYPE_FACEBOOK;
            getPreferenceService().putString("KEY_THIRDPART_FACEBOOK_ACCESSTOKEN", token);
        } else if (ThirdPartyPlatform.GOOGLE == platform) {
            oper_id = "google_" + oauth_userid;
            userType = UserType.TYPE_GOOGLE;
            getPreferenceService().putString("KEY_THIRDPART_GOOGLE_ACCESSTOKEN", token);
        } else if (ThirdPartyPlatform.TWITTER == platform) {
            oper_id = "twitter_" + oauth_userid;
            userType = UserType.TYPE_TWITTER;
            getPreferenceService().putString("KEY_THIRDPART_TWITTER_ACCESSTOKEN", token);
        } else if (ThirdPartyPlatform.WEIBO == platform) {
            oper_id = "weibo_" + oauth_userid;
            userType = UserType.TYPE_WEIBO;
            getPreferenceService().putString("KEY_THIRDPART_WEIBO_ACCESSTOKEN", token);
        } else if (ThirdPartyPlatform.WEIXIN == platform) {
            oper_id = "weixin_" + oauth_userid;
            userType = UserType.TYPE_WEIXIN;
            getPreferenceService().putString("KEY_THIRDPART_WEIXIN_ACCESSTOKEN", token);
        } else {
            callback.onError(new RuntimeException("Unknnow third party platform"));
            return;
        }

        // Success handling follows loginWithEncryption: the tokens, the hold-family flag and the
        // storage credentials are taken first, and the profile request then decides which local
        // user they belong to.
        protocolApi.loginThirdPartyUser(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                accessToken = res.getAccess_token();
                String synctoken = res.getSync_token();
                String syncFamilytoken = res.getSync_token();

                refreshToken = res.getRefresh_token();
                refreshToken = res.getRefresh_token();

                String hold_family = res.getHold_family();
                if (!TextUtils.isEmpty(hold_family) && !hold_family.equals("0")) {
                    holdFamily = true;
                } else {
                    holdFamily = false;
                }

                //分配的阿里云空间参数
                String access_key = res.getAccess_key();
                String secrect_key = res.getSecrect_key();
                String bucket_id = res.getBucket_id();
                PreferenceStore mPreferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
                mPreferenceService.putString("KEY_ALI_OSS_AK", access_key);
                mPreferenceService.putString("KEY_ALI_OSS_SK", secrect_key);
                mPreferenceService.putString("KEY_ALI_OSS_BUCKET_ID", bucket_id);
                mPreferenceService.putLong("KEY_ALI_LAST_UPDATE_TIME", System.currentTimeMillis());

                ReqGetUserBaseInfo req2 = new ReqGetUserBaseInfo();
                final ResGetUserBaseInfo res2 = new ResGetUserBaseInfo();
                NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo> protocolUserInfo = new NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo>(req2, res2);
                ProtocolApi protocolService = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
                protocolService.getUserBaseInfo(protocolUserInfo, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        String user_id = res2.getResponse_body().getBase_info().getOper_id();
                        CameraUserDataBuilder factory = new CameraUserDataBuilder(getApplication());
                        // Reads the userType field when this callback runs, not when
                        // loginThirdParty was called.
                        factory.setUserType(userType);
                        factory.setUserName(res2.getResponse_body().getBase_info().getOper_id());

                        try {
                            User user = userDao.queryByShortUserId(user_id);
                            UserBaseInfo info = new UserBaseInfo(user_id, res2.getResponse_body());
                            if (user == null) {
                                user = factory.create();
                                user.setUserInfo(info);
                                user.setLastLoginTime(System.currentTimeMillis());
                                userDao.insert(user);
                            } else {
                                user.setUserInfo(info);
                                user.setLastLoginTime(System.currentTimeMillis());
                                userDao.update(user);
                            }
                            getPreferenceService().putString("KEY_CURRENT_USER", user.getUserId());
                            //如果preferenceService中有同步token，则从中读取，否则使用当前token，并保存到preferenceService中
                            String local_SyncToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_TOKEN", null);

                            // The hold-family flag is stored here, right after KEY_CURRENT_USER,
                            // because this path writes it before the sync-token checks.
                            getPreferenceService().putBoolean(user.getUserId() + "KEY_HOLD_FAMILY", holdFamily);

                            if (TextUtils.isEmpty(local_SyncToken)) {
                                syncToken = synctoken;
                                getPreferenceService().putString(user.getUserId() + "KEY_SYNC_TOKEN", syncToken);
                            } else {
                                syncToken = local_SyncToken;
                            }

                            String local_syncFamilyToken = getPreferenceService().getStringOr(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", null);

                            if (TextUtils.isEmpty(local_syncFamilyToken)) {
                                syncFamilyToken = syncFamilytoken;
                                getPreferenceService().putString(user.getUserId() + "KEY_SYNC_FAMILY_TOKEN", syncFamilyToken);
                            } else {
                                syncFamilyToken = local_syncFamilyToken;
                            }

                            getPreferenceService().putString(user.getUserId() + "KEY_REFRESH_TOKEN", refreshToken);
                            getPreferenceService().putString(user.getUserId() + "KEY_ACCESS_TOKEN", accessToken);

                            UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                            userDataService.setCurrentUser(user);

                            switchUser(user.getUserId());

                            MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
                            syncManager.pauseSync();
                            getApplication().startService(new Intent(getApplication(), MXmppManager.class));//聊天服务登录新用户
                            callback.onSuccess();


                        } catch (IOException e) {
                            callback.onError(e);
                        } catch (NotInitializedException e) {
                            callback.onError(e);
                        } catch (SQLException e) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        callback.onError(err);
                    }
                });
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void modifyNickname(String newNickName, BindCallback callback) {
        ReqModifyUserInfo req2 = new ReqModifyUserInfo();
        ResModifyUserInfo res2 = new ResModifyUserInfo();

        // A signed-in user is required; if getCurrentUser() returns null this line throws. The
        // other profile fields are copied from the current info so the request carries them
        // unchanged next to the new nickname.
        UserBaseInfo info = getCurrentUser().getUserInfo();
        req2.setNickname(newNickName);
        req2.setBirthday(info.getBirthday());
        req2.setOper_sex(info.getOper_sex() + "");
        req2.setOper_icon(info.getOper_icon());
        submitUserInfo(callback, req2, res2, info);
    }

    @Override
    public void modifyAvatar(String oper_icon, BindCallback callback) {
        ReqModifyUserInfo req2 = new ReqModifyUserInfo();
        ResModifyUserInfo res2 = new ResModifyUserInfo();

        // Same rule as modifyNickname: a signed-in user is required, and the current nickname,
        // birthday and sex are resent with the new icon.
        UserBaseInfo info = getCurrentUser().getUserInfo();
        req2.setNickname(info.getNickname());
        req2.setBirthday(info.getBirthday());
        req2.setOper_sex(info.getOper_sex() + "");
        req2.setOper_icon(oper_icon);
        submitUserInfo(callback, req2, res2, info);
    }

    //修改用户密码
    @Override
    public void changePassword(String oldPassword, String newPassword, final BindCallback callback) {
        ReqModifyUserPassword req = new ReqModifyUserPassword();
        ResModifyUserPassword res = new ResModifyUserPassword();

        try {
            // Both passwords get the same encrypt-then-hash transform; a failure is reported and
            // no request is sent.
            req.setOld_password(FileHasher.hash(TripleDesCipher.encrypt(oldPassword, KeyBytes.key)));
            req.setNew_password(FileHasher.hash(TripleDesCipher.encrypt(newPassword, KeyBytes.key)));
        } catch (Exception e) {
            callback.onError(e);
            return;
        }

        NetProtocol<ReqModifyUserPassword, ResModifyUserPassword> protocoldel = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.modifyUserPassword(protocoldel, new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void resetPassword(String indentify_code, String serial_number, String password, final BindCallback callback) {
        ReqResetUserPassword req = new ReqResetUserPassword();
        ResResetUserPassword res = new ResResetUserPassword();
        try {
            // The new password gets the same transform as at sign-in. The account is identified by
            // serial number and verification code, and email is sent as an empty string.
            req.setNew_password(FileHasher.hash(TripleDesCipher.encrypt(password, KeyBytes.key)));
            req.setIndentify_code(indentify_code);
            req.setSerial_number(serial_number);
            req.setEmail("");
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        NetProtocol<ReqResetUserPassword, ResResetUserPassword> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.resetUserPassword(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    public void submitUserInfo(final BindCallback callback, final ReqModifyUserInfo req2, final ResModifyUserInfo res2, UserBaseInfo info) {
        NetProtocol<ReqModifyUserInfo, ResModifyUserInfo> protocolBind;
        // After the modify request succeeds, the profile is fetched again through fetchUserInfo,
        // which stores the server's version in the current user. The user is then written once
        // more and success is reported; any failure along the way reaches the caller's onError.
        protocolBind = new NetProtocol<ReqModifyUserInfo, ResModifyUserInfo>(req2, res2);

        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.modifyUserInfo(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    fetchUserInfo(new BindCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                userDao.update(getCurrentUser());
                                callback.onSuccess();
                            } catch (Exception e) {
                                getLogger().log(Level.ERROR, "更新用户昵称数据库操作出错！" + e.getMessage());
                                Log.e("UserServiceImpl", "更新用户昵称数据库操作出错！" + e.getMessage());
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable err) {
                            callback.onError(err);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void updateUser(User user) {
        try {
            // A database failure is only logged; the caller is not told.
            userDao.update(user);
        } catch (SQLException e) {

            getLogger().info(e);
        }
    }

    @Override
    public boolean isAutoBackup() {
        // Defaults to false, both without a user and for a user who never set it.
        return getSettings() != null ? getSettings().getBoolean("KEY_ISAUTO_BACKUP", false) : false;
    }

    @Override
    public void setAutoBackup(boolean negAutoBackup) {
        // The value is saved first and then passed to the sync manager; with no user neither step
        // happens.
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean("KEY_ISAUTO_BACKUP", negAutoBackup);
            editor.commit();

            MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            syncManager.setAutoSync(negAutoBackup);
        }
    }

    @Override
    public boolean isTaskPaused() {
        return getSettings() != null ? getSettings().getBoolean("KEY_TASK_PAUSED", false) : false;
    }

    @Override
    public void setTaskPaused(boolean paused) {
        // Only saved; unlike the auto-backup and Wi-Fi setters, nothing is passed to the sync
        // manager.
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean("KEY_TASK_PAUSED", paused);
            editor.commit();
        }
    }

    @Override
    public boolean isUploadOnlyInWifi() {
        return getSettings() != null ? getSettings().getBoolean("KEY_UPLOAD_ONLY_IN_WIFI", false) : false;
    }

    @Override
    public void setUploadOnlyInWifi(boolean wifiOnly) {
        // Saved, then passed to the sync manager as its Wi-Fi-only switch; getUploadNetMode reads
        // this flag before anything else.
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean("KEY_UPLOAD_ONLY_IN_WIFI", wifiOnly);
            editor.commit();

            MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            syncManager.setWifiOnly(wifiOnly);
        }
    }

    /** Wi-Fi only gives 0; otherwise traffic saving (on unless turned off) gives 1, else 2. */
    @Override
    public int getUploadNetMode() {
        if (isUploadOnlyInWifi()) {
            return 0;
        }
        // With no settings file the result is 1. For example, Wi-Fi-only off and KEY_SAVE_TRAFFIC
        // stored false gives 2.
        return getSettings() == null || getSettings().getBoolean("KEY_SAVE_TRAFFIC", true) ? 1 : 2;
    }

    @Override
    public void setUploadNetMode(int mode) {
        // Mode 0 only turns Wi-Fi-only on and leaves KEY_SAVE_TRAFFIC as it was. Mode 1 stores
        // save-traffic true and mode 2 stores false. Any other value, such as 3, acts like 2,
        // because 3 == 1 is false.
        setUploadOnlyInWifi(mode == 0);
        if (mode != 0) {
            setSaveTrafficMode(mode == 1);
        }
    }

    @Override
    public void setSaveTrafficMode(boolean saveTraffic) {
        if (getSettings() != null) {
            // Edits and commits in one chain, with no sync-manager update.
            getSettings().edit().putBoolean("KEY_SAVE_TRAFFIC", saveTraffic).commit();
        }
    }

    @Override
    public boolean isLowBatteryBackUp() {
        return getSettings() != null ? getSettings().getBoolean("KEY_LOW_BATTERY_BACKUP", false) : false;
    }

    @Override
    public void setLowBatteryBackUp(boolean lowBattery) {
        if (getSettings() != null) {
            getSettings().edit().putBoolean("KEY_LOW_BATTERY_BACKUP", lowBattery).commit();
        }
    }

    @Override
    public boolean isStartingOpenCamera() {
        // Defaults to true, unlike most flags here, so a missing user or an unset key reads as on.
        return getSettings() != null ? getSettings().getBoolean("KEY_IS_STARTING_OPEN_CAMERA", true) : true;
    }

    @Override
    public void setStartingOpenCamera(boolean preference) {
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean("KEY_IS_STARTING_OPEN_CAMERA", preference);
            editor.commit();
        }
    }

    @Override
    public boolean isSaveLocation() {
        // Defaults to true as well, both without a user and when unset.
        return getSettings() != null ? getSettings().getBoolean("KEY_IS_SAVE_LOCATION", true) : true;
    }

    @Override
    public void setSaveLocation(boolean preference) {
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean("KEY_IS_SAVE_LOCATION", preference);
            editor.commit();
        }
    }

    @Override
    public boolean isTimingCameraOpenVoice() {
        // Defaults to true; the setter below uses the same key string.
        return getSettings() != null ? getSettings().getBoolean(" KEY_IS_TIMING_CAMERA_OPEN_VOICE", true) : true;
    }

    @Override
    public void setTimingCameraOpenVoice(boolean preference) {
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean(" KEY_IS_TIMING_CAMERA_OPEN_VOICE", preference);
            editor.commit();
        }
    }

    @Override
    public boolean isFamilyDnd() {
        // Defaults to false; the setter below uses the same key string.
        return getSettings() != null ? getSettings().getBoolean(" KEY_IS_FAMILY_DND", false) : false;
    }

    @Override
    public void setFamilyDnd(boolean preference) {
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean(" KEY_IS_FAMILY_DND", preference);
            editor.commit();
        }
    }

    /*清除settings本地缓存数据*/
    @Override
    public void clearSettings() {
        // Clears every key in the current user's settings file; with no user nothing is cleared
        // and the cache size is left unchanged.
        if (getSettings() != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.clear();
            editor.commit();

            //重新设置 是否自动同步  是否仅WIFI备份
            MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            // After the clear, isAutoBackup and isUploadOnlyInWifi read their defaults, both
            // false, and the sync manager is reset to match.
            syncManager.setAutoSync(this.isAutoBackup());
            syncManager.setWifiOnly(this.isUploadOnlyInWifi());

            //缓存大小恢复为默认的50M
            BigDecimal bigDecimalCacheSize = new BigDecimal(50 * 1024 * 1024);
            long everCacheSize = bigDecimalCacheSize.longValue();
            getPreferenceService().putLong("KEY_CACHE_SIZE", everCacheSize);
        }
    }

    @Override
    public boolean isNewUser() {
        // False without a user; otherwise the per-user KEY_NEW_USER flag, which defaults to false
        // and is set true by register.
        return getCurrentUser() != null && getPreferenceService().getBooleanOr(getCurrentUser().getUserId() + "KEY_NEW_USER", false);
    }

    @Override
    public boolean isFirstVisitToSystemGallery() {
        // The settings file only decides whether the stored value is read. The key itself is
        // global, not per user, and reads true until setFirstVisitToSystemGallery stores false.
        return getSettings() != null ? getPreferenceService().getBooleanOr("KEY_ISFIRSTVISIT_TO_SYSTEMGALLERY", true) : true;
    }

    @Override
    public void setFirstVisitToSystemGallery(boolean firstSys) {
        this.getPreferenceService().putBoolean("KEY_ISFIRSTVISIT_TO_SYSTEMGALLERY", firstSys);
    }

    @Override
    public long getUserPreferenceLong(String key) {
        // The key is the user id followed by the given key, so id u42 and key KEY_X read u42KEY_X.
        // Without a user, or when unset, the result is 0.
        return getCurrentUser() != null ? getPreferenceService().getLongOr(getCurrentUser().getUserId() + key, 0) : 0;
    }

    @Override
    public void setUserPreferenceLong(String key, long value) {
        if (getCurrentUser() != null) {
            getPreferenceService().putLong(getCurrentUser().getUserId() + key, value);
        }
    }

    @Override
    public long getCacheSize() {
        // The default is the same 52,428,800 bytes as clearSettings. The stored value is read only
        // while a user is signed in, although its key is global.
        BigDecimal defaultBig = new BigDecimal(50 * 1024 * 1024);
        long defaultCacheSize = defaultBig.longValue();
        return getCurrentUser() != null ? getPreferenceService().getLongOr("KEY_CACHE_SIZE", defaultCacheSize) : defaultCacheSize;
    }

    @Override
    public void setCacheSize(long everCacheSize) {
        if (getCurrentUser() != null) {
            // Ignored without a user, even though the key is shared by all users.
            getPreferenceService().putLong("KEY_CACHE_SIZE", everCacheSize);
        }
    }

    @Override
    public void bindMailAndPhone(final String account, final String serialNumber, String ident_code, final String new_password, final BindCallback callback) {
        final ReqBindMailAndPhone2User req = new ReqBindMailAndPhone2User();

        final ResBindMailAndPhone2User res = new ResBindMailAndPhone2User();
        // account fills the email field and serialNumber the phone; the new password gets the same
        // transform as at sign-in before it is sent.
        req.setEmail(account); //account 可能是用手机号
        req.setSerial_number(serialNumber);
        req.setIndentify_code(ident_code);
        try {
            req.setPassword(FileHasher.hash(TripleDesCipher.encrypt(new_password, KeyBytes.key)));
        } catch (Exception e) {
            callback.onError(e);
            return;
        }

        NetProtocol<ReqBindMailAndPhone2User, ResBindMailAndPhone2User> protocoldel = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.bindMailAndPhone(protocoldel, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // On success, only the non-blank fields are copied into the local profile. A
                // signed-in user is required here, because getUserInfo is called on the result
                // without a null check.
                User user = getCurrentUser();
                if (!StringUtil.isBlank(serialNumber))
                    user.getUserInfo().setPhone(serialNumber);
                if (!StringUtil.isBlank(account))
                    user.getUserInfo().setEmail(account);
                if (!StringUtil.isBlank(new_password)) {
                    try {
                        // The transformed password is stored locally as well. Any exception from
                        // the transform or the update is only printed, and success is still
                        // reported below.
                        user.getUserInfo().setOper_passwd(FileHasher.hash(TripleDesCipher.encrypt(new_password, KeyBytes.key)));
                        userDao.update(user);
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        userDao.update(user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                callback.onSuccess();
            }

            @Override
            public void onError(Throwable err) {
                logger.info("绑定邮箱或手机出错：" + "err = " + err.getMessage());
                callback.onError(err);
            }
        });
    }

    //刷新token：并发的请求只调一次接口，结束后统一回调
    @Override
    public void refreshToken(LoadCallback callback) {
        // Each call queues its callback first. Only the caller that wins the compareAndSet below
        // starts the work; the others return at once and are notified when that work drains the
        // queue.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
        if (refreshing.compareAndSet(false, true)) {
            //30秒内重复调刷新token 的接口，只执行成功回调，不再调接口
            if (lastRefreshTime > 0 && (System.currentTimeMillis() - lastRefreshTime) < 30 * 1000) {
                synchronized (pendingCallbacks) {
                    for (LoadCallback loadCallback : pendingCallbacks) {
                        loadCallback.onSuccess();
                    }
                    pendingCallbacks.clear();
                    refreshing.set(false);
                }

            } else {
                // The user id is captured before the request, so the response can tell whether the
                // account changed while it was in flight.
                final String tempUserId = getPreferenceService().getString("KEY_CURRENT_USER");
                final ReqRefreshToken req = new ReqRefreshToken();
                final ResRefreshToken res = new ResRefreshToken();
                req.setDevice_token("");
                req.setRefresh_token(getRefreshToken());
                NetProtocol<ReqRefreshToken, ResRefreshToken> protocolBind = new NetProtocol<ReqRefreshToken, ResRefreshToken>(req, res);
                ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
                protocolApi.refreshToken(protocolBind, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        boolean isSameUser = false;
                        String oldUserId = tempUserId;
                        String userId = getPreferenceService().getString("KEY_CURRENT_USER");
                        // The new tokens are stored only when the same non-empty user is still
                        // current; otherwise they are dropped so they cannot overwrite another
                        // account's tokens.
                        if (!TextUtils.isEmpty(userId) && userId.equals(oldUserId)) {
                            isSameUser = true;
                        }
                        if (isSameUser) {
                            accessToken = res.getAccess_token();
                            refreshToken = res.getRefresh_token();

                            getPreferenceService().putString(userId + "KEY_ACCESS_TOKEN", accessToken);
                            getPreferenceService().putString(userId + "KEY_REFRESH_TOKEN", refreshToken);
                            getLogger().debug("mAccessToken and mRefreshToken refreshed");
                        }
                        // The time is recorded even when the user changed, so the 30-second
                        // shortcut applies to the next call either way.
                        lastRefreshTime = System.currentTimeMillis();

                        synchronized (pendingCallbacks) {
                            // Callbacks are notified only when the user is unchanged, and each one
                            // checks the current id again. In every case the queue is emptied and
                            // the gate reopened, so callbacks of a switched-away user are dropped
                            // silently.
                            if (isSameUser) {
                                for (LoadCallback loadCallback : pendingCallbacks) {
                                    String nowUserId = getPreferenceService().getString("KEY_CURRENT_USER");
                                    if (!TextUtils.isEmpty(nowUserId) && nowUserId.equals(oldUserId)) {
                                        loadCallback.onSuccess();
                                    }
                                }
                            }
                            pendingCallbacks.clear();
                            refreshing.set(false);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        // Errors follow the same rule: they go only to callbacks while the
                        // original user is still current, and the queue is cleared and the gate
                        // reopened either way.
                        synchronized (pendingCallbacks) {
                            for (LoadCallback loadCallback : pendingCallbacks) {
                                String userId = getPreferenceService().getString("KEY_CURRENT_USER");
                                if (!TextUtils.isEmpty(userId) && userId.equals(tempUserId)) {
                                    loadCallback.onError(err);
                                }
                            }
                            pendingCallbacks.clear();
                            refreshing.set(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void fetchInviteCodeTime(final InviteCodeTimeCallback callback) {
        ReqGetCodeTime req = new ReqGetCodeTime();
        final ResGetInvetCodeTime res = new ResGetInvetCodeTime();
        NetProtocol<ReqGetCodeTime, ResGetInvetCodeTime> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.getCodeTime(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Nothing is reported without a signed-in user. A count of 2 or more sets the
                // local total storage to 0 before the count is passed on.
                int invailCodeTime = res.getInvetCodeTime();
                User user = getCurrentUser();
                if (user != null) {
                    if (invailCodeTime >= 2) {
                        user.getUserInfo().setTotal_storage(0);
                        try {
                            userDao.update(user);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onSuccess(invailCodeTime);
                }
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void setSafetyQuestions(List<ReqSetQuestionBody.SubmitQuestion> question_list, final SetQuestionCallback callback) {
        ReqSetQuestion req = new ReqSetQuestion();
        final ResSetQuestion res = new ResSetQuestion();
        req.setQuestion_list(question_list);
        NetProtocol<ReqSetQuestion, ResSetQuestion> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.setQuestion(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // On success the local profile is marked with safety "1" and saved; a signed-in
                // user is required, and a database failure is only printed.
                User user = getCurrentUser();
                user.getUserInfo().setSafety("1");
                try {
                    userDao.update(user);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable err) {
                // This callback type takes the error message string rather than the Throwable.
                callback.onError(err.getMessage());
            }
        });
    }

    @Override
    public void fetchSafeQuestions(final QuestionListCallback callback) {
        ReqSafeQuestion req = new ReqSafeQuestion();
        final ResSafeQuestion res = new ResSafeQuestion();
        NetProtocol<ReqSafeQuestion, ResSafeQuestion> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.safeQuestion(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The list from the response goes to the callback as is; errors are again passed
                // as message strings.
                List<ReqSetQuestionBody.SubmitQuestion> questionIds = res.getQuestionList();
                callback.onSuccess(questionIds);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err.getMessage());
            }
        });
    }

    //按帐号获取已设置的安全问题id
    @Override
    public void fetchQuestionIds(String serialNumber, final QuestionIdsCallback callback) {
        ReqQuestionAnswer req = new ReqQuestionAnswer();
        final ResQuestionIds res = new ResQuestionIds();
        // The serial number selects the account. The callback gets the question ids set for it
        // together with the account's oper_id, which checkAccountQuestion takes.
        req.setSerial_number(serialNumber);
        NetProtocol<ReqQuestionAnswer, ResQuestionIds> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.questionAnswer(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                List<ResQuestionIdBody.QuestionId> questionList = res.getQuestionList();
                String oper_id = res.getOper_id();
                callback.onSuccess(questionList, oper_id);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    //	调用验证问题接口，返回验证错误次数
//	参数 oper_id 用户的帐号id，question_id 问题id 和answer 一一对应
    @Override
    public void checkAccountQuestion(List<ReqSetQuestionBody.SubmitQuestion> question_id_list, String oper_id, final PasswordCheckCallback callback) {
        ReqCheckAcctQuestion req = new ReqCheckAcctQuestion();
        final ReqsCheckAcctQuestion res = new ReqsCheckAcctQuestion();
        // The server's count of wrong answers is handed to the callback unchanged; interpreting it
        // is left to the caller.
        req.setOper_id(oper_id);
        req.setQuestion_list(question_id_list);
        NetProtocol<ReqCheckAcctQuestion, ReqsCheckAcctQuestion> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.checkAcctQuestion(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                int errNum = res.getErrorNum();
                callback.onSuccess(errNum);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    //	调用验证密码接口，返回密码验证错误次数
    @Override
    public void checkPassword(String regAccount, String password, final PasswordCheckCallback callback) {
        ReqCheckUserPassword req = new ReqCheckUserPassword();
        final ResCheckPassword res = new ResCheckPassword();
        req.setOper_id(regAccount);
        // The password is sent as given, without the encrypt-then-hash step used by sign-in, and
        // the callback receives the server's error count.
        req.setsetPassword(password);
        NetProtocol<ReqCheckUserPassword, ResCheckPassword> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.checkUserPassword(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                int errorNum = res.getErrorNum();
                callback.onSuccess(errorNum);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void exchangeAwardCode(String invite_code, final BindCallback callback) {
        ReqGetAwardSpace req = new ReqGetAwardSpace();
        final ResGetAwardSpace res = new ResGetAwardSpace();
        req.setInvite_code(invite_code);
        NetProtocol<ReqGetAwardSpace, ResGetAwardSpace> protocolBind = new NetProtocol<>(req, res);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.getAwardSpace(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // A response code of "214" goes to onError with the server's error text, even
                // though the request itself completed.
                if ("214".equals(res.getResponse_code())) {
                    callback.onError(new Throwable(res.getError_content()));
                } else {
                    User user = getCurrentUser();
                    long oldTotal = user.getUserInfo().getTotal_storage();
                    // A null award counts as 0, and a non-numeric one throws from Long.valueOf.
                    // Example: a total of 1000 and an award of "500" store 1500 and mark
                    // can_award_space "0".
                    long addSpace = res.getAwardSpace() == null ? 0 : Long.valueOf(res.getAwardSpace());
                    long currentTotal = oldTotal + addSpace;
                    logger.debug("oldtotal = " + oldTotal + ", newtotal = " + currentTotal);
                    user.getUserInfo().setCan_award_space("0");
                    user.getUserInfo().setTotal_storage(currentTotal);
                    try {
                        userDao.update(user);
                        callback.onSuccess();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        logger.info("礼品码兑换空间，更新用户云空间出错：" + e.getMessage());
                        callback.onError(new Throwable(e.getMessage()));
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public List<AwardRecordBean> getAwardHistory() {
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // The list is returned at once and filled inside the response callback, one
        // AwardRecordBean per award item with content, description and time. On error it is only
        // logged and the list stays empty.
        final List<AwardRecordBean> items = new ArrayList<>();

        ReqGetAwardHistory req = new ReqGetAwardHistory();
        final ResGetAwardHistory res = new ResGetAwardHistory();
        NetProtocol<ReqGetAwardHistory, ResGetAwardHistory> protocolBind = new NetProtocol<>(req, res);

        protocolApi.getAwardHistory(protocolBind, new CompletionCallback() {
            @Override
            public void onSuccess() {
                List<ResGetAwardHistory.ListItem> list2 = res.getResponse_body().getAward_list();
                if (list2 != null && list2.size() > 0) {
                    for (ResGetAwardHistory.ListItem item2 : list2) {
                        AwardRecordBean awardInfo = new AwardRecordBean();
                        awardInfo.setAward_content(item2.getAward_content());
                        awardInfo.setAward_desc(item2.getAward_desc());
                        awardInfo.setOperate_time(item2.getOperate_time());
                        items.add(awardInfo);
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                logger.info("获取免费领空间记录失败err=" + err.getMessage());
            }
        });

        return items;
    }

    /**
     * 退出当前用户：停止同步后切换为无用户，并清除通知
     *
     * @param callback 切换完成后回调
     */
    @Override
    public void clearCurrentUser(final ClearUserCallback callback) {
        MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        // KEY_LOGIN_FROM_DB is cleared right away, while the switch to no user waits until the
        // sync manager reports it is done.
        getPreferenceService().putBoolean("KEY_LOGIN_FROM_DB", false);
        syncManager.addDoneListener(new CompletionListener() {
            @Override
            public void onComplete() {
                getLogger().debug("clearCurrentUser: stopSync onSuccess");
                switchUser(null);
                // The callback fires only from the sync manager's done listener, after
                // switchUser(null) has cleared the tokens and the current user.
                callback.onSuccess();
            }
        });

        // The logout broadcast, the message to the XMPP handler thread and the cancelling of all
        // notifications run at once, without waiting for sync to stop.
        BroadcastHelper.sendLogout();
        XmppHandlerThread.getInstance().getHandler().sendEmptyMessage(5);
        NotificationManager localNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        localNotificationManager.cancelAll();

        getLogger().debug("clearCurrentUser ");
    }

    @Override
    public void concernAwardSpace(String platformName, final ConcernSpaceCallback callback) {
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        ReqConcernForAwardSpace req = new ReqConcernForAwardSpace();
        final ResConcernForAwardSpace res = new ResConcernForAwardSpace();
        req.setPlatform(platformName);
        NetProtocol<ReqConcernForAwardSpace, ResConcernForAwardSpace> protocol = new NetProtocol<>(req, res);
        protocolApi.concernForAwardSpace(protocol, new CompletionCallback() {
            @Override
            public void onSuccess() {
                Long shareSpace = res.getShareSpace();
                User user = getCurrentUser();
                long oldTotal = user.getUserInfo().getTotal_storage();
                // The shared space is added to the local total; for example 2000 plus 300 stores
                // 2300, and the callback gets the 300 once the record is saved.
                long currentTotal = oldTotal + shareSpace;
                user.getUserInfo().setTotal_storage(currentTotal);
                try {
                    userDao.update(user);
                    callback.onSuccess(shareSpace);
                } catch (SQLException e) {
                    e.printStackTrace();
                    logger.info("关注领空间失败err=" + e.getMessage());
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable err) {
                logger.info("关注领空间失败err=" + err.getMessage());
                callback.onError(err);
            }
        });
    }

    @Override
    public void checkPhoneOrMailRegistered(String phone, final RegisteredCheckCallback callback) {
        final ReqCheckRegistPhoneAndMail req = new ReqCheckRegistPhoneAndMail();
        final ResCheckRegistPhoneAndMail res = new ResCheckRegistPhoneAndMail();
        NetProtocol<ReqCheckRegistPhoneAndMail, ResCheckRegistPhoneAndMail> protocol = new NetProtocol<>(req, res);
        req.setSerial_number(phone);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.checkRegistPhoneAndMail(protocol, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // 1-已注册
                int exist = res.getExists();
                // Only the value 1 counts as registered; any other value gives false.
                callback.onSuccess(exist == 1 ? true : false);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public boolean isHoldFamily() {
        // Returns the in-memory flag only; after a restart it is false until initCurrentUser
        // reloads it.
        return holdFamily;
    }

    @Override
    public int[] getM3u8Params() {
        if (getSettings() == null) {
            // Always a two-element array, duration then bitrate; both are 0 without a user or when
            // unset.
            return new int[]{0, 0};
        }
        return new int[]{getSettings().getInt("KEY_M3U8_DURATION", 0), getSettings().getInt("KEY_M3U8_BITRATE", 0)};
    }

    @Override
    public void setM3u8Params(int duration, int bitrate) {
        if (getSettings() != null) {
            // Both values are saved in one commit, so they change together.
            getSettings().edit().putInt("KEY_M3U8_DURATION", duration).putInt("KEY_M3U8_BITRATE", bitrate).commit();
        }
    }

    @Override
    public void setNewUser(boolean newUser) {
        if (getCurrentUser() != null) {
            // Ignored without a user; register is where the flag is first set to true.
            getPreferenceService().putBoolean(getCurrentUser().getUserId() + "KEY_NEW_USER", newUser);
        }
    }

    @Override
    public void setGuideCompleted(boolean completed) {
        if (getCurrentUser() != null) {
            // Stored per user as KEY_GUIDE_COMPLETED; ignored without a user.
            getPreferenceService().putBoolean(getCurrentUser().getUserId() + "KEY_GUIDE_COMPLETED", completed);
        }
    }

    @Override
    public void setVideoBitRate(long bitRate) {
        // Global key, written whether or not a user is signed in.
        getPreferenceService().putLong("KEY_VIDEO_BIT_RATE", bitRate);
    }

    @Override
    public int getUserBackground(int defaultIndex) {
        // Per-user index; defaultIndex is returned without a user or when none is saved.
        return getCurrentUser() != null ? getPreferenceService().getIntOr(getCurrentUser().getUserId() + "KEY_USER_BACKGROUND", defaultIndex) : defaultIndex;
    }

    @Override
    public void saveUserBackground(int index) {
        if (getCurrentUser() != null) {
            getPreferenceService().putInt(getCurrentUser().getUserId() + "KEY_USER_BACKGROUND", index);
        }
    }

    @Override
    public void updateForcedStep(String step, InviteResultListener listener) {
        // Saved locally under the user's KEY_FORCED_STEP key with no request; without a user the
        // listener gets an IllegalStateException and nothing is stored.
        User user = getCurrentUser();
        if (user == null) {
            listener.onFailure(new IllegalStateException("no signed-in user"));
            return;
        }
        getPreferenceService().putString(user.getUserId() + "KEY_FORCED_STEP", step);
        listener.onSuccess(step);
    }

    @Override
    public void loadAppDemoVideos(final UserLoadCallback<List<com.garteto.camera.domain.AppDemoVideo>> callback) {
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        final com.garteto.camera.domain.dto.user.ResAppDemoVideoURL res = new com.garteto.camera.domain.dto.user.ResAppDemoVideoURL();
        // The video list from the response is passed on unchanged, and failures go to onFailure.
        protocolApi.getAppDemoVideoURL(new NetProtocol<>(new com.garteto.camera.domain.dto.user.ReqAppDemoVideoURL(), res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(res.getVideoURLs());
            }

            @Override
            public void onError(Throwable err) {
                callback.onFailure(err);
            }
        });
    }

    @Override
    public void setTotalStorage(long totalStorage, final BindCallback callback) {
        com.garteto.camera.domain.dto.user.ReqModifyOperStorage req = new com.garteto.camera.domain.dto.user.ReqModifyOperStorage();
        // Only the server is asked to change the storage; the local user record is not updated
        // here.
        req.setTotal_storage(totalStorage);
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.modifyOperStorage(new NetProtocol<>(req, new com.garteto.camera.domain.dto.ResEmpty()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }
        });
    }

    @Override
    public void getHobbyList(final UserLoadCallback<List<com.garteto.camera.domain.Hobby>> callback) {
        final com.garteto.camera.domain.dto.user.ResGetHobbyList res = new com.garteto.camera.domain.dto.user.ResGetHobbyList();
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // The hobby list from the response is passed on unchanged.
        protocolApi.getHobbyList(new NetProtocol<>(new com.garteto.camera.domain.dto.user.ReqGetHobbyList(), res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(res.getHobby_list());
            }

            @Override
            public void onError(Throwable err) {
                callback.onFailure(err);
            }
        });
    }

    @Override
    public void setHobbies(List<String> hobbyIds, BindCallback callback) {
        ReqModifyUserInfo req = new ReqModifyUserInfo();
        // Only the preference ids are set in the request; the refetch in submitUserInfo then
        // stores the server's updated profile.
        req.setPreference_ids(hobbyIds);
        submitUserInfo(callback, req, new ResModifyUserInfo(), getCurrentUser().getUserInfo());
    }

    @Override
    public void getSpaceProducts(final ServiceCallback callback) {
        final com.garteto.camera.domain.dto.user.ResGetAllProducts res = new com.garteto.camera.domain.dto.user.ResGetAllProducts();
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // The product list from the response goes to the callback unchanged, and failures go to
        // onFailure.
        protocolApi.getAllProducts(new NetProtocol<>(new com.garteto.camera.domain.dto.user.ReqGetAllProducts(), res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(res.getProducts());
            }

            @Override
            public void onError(Throwable err) {
                callback.onFailure(err);
            }
        });
    }

    @Override
    public void getUserDevices(final UserDevicesListener listener) {
        final com.garteto.camera.domain.dto.user.ResQueryDeviceList res = new com.garteto.camera.domain.dto.user.ResQueryDeviceList();
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        protocolApi.queryDeviceList(new NetProtocol<>(new com.garteto.camera.domain.dto.user.ReqQueryDeviceList(), res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // A response with no body gives the listener null instead of a list, and failures
                // call onDevicesFailed with no error detail.
                listener.onDevicesLoaded(res.getResponse_body() == null ? null : res.getUserDevices());
            }

            @Override
            public void onError(Throwable err) {
                listener.onDevicesFailed();
            }
        });
    }
}
