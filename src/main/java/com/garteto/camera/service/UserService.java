package com.garteto.camera.service;

import com.garteto.camera.domain.AwardRecordBean;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.config.ThirdPartyPlatform;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import java.util.List;

/**
 * The signed-in user: session and tokens, account operations against the cloud, and the user's
 * own settings. Registered as CAMERA_USER_SERVICE.
 */
public interface UserService {
    User getCurrentUser();
    boolean initCurrentUser();
    void login(String account, String password, BindCallback callback);
    String getAccessToken();
    String getSyncToken();
    String getSyncFamilyToken();
    void setSyncToken(String token);
    void setSyncFamilyToken(String token);
    void register(String phone, String password, String securityCode, BindCallback callback);
    void sendIdentifyCode(String phone, boolean exists, IdentifyCodeCallback callback);
    void logout(BindCallback callback);
    User fetchUserInfo(BindCallback callback);
    void deleteUser(BindCallback callback);
    void loginThirdParty(ThirdPartyPlatform platform, String invite_code, String oauth_username, String oauth_userid, String email, String token, BindCallback callback);
    void modifyNickname(String newNickName, BindCallback callback);
    void modifyAvatar(String oper_icon, BindCallback callback);
    void changePassword(String oldPassword, String newPassword, BindCallback callback);
    void resetPassword(String indentify_code, String serial_number, String password, BindCallback callback);
    void updateUser(User user);
    boolean isAutoBackup();
    void setAutoBackup(boolean negAutoBackup);
    boolean isTaskPaused();
    void setTaskPaused(boolean paused);
    boolean isUploadOnlyInWifi();
    void setUploadOnlyInWifi(boolean wifiOnly);
    /** 0: back up over Wi-Fi only; 1: save traffic; 2: any network. */
    int getUploadNetMode();
    void setUploadNetMode(int mode);
    void setSaveTrafficMode(boolean saveTraffic);
    boolean isLowBatteryBackUp();
    void setLowBatteryBackUp(boolean lowBattery);
    boolean isStartingOpenCamera();
    void setStartingOpenCamera(boolean preference);
    boolean isSaveLocation();
    void setSaveLocation(boolean preference);
    boolean isTimingCameraOpenVoice();
    void setTimingCameraOpenVoice(boolean preference);
    boolean isFamilyDnd();
    void setFamilyDnd(boolean preference);
    void clearSettings();
    boolean isFirstVisitToSystemGallery();
    boolean isNewUser();
    void setFirstVisitToSystemGallery(boolean firstSys);
    long getUserPreferenceLong(String key);
    void setUserPreferenceLong(String key, long value);
    long getCacheSize();
    void setCacheSize(long everCacheSize);
    void bindMailAndPhone(String account, String serialNumber, String ident_code, String new_password, BindCallback callback);
    void refreshToken(LoadCallback callback);
    void fetchInviteCodeTime(InviteCodeTimeCallback callback);
    void setSafetyQuestions(List<ReqSetQuestionBody.SubmitQuestion> question_list, SetQuestionCallback callback);
    void fetchSafeQuestions(QuestionListCallback callback);
    void fetchQuestionIds(String serialNumber, QuestionIdsCallback callback);
    void checkAccountQuestion(List<ReqSetQuestionBody.SubmitQuestion> question_id_list, String oper_id, PasswordCheckCallback callback);
    void checkPassword(String regAccount, String password, PasswordCheckCallback callback);
    void exchangeAwardCode(String invite_code, BindCallback callback);
    /** Sets the account's storage limit in bytes (0: no limit). */
    void setTotalStorage(long totalStorage, BindCallback callback);
    /** The storage products on sale (a list of SpaceBean); nothing is bought here. */
    void getSpaceProducts(ServiceCallback callback);
    /** The hobbies the user can pick from. */
    void getHobbyList(UserLoadCallback<List<com.garteto.camera.domain.Hobby>> callback);
    /** Saves the ids of the hobbies the user picked with the profile. */
    void setHobbies(List<String> hobbyIds, BindCallback callback);
    List<AwardRecordBean> getAwardHistory();
    void clearCurrentUser(ClearUserCallback callback);
    void concernAwardSpace(String platformName, ConcernSpaceCallback callback);
    void checkPhoneOrMailRegistered(String phone, RegisteredCheckCallback callback);
    boolean isHoldFamily();
    /** The video stream's segment length (seconds) and bit rate (kbit/s); 0 while not set. */
    int[] getM3u8Params();
    void setM3u8Params(int duration, int bitrate);
    void setNewUser(boolean newUser);
    void setGuideCompleted(boolean completed);
    /** The bit rate (bit/s) measured from the last uploaded video. */
    void setVideoBitRate(long bitRate);
    /** Index of the side menu's background picture the user chose, else defaultIndex. */
    int getUserBackground(int defaultIndex);
    void saveUserBackground(int index);
    /** Records how far the user got in the guided first steps ("0" to "2", "99" once done). */
    void updateForcedStep(String step, InviteResultListener listener);

    /** A load that hands back its data, or the error that stopped it. */
    interface UserLoadCallback<T> {
        void onSuccess(T data);

        void onFailure(Throwable throwable);
    }

    /** The app's demo videos as the server lists them. */
    void loadAppDemoVideos(UserLoadCallback<java.util.List<com.garteto.camera.domain.AppDemoVideo>> callback);

    /** Hears the devices the account is signed in on, or that the list could not be had. */
    interface UserDevicesListener {
        void onDevicesLoaded(List<com.garteto.camera.domain.UserDevice> devices);

        void onDevicesFailed();
    }

    void getUserDevices(UserDevicesListener listener);
}
