/*
 * Maps each ProtocolApi operation to a fixed HTTPS endpoint and sends all of them through one
 * shared send path. Every operation hands its protocol object and callback to request. request
 * stamps the common header fields through fillRequestHeaders, posts with the single
 * HttpCameraNetClient built in the constructor, and reports the outcome through the
 * CompletionCallback. When the server rejects the access token with -10 and a user is logged in,
 * request asks the user service for a new token and repeats the call once. If that refresh fails
 * with one of three refresh errors, the current user is cleared and a login prompt is shown.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.widget.Toast;

import com.garteto.camera.domain.config.ErrorCode;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqAddAlbum;
import com.garteto.camera.domain.dto.album.ReqDeleteAlbum;
import com.garteto.camera.domain.dto.album.ReqModifyAlbum;
import com.garteto.camera.domain.dto.album.ReqQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResAddAlbum;
import com.garteto.camera.domain.dto.album.ResDeleteAlbum;
import com.garteto.camera.domain.dto.album.ResModifyAlbum;
import com.garteto.camera.domain.dto.album.ResQueryAlbumList;
import com.garteto.camera.domain.dto.cloud.ReqGetCloudStorageKey;
import com.garteto.camera.domain.dto.cloud.ResGetCloudStorageKey;
import com.garteto.camera.domain.dto.family.ReqCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ReqCreateFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqCreateFamilyWatchWord;
import com.garteto.camera.domain.dto.family.ReqDeleteFamilyMember;
import com.garteto.camera.domain.dto.family.ReqDisbandFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqExitFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqInitialFamilyPhotoStep;
import com.garteto.camera.domain.dto.family.ReqInviteFamily2Album;
import com.garteto.camera.domain.dto.family.ReqJoinFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqJoinFamilyByWatchWord;
import com.garteto.camera.domain.dto.family.ReqPhoto2TAlbum;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ReqQueryOperFAlbum;
import com.garteto.camera.domain.dto.family.ResCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ResCreateFamilyAlbum;
import com.garteto.camera.domain.dto.family.ResCreateFamilyWatchWord;
import com.garteto.camera.domain.dto.family.ResDeleteFamilyMember;
import com.garteto.camera.domain.dto.family.ResDisbandFamilyAlbum;
import com.garteto.camera.domain.dto.family.ResExitFamilyAlbum;
import com.garteto.camera.domain.dto.family.ResInitialFamilyPhotoStep;
import com.garteto.camera.domain.dto.family.ResInviteFamily2Album;
import com.garteto.camera.domain.dto.family.ResJoinFamilyAlbum;
import com.garteto.camera.domain.dto.family.ResJoinFamilyByWatchWord;
import com.garteto.camera.domain.dto.family.ResPhoto2TAlbum;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ResQueryOperFAlbum;
import com.garteto.camera.domain.dto.friend.ReqCommitContact;
import com.garteto.camera.domain.dto.friend.ReqGetFriendByOperId;
import com.garteto.camera.domain.dto.friend.ResCommitContact;
import com.garteto.camera.domain.dto.friend.ResGetFriendByOperId;
import com.garteto.camera.domain.dto.media.ReqCleanDropedPhoto;
import com.garteto.camera.domain.dto.media.ReqFavorStackOfPhoto;
import com.garteto.camera.domain.dto.media.ReqModifyPhotoToAlbum;
import com.garteto.camera.domain.dto.media.ReqModifyVideoInfo;
import com.garteto.camera.domain.dto.media.ReqQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.media.ReqUploadMedia;
import com.garteto.camera.domain.dto.media.ResCleanDropedPhoto;
import com.garteto.camera.domain.dto.media.ResFavorStackOfPhoto;
import com.garteto.camera.domain.dto.media.ResModifyPhotoToAlbum;
import com.garteto.camera.domain.dto.media.ResModifyVideoInfo;
import com.garteto.camera.domain.dto.media.ResQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.media.ResUploadMedia;
import com.garteto.camera.domain.dto.sync.ReqCheckPhoto;
import com.garteto.camera.domain.dto.sync.ReqInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ReqInitialPhotoStep;
import com.garteto.camera.domain.dto.sync.ReqQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.sync.ResCheckPhoto;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ResInitialPhotoStep;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.together.ReqAddPhotos;
import com.garteto.camera.domain.dto.together.ReqDeleteMember;
import com.garteto.camera.domain.dto.together.ReqDeleteMessage;
import com.garteto.camera.domain.dto.together.ReqDisbandTogether;
import com.garteto.camera.domain.dto.together.ReqExitTogether;
import com.garteto.camera.domain.dto.together.ReqGetAllTogetherAlbum;
import com.garteto.camera.domain.dto.together.ReqGetMessageList;
import com.garteto.camera.domain.dto.together.ReqGetTogetherAlbumInfo;
import com.garteto.camera.domain.dto.together.ReqInviteFriends;
import com.garteto.camera.domain.dto.together.ReqJoinTogether;
import com.garteto.camera.domain.dto.together.ReqModifyTogether;
import com.garteto.camera.domain.dto.together.ReqNearbyAsk;
import com.garteto.camera.domain.dto.together.ReqNearbyInvite;
import com.garteto.camera.domain.dto.together.ReqNearbyPeople;
import com.garteto.camera.domain.dto.together.ReqNearbyTogether;
import com.garteto.camera.domain.dto.together.ReqProcessInvite;
import com.garteto.camera.domain.dto.together.ReqProcessNearbyAsk;
import com.garteto.camera.domain.dto.together.ReqProcessNearbyInvite;
import com.garteto.camera.domain.dto.together.ReqSavePhotos;
import com.garteto.camera.domain.dto.together.ResAddPhotos;
import com.garteto.camera.domain.dto.together.ResDeleteMember;
import com.garteto.camera.domain.dto.together.ResDeleteMessage;
import com.garteto.camera.domain.dto.together.ResDisbandTogether;
import com.garteto.camera.domain.dto.together.ResExitTogether;
import com.garteto.camera.domain.dto.together.ResGetAllTogetherAlbum;
import com.garteto.camera.domain.dto.together.ResGetMessageList;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfo;
import com.garteto.camera.domain.dto.together.ResInviteFriends;
import com.garteto.camera.domain.dto.together.ResJoinTogether;
import com.garteto.camera.domain.dto.together.ResModifyTogether;
import com.garteto.camera.domain.dto.together.ResNearbyAsk;
import com.garteto.camera.domain.dto.together.ResNearbyInvite;
import com.garteto.camera.domain.dto.together.ResNearbyPeople;
import com.garteto.camera.domain.dto.together.ResNearbyTogether;
import com.garteto.camera.domain.dto.together.ResProcessInvite;
import com.garteto.camera.domain.dto.together.ResProcessNearbyAsk;
import com.garteto.camera.domain.dto.together.ResProcessNearbyInvite;
import com.garteto.camera.domain.dto.together.ResSavePhotos;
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
import com.garteto.camera.domain.dto.user.ResQuestionIds;
import com.garteto.camera.domain.dto.user.ResRefreshToken;
import com.garteto.camera.domain.dto.user.ResRegisterUser;
import com.garteto.camera.domain.dto.user.ResResetUserPassword;
import com.garteto.camera.domain.dto.user.ResSafeQuestion;
import com.garteto.camera.domain.dto.user.ResSetQuestion;
import com.garteto.camera.service.ClearUserCallback;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.LoadCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.UserService;
import com.garteto.camera.net.HttpCameraNetClient;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Network service registered with the SysaLin framework. Its only field is the HTTP client;
 * everything a call needs travels in its protocol object and callback, and the user service is
 * looked up by name from SysaLinManager each time it is used.
 */
public class CloudServiceImpl extends BaseService implements ProtocolApi {

    /**
     * Built once in the constructor and used by every attempt, including the retry after a token
     * refresh. Being final, it cannot be replaced while calls are in flight.
     */
    private final HttpCameraNetClient httpClient;

    public CloudServiceImpl(Application application, ServiceConfig config) {
        // Java requires the super call to come first, so the application and config reach
        // BaseService before the client field is assigned.
        super(application, config);
        // The client receives the Application context, which lives as long as the process, not the
        // context of any single screen.
        this.httpClient = new HttpCameraNetClient(application);
    }

    /**
     * Lifecycle hook: base initialisation runs first, then the service marks itself started.
     * Nothing else is prepared here because the client already exists from the constructor.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }

    /**
     * Like every endpoint except refreshToken, this goes through the three-argument request, so a
     * -10 reply triggers at most one token refresh and one retry. If no current user exists at
     * that moment, the caller receives the client not-logged-in error instead of the server's
     * reply.
     */
    @Override
    public void registerUser(NetProtocol<ReqRegisterUser, ResRegisterUser> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/registdirect.json"), protocol, completionCallback);
    }

    /**
     * Login is sent with whatever access token the user service holds at the time. When it holds
     * none, the header carries an empty string, because fillRequestHeaders substitutes that for
     * null.
     */
    @Override
    public void loginUser(NetProtocol<ReqLoginUser, ResLoginUser> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/logindirect.json"), protocol, completionCallback);
    }

    /**
     * The path is parsed by URI.create on every call. Since the string is a fixed literal, the
     * IllegalArgumentException that URI.create throws for malformed input can only appear if the
     * literal itself is edited.
     */
    @Override
    public void addAlbum(NetProtocol<ReqAddAlbum, ResAddAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/album/createAlbum.json"), protocol, completionCallback);
    }

    /**
     * onSuccess takes no arguments. It signals only that httpClient.post returned without
     * throwing.
     */
    @Override
    public void deleteAlbum(NetProtocol<ReqDeleteAlbum, ResDeleteAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/album/dropAlbum.json"), protocol, completionCallback);
    }

    /**
     * The upload uses the same blocking post as every other call: post runs on the calling thread,
     * and the callback fires there once post returns or throws. The exception is a token refresh,
     * where the outcome is delivered from the refresh callback instead.
     */
    @Override
    public void uploadMedia(NetProtocol<ReqUploadMedia, ResUploadMedia> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/uploadPhoto.json"), protocol, completionCallback);
    }


    /**
     * The file name photo2Album under the photo prefix is distinct from the photo2TAlbum paths
     * used by addPhotos and photoToTogetherAlbum.
     */
    @Override
    public void modifyPhotoToAlbum(NetProtocol<ReqModifyPhotoToAlbum, ResModifyPhotoToAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/photo2Album.json"), protocol, completionCallback);
    }

    /**
     * request catches only BaseNetError and IOException. A runtime exception from the client
     * therefore propagates out of this method to its caller and never reaches the callback.
     */
    @Override
    public void cleanDropedPhoto(NetProtocol<ReqCleanDropedPhoto, ResCleanDropedPhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/cleanDropedPhoto.json"), protocol, completionCallback);
    }

    /**
     * A new request_id is generated on each attempt, so a retried sync query is not sent with the
     * id of the rejected one.
     */
    @Override
    public void queryDiverseSyncInfo(NetProtocol<ReqQueryDiverseSyncInfo, ResQueryDiverseSyncInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/queryDiverseSyncInfo.json"), protocol, completionCallback);
    }

    /**
     * One of several initial photo step calls under the sync prefix. The family, friend and share
     * variants further down use their own file names under the same prefix.
     */
    @Override
    public void initialPhotoStep(NetProtocol<ReqInitialPhotoStep, ResInitialPhotoStep> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/initialPhotoStep.json"), protocol, completionCallback);
    }

    /**
     * The header fields are written onto the caller's request object. Reusing one protocol object
     * for a second call therefore overwrites the earlier token, id and time instead of keeping
     * them.
     */
    @Override
    public void initialAlbumPhotoList(NetProtocol<ReqInitialAlbumPhotoList, ResInitialAlbumPhotoList> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/initialAlbumPhotoList.json"), protocol, completionCallback);
    }

    /**
     * Although it lists albums, this call uses the oper prefix. In this class the album prefix
     * carries only createAlbum, dropAlbum and modifyAlbum.
     */
    @Override
    public void queryAlbumList(NetProtocol<ReqQueryAlbumList, ResQueryAlbumList> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryAlbumList.json"), protocol, completionCallback);
    }


    /**
     * 根据给定的URI，发起网络请求，并根据是否需要客户端登录返回结果设置登录状态.
     *
     * @param uri the request URI
     */
    final void request(URI uri, NetProtocol protocol, CompletionCallback completionCallback) {
        // Entry point for all endpoint methods. Passing true allows a first -10 reply to start one
        // refresh. The retry and refreshToken both pass false, which is what keeps the refresh
        // from repeating.
        request(uri, protocol, completionCallback, true);
    }

    /**
     * Core send path. refreshOnRejectedToken is true only on a first attempt made from an endpoint
     * method. The single case where this method returns without calling the caller's onSuccess or
     * onError is a -10 reply while a user is logged in; there the outcome waits on the refresh
     * callbacks.
     */
    private void request(URI uri, NetProtocol protocol, CompletionCallback completionCallback, boolean refreshOnRejectedToken) {
        // The headers are filled before the try block, so each attempt gets fresh values. An
        // exception thrown while filling them is outside the try and reaches the caller directly
        // rather than the callback.
        fillRequestHeaders(protocol.getRequest());
        try {
            // Blocks the current thread until the server answers or an exception is thrown.
            // onSuccess on the next line runs only if post returns normally.
            httpClient.post(uri, protocol);
            completionCallback.onSuccess();
        } catch (BaseNetError baseNetError) {
            // Every server error is logged at info level with its code and message before the code
            // is examined, including the -10 that leads to a retry.
            Logger.getLogger("CloudServiceImpl").info(baseNetError.getErrorCode() + "  " + baseNetError.getErrorMessage());
            // access token rejected: refresh it and retry the same request
            if (refreshOnRejectedToken && baseNetError.getErrorCode() == -10) {
                // The service is fetched again on each rejection rather than held in a field, so
                // whichever service is registered at that moment is used.
                UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                // A rejected token cannot be refreshed without a logged-in user, so the else
                // branch reports a client-side error instead. Example: a user is logged in, the
                // first call gets -10, and the refresh succeeds. The retry then runs with the flag
                // false; if it gets -10 again, it falls to the last else and the caller's onError
                // receives that second error.
                if (userService.getCurrentUser() != null) {
                    // From here on, this method returns without calling onSuccess or onError
                    // itself. The caller's outcome is reported only from the refresh callback's onSuccess,
                    // through the retried request, or from its onError.
                    userService.refreshToken(new LoadCallback() {
                        @Override
                        public void onSuccess() {
                            // Logged before the resend, so the log shows the refresh ahead of the
                            // retried request.
                            Logger.getLogger("CloudServiceImpl").info("token刷新成功");
                            // The retry goes back through request rather than straight to
                            // httpClient.post. That way fillRequestHeaders runs again, and the
                            // repeated call carries the refreshed access token, a new request_id
                            // and a new request time. If the retry also fails with -10, that error
                            // goes to the caller without another refresh.
                            request(uri, protocol, completionCallback, false);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Logged before the caller is told, so the log shows the refresh
                            // failure ahead of anything the caller's handler writes.
                            Logger.getLogger("CloudServiceImpl").info("token刷新失败");
                            // The caller learns of the failure before clearCurrentUser is even
                            // called below, and every refresh failure reaches the caller whatever
                            // its code.
                            completionCallback.onError(error);
                            // Only a BaseNetError carries a code to inspect. Any other Throwable
                            // stops here: the caller has been informed and the current user is
                            // left in place.
                            if (error instanceof BaseNetError) {
                                BaseNetError interceptorError = (BaseNetError) error;
                                // Only these three refresh codes end the session. Any other
                                // refresh error keeps the current user, so the next -10 on any
                                // call will try another refresh.
                                if (interceptorError.getErrorCode() == ErrorCode.REFRESH_TOKEN_INEXISTENT || interceptorError.getErrorCode() == ErrorCode.REFRESH_TOKEN_EXPIRED || interceptorError.getErrorCode() == ErrorCode.GENERATE_ACCESS_TOKEN_FAILED) {
                                    // Logged once per session clear, before the asynchronous
                                    // clearing starts.
                                    Logger.getLogger("CloudServiceImpl").info("刷新token不存在或已过期，退出重新登录");
                                    ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).clearCurrentUser(new ClearUserCallback() {
                                        // The login prompt is shown only after clearing reports
                                        // success; only the success method of ClearUserCallback is
                                        // overridden here.
                                        @Override
                                        public void onSuccess() {
                                            // Toast.makeText needs a thread with a Looper. The
                                            // toast is therefore handed to SysaLinManager.post
                                            // instead of being made on whatever thread delivers
                                            // onSuccess.
                                            SysaLinManager.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Uses the application from SysaLinManager as the
                                                    // context, since this class holds no activity.
                                                    Toast.makeText(SysaLinManager.getInstance().getApplication(),
                                                            R.string.user_login, Toast.LENGTH_SHORT).show();
                                                }


                                            });
                                        }
                                    });

                                }
                            }
                        }
                    });
                } else {
                    // Reached on -10 when getCurrentUser returns null. The server's error is
                    // replaced, so the caller sees the client not-logged-in code rather than -10.
                    Logger.getLogger("CloudServiceImpl").info("用户未登陆");
                    BaseNetError error = new BaseNetError(BaseNetError.CLIENT_ERRORCODE_NOTLOGINUSER);
                    // A fixed message, so callers can tell this client-made error apart from one
                    // that came from the server.
                    error.setErrorMessage("not login user!");
                    completionCallback.onError(error);
                }
            } else {
                // Handles every BaseNetError when refresh is off, and every code other than -10
                // when it is on. The error object from the client is passed on unchanged.
                completionCallback.onError(baseNetError);
            }

        } catch (IOException e) {
            // Transport failures are logged at error level with the stack trace, unlike server
            // errors, which are logged at info.
            Logger.getLogger("CloudServiceImpl").error("IOException:", e);
            // No refresh or retry is attempted for an IOException, whatever the value of the flag.
            completionCallback.onError(e);
        }
    }

    /**
     * 填充通用的报文头.
     *
     * @param request the http request
     */
    public void fillRequestHeaders(BaseRequest<?, ?> request) {

        // Sets five fields on the request object it is given, overwriting any earlier values.
        // request calls it before each attempt, including the retry after a token refresh.
        UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // A null token becomes the empty string, so the access_token field is never left unset.
        if (userService.getAccessToken() == null) {
            request.setAccess_token("");
        } else {
            request.setAccess_token(userService.getAccessToken());
        }
        // randomUUID yields a random version 4 UUID string. It is new on every attempt, so a retry
        // carries a different id from the first send.
        request.setRequest_id(UUID.randomUUID().toString());
        // 格式 yyyyMMddHHmmssZ
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
        // A new formatter is built per call because SimpleDateFormat is not thread-safe and would
        // be shared otherwise. It formats in the device's default time zone, and Z appends that
        // zone's offset, so the value is 14 digits followed by a sign and four digits, such as
        // +0800, 19 characters in all. format receives the millisecond count boxed as a Long,
        // which DateFormat accepts as a Number of milliseconds.
        request.setReqeust_time(sdf.format(System.currentTimeMillis()));
        // The device id and version name are fetched from StringUtil on every call; this class
        // does not cache them.
        request.setDevice_code(StringUtil.getDeviceUuid());
        request.setEdition(StringUtil.getVersionName());
    }

    /**
     * Goes through the refresh-capable path like the other oper calls, so a -10 reply here can
     * also lead to clearing the user.
     */
    @Override
    public void getIdentify(NetProtocol<ReqGetIdentify, ResGetIdentify> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getIdentify.json"), protocol, completionCallback);
    }

    /**
     * Logout is itself subject to the refresh path. A -10 here refreshes the token and resends the
     * logout, and a failed refresh with one of the three refresh codes clears the current user
     * through clearCurrentUser.
     */
    @Override
    public void logoutUser(NetProtocol<ReqLogoutUser, ResLogoutUser> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/auth/logout.json"), protocol, completionCallback);
    }

    /**
     * queryOperInfo pairs with modifyOperInfo, used by modifyUserInfo. Both are under the oper
     * prefix.
     */
    @Override
    public void getUserBaseInfo(NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryOperInfo.json"), protocol, completionCallback);
    }

    /**
     * cancelOper sits under the auth prefix, alongside logout and refreshToken. Like them, it
     * carries the current access token in its header.
     */
    @Override
    public void deleteUser(NetProtocol<ReqDeleteUser, ResDeleteUser> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/auth/cancelOper.json"), protocol, completionCallback);
    }

    /**
     * Uses the third-party request and response pair. Header filling is identical to password
     * login, including the empty-string token when none is held.
     */
    @Override
    public void loginThirdPartyUser(NetProtocol<ReqLoginThirdPartyUser, ResLoginThirdPartyUser> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/loginByOauth.json"), protocol, completionCallback);
    }


    @Override
    public void modifyUserInfo(NetProtocol<ReqModifyUserInfo, ResModifyUserInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/modifyOperInfo.json"), protocol, completionCallback);
    }

    /**
     * Sends whatever fields the bind request carries; this class adds only the five common header
     * fields.
     */
    @Override
    public void bindMailAndPhone(NetProtocol<ReqBindMailAndPhone2User, ResBindMailAndPhone2User> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/bindMailAndPhone.json"), protocol, completionCallback);
    }

    /**
     * modifyPassword and resetPassword are separate paths, and checkUserPassword further down uses
     * checkPassword.
     */
    @Override
    public void modifyUserPassword(NetProtocol<ReqModifyUserPassword, ResModifyUserPassword> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/modifyPassword.json"), protocol, completionCallback);
    }

    @Override
    public void resetUserPassword(NetProtocol<ReqResetUserPassword, ResResetUserPassword> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/resetPassword.json"), protocol, completionCallback);
    }

    /**
     * The three award calls, getAwardSpace, getAwardHistory and concernForAwardSpace, share the
     * oper prefix and differ only in file name.
     */
    @Override
    public void getAwardSpace(NetProtocol<ReqGetAwardSpace, ResGetAwardSpace> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getAwardSpace.json"), protocol, completionCallback);
    }

    @Override
    public void getAwardHistory(NetProtocol<ReqGetAwardHistory, ResGetAwardHistory> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getAwardHistory.json"), protocol, completionCallback);
    }

    @Override
    public void concernForAwardSpace(NetProtocol<ReqConcernForAwardSpace, ResConcernForAwardSpace> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/concernForAwardSpace.json"), protocol, completionCallback);
    }

    /**
     * The path used here is searchOperListInfo.
     */
    @Override
    public void getFriendByOperId(NetProtocol<ReqGetFriendByOperId, ResGetFriendByOperId> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/searchOperListInfo.json"), protocol, completionCallback);
    }

    @Override
    public void refreshToken(NetProtocol<ReqRefreshToken, ResRefreshToken> protocol, CompletionCallback completionCallback) {
        // The token refresh call is also sent through request, with the current access token in
        // its headers. A -10 reply here goes to the caller without starting another refresh.
        request(URI.create("https://api.photocloud.example/AWS/auth/refreshToken.json"), protocol, completionCallback, false);
    }

    /**
     * Only this call in the class uses the storage prefix. It follows the same refresh-and-retry
     * rules as the rest.
     */
    @Override
    public void getCloudStorageKey(NetProtocol<ReqGetCloudStorageKey, ResGetCloudStorageKey> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/storage/obtainKey.json"), protocol, completionCallback);
    }

    /**
     * The same modifyAlbum file name exists under the family, share and friend prefixes, so only
     * the prefix tells these calls apart.
     */
    @Override
    public void modifyAlbum(NetProtocol<ReqModifyAlbum, ResModifyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/album/modifyAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void favorStackOfPhoto(NetProtocol<ReqFavorStackOfPhoto, ResFavorStackOfPhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/favorStackOfPhoto.json"), protocol, completionCallback);
    }

    /**
     * The path used here is checkRegistName under oper.
     */
    @Override
    public void checkRegistPhoneAndMail(NetProtocol<ReqCheckRegistPhoneAndMail, ResCheckRegistPhoneAndMail> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/checkRegistName.json"), protocol, completionCallback);
    }

    /**
     * Posts to queryContactStatus under the social prefix, which dealAlbumAsk also uses.
     */
    @Override
    public void commitContact(NetProtocol<ReqCommitContact, ResCommitContact> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/social/queryContactStatus.json"), protocol, completionCallback);
    }

    /**
     * First of the calls under the together prefix. Each reports only success or failure through
     * the callback.
     */
    @Override
    public void getAllTogetherAlbum(NetProtocol<ReqGetAllTogetherAlbum, ResGetAllTogetherAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryOperTAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void exitTogether(NetProtocol<ReqExitTogether, ResExitTogether> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/quitSyncAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void disbandTogether(NetProtocol<ReqDisbandTogether, ResDisbandTogether> protocol, CompletionCallback completionCallback) {
        // disbandTTAlbum also appears under the family prefix for disbandFamilyAlbum; the prefix
        // decides which is called.
        request(URI.create("https://api.photocloud.example/AWS/together/disbandTTAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void joinTogether(NetProtocol<ReqJoinTogether, ResJoinTogether> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/joinSyncAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void getTogetherAlbumInfo(NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryTAlbumInfo.json"), protocol, completionCallback);
    }

    /**
     * photo2TAlbum under together. photoToTogetherAlbum posts the same file name under the family
     * prefix.
     */
    @Override
    public void addPhotos(NetProtocol<ReqAddPhotos, ResAddPhotos> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/photo2TAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void savePhotos(NetProtocol<ReqSavePhotos, ResSavePhotos> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/copySharePhoto.json"), protocol, completionCallback);
    }

    @Override
    public void inviteFriends(NetProtocol<ReqInviteFriends, ResInviteFriends> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/inviteFriend2Album.json"), protocol, completionCallback);
    }

    /**
     * The path is queryInviteHistory, and deleteMessage below posts to dropTTInviteList.
     */
    @Override
    public void getMessageList(NetProtocol<ReqGetMessageList, ResGetMessageList> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryInviteHistory.json"), protocol, completionCallback);
    }

    @Override
    public void processInvite(NetProtocol<ReqProcessInvite, ResProcessInvite> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/dealInviteRequest.json"), protocol, completionCallback);
    }

    @Override
    public void deleteMessage(NetProtocol<ReqDeleteMessage, ResDeleteMessage> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/dropTTInviteList.json"), protocol, completionCallback);
    }

    @Override
    public void modifyTogether(NetProtocol<ReqModifyTogether, ResModifyTogether> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/modifyTTAlbum.json"), protocol, completionCallback);
    }

    /**
     * The nearby calls post to queryFriendAround, queryTTAround, askTTAround and inviteTTAround,
     * all under together.
     */
    @Override
    public void nearbyPeople(NetProtocol<ReqNearbyPeople, ResNearbyPeople> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryFriendAround.json"), protocol, completionCallback);
    }

    @Override
    public void nearbyTogether(NetProtocol<ReqNearbyTogether, ResNearbyTogether> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryTTAround.json"), protocol, completionCallback);
    }

    @Override
    public void nearbyAsk(NetProtocol<ReqNearbyAsk, ResNearbyAsk> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/askTTAround.json"), protocol, completionCallback);
    }

    @Override
    public void nearbyInvite(NetProtocol<ReqNearbyInvite, ResNearbyInvite> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/inviteTTAround.json"), protocol, completionCallback);
    }

    /**
     * The path used here is queryTTInviteInfo, while processNearbyAsk posts to dealTTAskInfo.
     */
    @Override
    public void processNearbyInvite(NetProtocol<ReqProcessNearbyInvite, ResProcessNearbyInvite> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/queryTTInviteInfo.json"), protocol, completionCallback);
    }

    @Override
    public void processNearbyAsk(NetProtocol<ReqProcessNearbyAsk, ResProcessNearbyAsk> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/dealTTAskInfo.json"), protocol, completionCallback);

    }

    /**
     * The photo prefix calls checkPhoto, queryPhotoDetailInfo and modifyVideoInfo share one
     * pattern and differ only in types and file name.
     */
    @Override
    public void checkPhoto(NetProtocol<ReqCheckPhoto, ResCheckPhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/checkPhoto.json"), protocol, completionCallback);
    }

    @Override
    public void queryPhotoDetailInfo(NetProtocol<ReqQueryPhotoDetailInfo, ResQueryPhotoDetailInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/queryPhotoDetailInfo.json"), protocol, completionCallback);
    }

    @Override
    public void modifyVideoInfo(NetProtocol<ReqModifyVideoInfo, ResModifyVideoInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/photo/modifyVideoInfo.json"), protocol, completionCallback);
    }

    /**
     * Request, response and path are paired here exactly as written, with oper/queryCloseFriendNum
     * as the target.
     */
    @Override
    public void getCodeTime(NetProtocol<ReqGetCodeTime, ResGetInvetCodeTime> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryCloseFriendNum.json"), protocol, completionCallback);
    }

    /**
     * The account question calls share the AcctQuestion family of paths under oper:
     * dealAcctQuestion, queryAcctQuestion, queryAcctQuestionByPhone and checkAcctQuestion.
     */
    @Override
    public void setQuestion(NetProtocol<ReqSetQuestion, ResSetQuestion> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/dealAcctQuestion.json"), protocol, completionCallback);
    }

    @Override
    public void safeQuestion(NetProtocol<ReqSafeQuestion, ResSafeQuestion> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryAcctQuestion.json"), protocol, completionCallback);
    }

    @Override
    public void questionAnswer(NetProtocol<ReqQuestionAnswer, ResQuestionIds> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryAcctQuestionByPhone.json"), protocol, completionCallback);

    }

    @Override
    public void checkUserPassword(NetProtocol<ReqCheckUserPassword, ResCheckPassword> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/checkPassword.json"), protocol, completionCallback);
    }

    @Override
    public void checkAcctQuestion(NetProtocol<ReqCheckAcctQuestion, ReqsCheckAcctQuestion> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/checkAcctQuestion.json"), protocol, completionCallback);
    }

    /**
     * Member removal uses a manage path in each group: manageSyncAlbum here, and
     * manageFamilyAlbum, manageShareAlbum and manageFriendAlbum in the others.
     */
    @Override
    public void deleteTogetherMember(NetProtocol<ReqDeleteMember, ResDeleteMember> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/together/manageSyncAlbum.json"), protocol, completionCallback);
    }

    /**
     * This family listing goes to the sync prefix rather than family; the share and friend
     * listings below do the same.
     */
    @Override
    public void queryFamilyOperAlbum(NetProtocol<ReqQueryOperFAlbum, ResQueryOperFAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/queryOperFAlbum.json"), protocol, completionCallback);

    }

    /**
     * initialFamilyPhotoStep is another sync call, placed beside the plain, share and friend step
     * calls.
     */
    @Override
    public void initialFamilyPhotoStep(NetProtocol<ReqInitialFamilyPhotoStep, ResInitialFamilyPhotoStep> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/initialFamilyPhotoStep.json"), protocol, completionCallback);
    }

    @Override
    public void photoToTogetherAlbum(NetProtocol<ReqPhoto2TAlbum, ResPhoto2TAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/photo2TAlbum.json"), protocol, completionCallback);
    }

    /**
     * Joining by album goes to joinFamilyAlbum, while joinFamilyByWatchWord further down uses a
     * separate path.
     */
    @Override
    public void joinFamilyAlbum(NetProtocol<ReqJoinFamilyAlbum, ResJoinFamilyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/joinFamilyAlbum.json"), protocol, completionCallback);

    }

    @Override
    public void exitFamilyAlbum(NetProtocol<ReqExitFamilyAlbum, ResExitFamilyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/quitFamilyAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void disbandFamilyAlbum(NetProtocol<ReqDisbandFamilyAlbum, ResDisbandFamilyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/disbandTTAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void deleteFamilyMember(NetProtocol<ReqDeleteFamilyMember, ResDeleteFamilyMember> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/manageFamilyAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void queryDiverseFamilyInfo(NetProtocol<ReqQueryDiverseFamilyInfo, ResQueryDiverseFamilyInfo> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/queryDiverseFamilyInfo.json"), protocol, completionCallback);
    }

    @Override
    public void inviteFamilyToAlbum(NetProtocol<ReqInviteFamily2Album, ResInviteFamily2Album> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/inviteFamily2Album.json"), protocol, completionCallback);
    }

    @Override
    public void createFamilyAlbum(NetProtocol<ReqCreateFamilyAlbum, ResCreateFamilyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/createAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void createFamilyWatchWord(NetProtocol<ReqCreateFamilyWatchWord, ResCreateFamilyWatchWord> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/createFamilyWatchword.json"), protocol, completionCallback);
    }

    @Override
    public void joinFamilyByWatchWord(NetProtocol<ReqJoinFamilyByWatchWord, ResJoinFamilyByWatchWord> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/joinFamilyByWatchword.json"), protocol, completionCallback);
    }

    /**
     * The types are fully qualified because family.ReqModifyAlbum and family.ResModifyAlbum share
     * simple names with the imported album classes that modifyAlbum uses.
     */
    @Override
    public void modifyFamilyAlbum(NetProtocol<com.garteto.camera.domain.dto.family.ReqModifyAlbum, com.garteto.camera.domain.dto.family.ResModifyAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/modifyAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void copyFamilyPhoto(NetProtocol<ReqCopyFamilyPhoto, ResCopyFamilyPhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/family/copyFamilyPhoto.json"), protocol, completionCallback);
    }

    /**
     * The share types are written out in full, partly because the share package reuses simple
     * names, such as ReqDeleteMember and ReqInitialPhotoStep, that are already imported from
     * together and sync.
     */
    @Override
    public void createShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqCreateShareAlbum, com.garteto.camera.domain.dto.share.ResCreateShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/createAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void queryOperShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqQueryOperShareAlbum, com.garteto.camera.domain.dto.share.ResQueryOperShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/queryOperShareAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void inviteToShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqInvite2ShareAlbum, com.garteto.camera.domain.dto.share.ResInvite2ShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/invite2ShareAlbum.json"), protocol, completionCallback);
    }

    /**
     * Creating and joining by watchword have separate paths, createShareWatchword and
     * joinShareByWatchword, as in the family group.
     */
    @Override
    public void createShareWatchWord(NetProtocol<com.garteto.camera.domain.dto.share.ReqCreateWatchWord, com.garteto.camera.domain.dto.share.ResCreateWatchWord> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/createShareWatchword.json"), protocol, completionCallback);
    }

    @Override
    public void joinShareByWatchWord(NetProtocol<com.garteto.camera.domain.dto.share.ReqJoinByWatchWord, com.garteto.camera.domain.dto.share.ResJoinByWatchWord> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/joinShareByWatchword.json"), protocol, completionCallback);
    }

    @Override
    public void exitShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqExitShareAlbum, com.garteto.camera.domain.dto.share.ResExitShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/quitShareAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void disbandShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqDisbandShareAlbum, com.garteto.camera.domain.dto.share.ResDisbandShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/disbandShareAlbum.json"), protocol, completionCallback);
    }

    /**
     * share.ReqDeleteMember is a different class from the imported together.ReqDeleteMember used
     * by deleteTogetherMember.
     */
    @Override
    public void deleteShareMember(NetProtocol<com.garteto.camera.domain.dto.share.ReqDeleteMember, com.garteto.camera.domain.dto.share.ResDeleteMember> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/manageShareAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void modifyShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyShareAlbum, com.garteto.camera.domain.dto.share.ResModifyShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/modifyAlbum.json"), protocol, completionCallback);
    }

    /**
     * Mode and rights changes are two separate share paths, modifyAlbumMode and modifyOperRights.
     */
    @Override
    public void modifyShareAlbumMode(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyAlbumMode, com.garteto.camera.domain.dto.share.ResModifyAlbumMode> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/modifyAlbumMode.json"), protocol, completionCallback);
    }

    @Override
    public void modifyShareOperRights(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyOperRights, com.garteto.camera.domain.dto.share.ResModifyOperRights> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/modifyOperRights.json"), protocol, completionCallback);
    }

    /**
     * The friend group lists through sync/queryOperFriendAlbum; its other calls use the friend
     * prefix.
     */
    @Override
    public void queryOperFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqQueryOperFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResQueryOperFriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/queryOperFriendAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void inviteFriend2Album(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqInviteFriend2Album, com.garteto.camera.domain.dto.friendalbum.ResInviteFriend2Album> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/inviteFriend2Album.json"), protocol, completionCallback);
    }

    @Override
    public void createFriendWatchWord(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendWatchWord, com.garteto.camera.domain.dto.friendalbum.ResCreateFriendWatchWord> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/createFriendWatchword.json"), protocol, completionCallback);
    }

    @Override
    public void exitFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqExitFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResExitFriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/quitFriendAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void disbandFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqDisbandFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResDisbandFriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/disbandFriendAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void deleteFriendMember(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqDeleteFriendMember, com.garteto.camera.domain.dto.friendalbum.ResDeleteFriendMember> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/manageFriendAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void modifyFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqModifyFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResModifyFriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/modifyAlbum.json"), protocol, completionCallback);
    }

    /**
     * dealAlbumAsk shares the social prefix with commitContact.
     */
    @Override
    public void dealAlbumAsk(NetProtocol<com.garteto.camera.domain.dto.social.ReqDealAlbumAsk, com.garteto.camera.domain.dto.social.ResDealAlbumAsk> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/social/dealAlbumAsk.json"), protocol, completionCallback);
    }

    @Override
    public void sharePhotos(NetProtocol<com.garteto.camera.domain.dto.share.ReqPhoto2ShareAlbum, com.garteto.camera.domain.dto.share.ResPhoto2ShareAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/share/photo2ShareAlbum.json"), protocol, completionCallback);
    }

    /**
     * friend/createAlbum uses the same file name as the album, family and share create calls, so
     * only the prefix separates them.
     */
    @Override
    public void createFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResCreateFriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/createAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void photo2FriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqPhoto2FriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResPhoto2FriendAlbum> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/friend/photo2FriendAlbum.json"), protocol, completionCallback);
    }

    @Override
    public void initialFriendPhotoStep(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqInitialFriendPhotoStep, com.garteto.camera.domain.dto.friendalbum.ResInitialFriendPhotoStep> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/initialFriendPhotoStep.json"), protocol, completionCallback);
    }

    /**
     * praisePhoto and commentPhoto are the only calls under the common prefix.
     */
    @Override
    public void praisePhoto(NetProtocol<com.garteto.camera.domain.dto.common.ReqPraisePhoto, com.garteto.camera.domain.dto.common.ResPraisePhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/common/praisePhoto.json"), protocol, completionCallback);
    }

    @Override
    public void commentPhoto(NetProtocol<com.garteto.camera.domain.dto.common.ReqCommentPhoto, com.garteto.camera.domain.dto.common.ResCommentPhoto> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/common/commentPhoto.json"), protocol, completionCallback);
    }

    /**
     * These types come from the share package. The imported sync.ReqInitialPhotoStep is the one
     * that initialPhotoStep uses.
     */
    @Override
    public void initialSharePhotoStep(NetProtocol<com.garteto.camera.domain.dto.share.ReqInitialPhotoStep, com.garteto.camera.domain.dto.share.ResInitialPhotoStep> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/sync/initialSharePhotoStep.json"), protocol, completionCallback);
    }

    @Override
    public void getAppDemoVideoURL(NetProtocol<com.garteto.camera.domain.dto.user.ReqAppDemoVideoURL, com.garteto.camera.domain.dto.user.ResAppDemoVideoURL> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getAppDemoVideoURL.json"), protocol, completionCallback);
    }

    /**
     * The remaining oper calls at the end of the class follow the same pattern, with fully
     * qualified types from the user package.
     */
    @Override
    public void queryDeviceList(NetProtocol<com.garteto.camera.domain.dto.user.ReqQueryDeviceList, com.garteto.camera.domain.dto.user.ResQueryDeviceList> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/queryDeviceList.json"), protocol, completionCallback);
    }

    @Override
    public void getHobbyList(NetProtocol<com.garteto.camera.domain.dto.user.ReqGetHobbyList, com.garteto.camera.domain.dto.user.ResGetHobbyList> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getHobbyList.json"), protocol, completionCallback);
    }

    @Override
    public void getAllProducts(NetProtocol<com.garteto.camera.domain.dto.user.ReqGetAllProducts, com.garteto.camera.domain.dto.user.ResGetAllProducts> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/getAllProducts.json"), protocol, completionCallback);
    }

    /**
     * The response type is the shared ResEmpty class from the dto package rather than a type made
     * for this call.
     */
    @Override
    public void modifyOperStorage(NetProtocol<com.garteto.camera.domain.dto.user.ReqModifyOperStorage, com.garteto.camera.domain.dto.ResEmpty> protocol, CompletionCallback completionCallback) {
        request(URI.create("https://api.photocloud.example/AWS/oper/modifyOperStorage.json"), protocol, completionCallback);
    }
}
