/*
 * Declares the client's server requests, one void method per request kind: each takes a
 * NetProtocol typed with a request class and a response class from the dto subpackages, plus a
 * CompletionCallback. Because every method returns void and onSuccess takes no argument, the
 * response type is fixed only by the NetProtocol's second type parameter, and the callback reports
 * completion or a Throwable, not content. The methods cover plain albums, media and sync, together
 * albums and nearby people, family, shared and friend albums, photo praise and comments, contacts,
 * cloud storage keys and user accounts.
 */
package com.garteto.camera.service;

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

public interface ProtocolApi {
    /**
     * Uses the album package's ReqModifyAlbum and ResModifyAlbum; the family package's same-named
     * pair, used by modifyFamilyAlbum, therefore has to be written with full package names.
     */
    void modifyAlbum(NetProtocol<ReqModifyAlbum, ResModifyAlbum> modifyAlbumNetProtocol, CompletionCallback callback);

    /**
     * Both types come from the media package, as for the other photo and video calls.
     */
    void favorStackOfPhoto(NetProtocol<ReqFavorStackOfPhoto, ResFavorStackOfPhoto> favorStackNetProtocol, CompletionCallback callback);

    /**
     * Request and response share the CheckRegistPhoneAndMail name and come from the user package.
     */
    void checkRegistPhoneAndMail(NetProtocol<ReqCheckRegistPhoneAndMail, ResCheckRegistPhoneAndMail> checkIdentifyNetProtocol, CompletionCallback callback);

    /**
     * Contact commit; both types come from the friend package, like getFriendByOperId's.
     */
    void commitContact(NetProtocol<ReqCommitContact, ResCommitContact> commitContactNetProtocol, CompletionCallback callback);

    /**
     * The response class is ResGetInvetCodeTime, spelled differently from the request's
     * ReqGetCodeTime, so the second type argument must use that exact name.
     */
    void getCodeTime(NetProtocol<ReqGetCodeTime, ResGetInvetCodeTime> getInvetCodeTimeNetProtocol, CompletionCallback callback);

    /**
     * Question calls from here to checkAcctQuestion all take user-package types.
     */
    void setQuestion(NetProtocol<ReqSetQuestion, ResSetQuestion> setQuestionNetProtocol, CompletionCallback callback);

    /**
     * Request and response both carry the SafeQuestion name.
     */
    void safeQuestion(NetProtocol<ReqSafeQuestion, ResSafeQuestion> safeQuestionNetProtocol, CompletionCallback callback);

    /**
     * The response slot is ResQuestionIds, not a name matching ReqQuestionAnswer.
     */
    void questionAnswer(NetProtocol<ReqQuestionAnswer, ResQuestionIds> questionIdsNetProtocol, CompletionCallback callback);

    /**
     * The response is ResCheckPassword, shorter than the request's ReqCheckUserPassword.
     */
    void checkUserPassword(NetProtocol<ReqCheckUserPassword, ResCheckPassword> checkPasswordNetProtocol, CompletionCallback callback);

    /**
     * Both type arguments begin with Req: ReqCheckAcctQuestion is the request and
     * ReqsCheckAcctQuestion fills the response slot.
     */
    void checkAcctQuestion(NetProtocol<ReqCheckAcctQuestion, ReqsCheckAcctQuestion> acctQuestionNetProtocol, CompletionCallback callback);

    /**
     * Together-album calls from here through deleteMessage take together-package types.
     */
    void getAllTogetherAlbum(NetProtocol<ReqGetAllTogetherAlbum, ResGetAllTogetherAlbum> allTogetherAlbumNetProtocol, CompletionCallback callback);

    /**
     * Request and response both carry the ModifyTogether name.
     */
    void modifyTogether(NetProtocol<ReqModifyTogether, ResModifyTogether> modifyTogetherNetProtocol, CompletionCallback callback);

    /**
     * Exit and disband below are separate calls with separate type pairs.
     */
    void exitTogether(NetProtocol<ReqExitTogether, ResExitTogether> exitTogetherNetProtocol, CompletionCallback callback);

    void disbandTogether(NetProtocol<ReqDisbandTogether, ResDisbandTogether> disbandTogetherNetProtocol, CompletionCallback callback);

    /**
     * Join uses the ReqJoinTogether and ResJoinTogether pair.
     */
    void joinTogether(NetProtocol<ReqJoinTogether, ResJoinTogether> joinTogetherNetProtocol, CompletionCallback callback);

    /**
     * Takes together.ReqDeleteMember, imported by simple name; the share package's same-named
     * class is why deleteShareMember is written fully qualified.
     */
    void deleteTogetherMember(NetProtocol<ReqDeleteMember, ResDeleteMember> deleteMemberNetProtocol, CompletionCallback callback);

    /**
     * Album info pair from the together package.
     */
    void getTogetherAlbumInfo(NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo> togetherAlbumInfoNetProtocol, CompletionCallback callback);

    /**
     * addPhotos and savePhotos below use different type pairs, ReqAddPhotos and ReqSavePhotos.
     */
    void addPhotos(NetProtocol<ReqAddPhotos, ResAddPhotos> addPhotosNetProtocol, CompletionCallback callback);

    void savePhotos(NetProtocol<ReqSavePhotos, ResSavePhotos> savePhotosNetProtocol, CompletionCallback callback);

    /**
     * Invite pair from the together package, distinct from the family and friend invite calls.
     */
    void inviteFriends(NetProtocol<ReqInviteFriends, ResInviteFriends> inviteFriendsNetProtocol, CompletionCallback callback);

    /**
     * Message list pair; deleteMessage below takes its own pair.
     */
    void getMessageList(NetProtocol<ReqGetMessageList, ResGetMessageList> messageListNetProtocol, CompletionCallback callback);

    /**
     * Reply to an invitation; the nearby replies go through processNearbyInvite and
     * processNearbyAsk instead.
     */
    void processInvite(NetProtocol<ReqProcessInvite, ResProcessInvite> processInviteNetProtocol, CompletionCallback callback);

    void deleteMessage(NetProtocol<ReqDeleteMessage, ResDeleteMessage> deleteMessageNetProtocol, CompletionCallback callback);

    /**
     * Nearby calls (people, together, ask, invite and their process calls) also take
     * together-package types.
     */
    void nearbyPeople(NetProtocol<ReqNearbyPeople, ResNearbyPeople> nearbyPeopleNetProtocol, CompletionCallback callback);

    /**
     * Nearby together pair from the together package.
     */
    void nearbyTogether(NetProtocol<ReqNearbyTogether, ResNearbyTogether> nearbyTogetherNetProtocol, CompletionCallback callback);

    /**
     * Ask request; its reply goes through processNearbyAsk further down.
     */
    void nearbyAsk(NetProtocol<ReqNearbyAsk, ResNearbyAsk> nearbyAskNetProtocol, CompletionCallback callback);

    /**
     * Sits among the nearby calls but takes user-package types, like loginUser and logoutUser.
     */
    void registerUser(NetProtocol<ReqRegisterUser, ResRegisterUser> registerUserNetProtocol, CompletionCallback callback);

    /**
     * Nearby invite; processNearbyInvite takes the matching reply pair.
     */
    void nearbyInvite(NetProtocol<ReqNearbyInvite, ResNearbyInvite> nearbyInviteNetProtocol, CompletionCallback callback);

    void processNearbyInvite(NetProtocol<ReqProcessNearbyInvite, ResProcessNearbyInvite> processNearbyInviteNetProtocol, CompletionCallback callback);

    void processNearbyAsk(NetProtocol<ReqProcessNearbyAsk, ResProcessNearbyAsk> processNearbyAskNetProtocol, CompletionCallback callback);

    /**
     * Sync-package pair, as are queryDiverseSyncInfo, initialPhotoStep and initialAlbumPhotoList.
     */
    void checkPhoto(NetProtocol<ReqCheckPhoto, ResCheckPhoto> checkPhotoNetProtocol, CompletionCallback callback);

    /**
     * Photo detail pair from the media package.
     */
    void queryPhotoDetailInfo(NetProtocol<ReqQueryPhotoDetailInfo, ResQueryPhotoDetailInfo> photoDetailInfoNetProtocol, CompletionCallback callback);
    /**
     * Video info pair from the media package.
     */
    void modifyVideoInfo(NetProtocol<ReqModifyVideoInfo, ResModifyVideoInfo> modifyVideoInfoNetProtocol, CompletionCallback callback);

    /**
     * Family-package pair; the classes are named ReqQueryOperFAlbum and ResQueryOperFAlbum, with F
     * standing where the family calls spell out nothing else.
     */
    void queryFamilyOperAlbum(NetProtocol<ReqQueryOperFAlbum, ResQueryOperFAlbum> operFAlbumNetProtocol, CompletionCallback callback);

    /**
     * Family-package pair; initialFriendPhotoStep and initialSharePhotoStep take their own
     * packages' classes.
     */
    void initialFamilyPhotoStep(NetProtocol<ReqInitialFamilyPhotoStep, ResInitialFamilyPhotoStep> initialPhotoStepNetProtocol, CompletionCallback callback);

    /**
     * Despite the together wording, both ReqPhoto2TAlbum and ResPhoto2TAlbum are imported from the
     * family package.
     */
    void photoToTogetherAlbum(NetProtocol<ReqPhoto2TAlbum, ResPhoto2TAlbum> netProtocol, CompletionCallback callback);

    /**
     * Family join, exit, disband and member removal each take their own family-package pair.
     */
    void joinFamilyAlbum(NetProtocol<ReqJoinFamilyAlbum, ResJoinFamilyAlbum> joinFAlbumNetProtocol, CompletionCallback callback);

    void exitFamilyAlbum(NetProtocol<ReqExitFamilyAlbum, ResExitFamilyAlbum> exitFAlbumNetProtocol, CompletionCallback callback);

    void disbandFamilyAlbum(NetProtocol<ReqDisbandFamilyAlbum, ResDisbandFamilyAlbum> disbandFamilyAlbumNetProtocol, CompletionCallback callback);

    void deleteFamilyMember(NetProtocol<ReqDeleteFamilyMember, ResDeleteFamilyMember> deleteFamilyMemberNetProtocol, CompletionCallback callback);

    /**
     * Family-package pair for the diverse info query, separate from the sync package's
     * queryDiverseSyncInfo.
     */
    void queryDiverseFamilyInfo(NetProtocol<ReqQueryDiverseFamilyInfo, ResQueryDiverseFamilyInfo> netProtocol, CompletionCallback callback);

    /**
     * Invite pair named Invite2Album in the family package, where the friend package's is
     * InviteFriend2Album.
     */
    void inviteFamilyToAlbum(NetProtocol<ReqInviteFamily2Album, ResInviteFamily2Album> album2AlbumNetProtocol, CompletionCallback callback);

    /**
     * Family-package creation pair; createShareAlbum and createFriendAlbum take their own
     * packages' classes.
     */
    void createFamilyAlbum(NetProtocol<ReqCreateFamilyAlbum, ResCreateFamilyAlbum> createFamilyAlbumNetProtocol, CompletionCallback callback);

    /**
     * Family watchword creation, paired by name with joinFamilyByWatchWord; shared and friend
     * albums have their own watchword calls.
     */
    void createFamilyWatchWord(NetProtocol<ReqCreateFamilyWatchWord, ResCreateFamilyWatchWord> netProtocol, CompletionCallback callback);

    void joinFamilyByWatchWord(NetProtocol<ReqJoinFamilyByWatchWord, ResJoinFamilyByWatchWord> netProtocol, CompletionCallback callback);

    /**
     * Written with full package names because album.ReqModifyAlbum and album.ResModifyAlbum
     * already hold those simple names through the imports.
     */
    void modifyFamilyAlbum(NetProtocol<com.garteto.camera.domain.dto.family.ReqModifyAlbum, com.garteto.camera.domain.dto.family.ResModifyAlbum> modifyAlbumNetProtocol, CompletionCallback callback);

    /**
     * Family-package copy pair.
     */
    void copyFamilyPhoto(NetProtocol<ReqCopyFamilyPhoto, ResCopyFamilyPhoto> copyFamilyPhotoNetProtocol, CompletionCallback callback);

    /**
     * Login pair from the user package; loginThirdPartyUser takes a separate pair.
     */
    void loginUser(NetProtocol<ReqLoginUser, ResLoginUser> loginUserNetProtocol, CompletionCallback callback);

    void loginThirdPartyUser(NetProtocol<ReqLoginThirdPartyUser, ResLoginThirdPartyUser> loginThrUserNetProtocol, CompletionCallback callback);

    /**
     * Album-package pairs for add, delete and queryAlbumList.
     */
    void addAlbum(NetProtocol<ReqAddAlbum, ResAddAlbum> addAlbumNetProtocol, CompletionCallback callback);

    void deleteAlbum(NetProtocol<ReqDeleteAlbum, ResDeleteAlbum> deleteAlbumNetProtocol, CompletionCallback callback);

    /**
     * Media-package pair; ResUploadMediaBody, from the same package, supplies the FamilyBack
     * entries that FamilyAlbumService.uploadFamilyBackups takes.
     */
    void uploadMedia(NetProtocol<ReqUploadMedia, ResUploadMedia> uploadMediaNetProtocol, CompletionCallback callback);

    /**
     * Media-package pair for moving photos between albums.
     */
    void modifyPhotoToAlbum(NetProtocol<ReqModifyPhotoToAlbum, ResModifyPhotoToAlbum> modifyPhotoToAlbumNetProtocol, CompletionCallback callback);

    /**
     * Media-package pair; the class names keep the Droped spelling.
     */
    void cleanDropedPhoto(NetProtocol<ReqCleanDropedPhoto, ResCleanDropedPhoto> cleanDropedPhotoNetProtocol, CompletionCallback callback);

    /**
     * Sync-package pair for the diverse sync info query.
     */
    void queryDiverseSyncInfo(NetProtocol<ReqQueryDiverseSyncInfo, ResQueryDiverseSyncInfo> setDeviceName, CompletionCallback callback);

    /**
     * Takes the imported sync-package ReqInitialPhotoStep; the share package's same-named class is
     * therefore fully qualified in initialSharePhotoStep.
     */
    void initialPhotoStep(NetProtocol<ReqInitialPhotoStep, ResInitialPhotoStep> reqInitialPhotoStep, CompletionCallback callback);

    /**
     * Sync-package pair for an album's initial photo list.
     */
    void initialAlbumPhotoList(NetProtocol<ReqInitialAlbumPhotoList, ResInitialAlbumPhotoList> reqInitialAlbumPhotoList, CompletionCallback callback);

    /**
     * Album-package pair for the album list.
     */
    void queryAlbumList(NetProtocol<ReqQueryAlbumList, ResQueryAlbumList> reqQueryAlbumList, CompletionCallback callback);

    /**
     * User-package identify pair.
     */
    void getIdentify(NetProtocol<ReqGetIdentify, ResGetIdentify> reqGetIdentify, CompletionCallback callback);

    /**
     * Logout and account deletion each take their own user-package pair.
     */
    void logoutUser(NetProtocol<ReqLogoutUser, ResLogoutUser> logoutUser, CompletionCallback callback);

    void deleteUser(NetProtocol<ReqDeleteUser, ResDeleteUser> deleteUserNetProtocol, CompletionCallback callback);

    /**
     * User-package base info pair; modifyUserInfo below takes its own pair.
     */
    void getUserBaseInfo(NetProtocol<ReqGetUserBaseInfo, ResGetUserBaseInfo> getUserBaseInfoNetProtocol, CompletionCallback callback);

    void modifyUserInfo(NetProtocol<ReqModifyUserInfo, ResModifyUserInfo> reqModifyUserInfo, CompletionCallback callback);

    /**
     * The request class is ReqBindMailAndPhone2User; the method name drops the 2User part.
     */
    void bindMailAndPhone(NetProtocol<ReqBindMailAndPhone2User, ResBindMailAndPhone2User> phone2UserNetProtocol, CompletionCallback callback);

    /**
     * Password change and reset take separate user-package pairs.
     */
    void modifyUserPassword(NetProtocol<ReqModifyUserPassword, ResModifyUserPassword> modifyUserPassword, CompletionCallback callback);

    void resetUserPassword(NetProtocol<ReqResetUserPassword, ResResetUserPassword> reqResetUserPassword, CompletionCallback callback);

    /**
     * Award space, award history and concernForAwardSpace each use their own user-package pairs.
     */
    void getAwardSpace(NetProtocol<ReqGetAwardSpace, ResGetAwardSpace> spaceNetProtocol, CompletionCallback callback);

    /**
     * Friend-package pair, as for commitContact.
     */
    void getFriendByOperId(NetProtocol<ReqGetFriendByOperId, ResGetFriendByOperId> getFriendByOperIdNetProtocol, CompletionCallback callback);

    void getAwardHistory(NetProtocol<ReqGetAwardHistory, ResGetAwardHistory> awardHistoryNetProtocol, CompletionCallback callback);

    void concernForAwardSpace(NetProtocol<ReqConcernForAwardSpace, ResConcernForAwardSpace> concernNetProtocol, CompletionCallback callback);

    /**
     * User-package token refresh pair.
     */
    void refreshToken(NetProtocol<ReqRefreshToken, ResRefreshToken> refreshTokenProtocol, CompletionCallback callback);

    /**
     * The one call whose types come from the cloud package.
     */
    void getCloudStorageKey(NetProtocol<ReqGetCloudStorageKey, ResGetCloudStorageKey> getCloudStorageKeyNetProtocol, CompletionCallback callback);

    // Shared albums: the same calls as the family album ones, on the share addresses.

    void createShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqCreateShareAlbum, com.garteto.camera.domain.dto.share.ResCreateShareAlbum> protocol, CompletionCallback callback);

    /**
     * Shared-album types are written fully qualified throughout, none of them being imported.
     */
    void queryOperShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqQueryOperShareAlbum, com.garteto.camera.domain.dto.share.ResQueryOperShareAlbum> protocol, CompletionCallback callback);

    /**
     * Invite pair named Invite2ShareAlbum in the share package.
     */
    void inviteToShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqInvite2ShareAlbum, com.garteto.camera.domain.dto.share.ResInvite2ShareAlbum> protocol, CompletionCallback callback);

    /**
     * Share-package watchword classes are ReqCreateWatchWord and ResCreateWatchWord, without a
     * Share in their names.
     */
    void createShareWatchWord(NetProtocol<com.garteto.camera.domain.dto.share.ReqCreateWatchWord, com.garteto.camera.domain.dto.share.ResCreateWatchWord> protocol, CompletionCallback callback);

    /**
     * Join pair named ReqJoinByWatchWord and ResJoinByWatchWord in the share package.
     */
    void joinShareByWatchWord(NetProtocol<com.garteto.camera.domain.dto.share.ReqJoinByWatchWord, com.garteto.camera.domain.dto.share.ResJoinByWatchWord> protocol, CompletionCallback callback);

    /**
     * Exit and disband take separate share-package pairs.
     */
    void exitShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqExitShareAlbum, com.garteto.camera.domain.dto.share.ResExitShareAlbum> protocol, CompletionCallback callback);

    void disbandShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqDisbandShareAlbum, com.garteto.camera.domain.dto.share.ResDisbandShareAlbum> protocol, CompletionCallback callback);

    /**
     * Fully qualified also because together.ReqDeleteMember and together.ResDeleteMember are
     * imported under the same simple names.
     */
    void deleteShareMember(NetProtocol<com.garteto.camera.domain.dto.share.ReqDeleteMember, com.garteto.camera.domain.dto.share.ResDeleteMember> protocol, CompletionCallback callback);

    /**
     * Shared album changes come as three calls: album details, mode and member rights, each with
     * its own pair.
     */
    void modifyShareAlbum(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyShareAlbum, com.garteto.camera.domain.dto.share.ResModifyShareAlbum> protocol, CompletionCallback callback);

    void modifyShareAlbumMode(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyAlbumMode, com.garteto.camera.domain.dto.share.ResModifyAlbumMode> protocol, CompletionCallback callback);

    void modifyShareOperRights(NetProtocol<com.garteto.camera.domain.dto.share.ReqModifyOperRights, com.garteto.camera.domain.dto.share.ResModifyOperRights> protocol, CompletionCallback callback);

    // Friend albums: the same calls as the family album ones, on the friend addresses.

    void queryOperFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqQueryOperFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResQueryOperFriendAlbum> protocol, CompletionCallback callback);

    /**
     * Friend-album types from the friendalbum package, fully qualified throughout.
     */
    void inviteFriend2Album(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqInviteFriend2Album, com.garteto.camera.domain.dto.friendalbum.ResInviteFriend2Album> protocol, CompletionCallback callback);

    /**
     * Friend watchword creation; no friend-album join by watchword is declared among these calls.
     */
    void createFriendWatchWord(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendWatchWord, com.garteto.camera.domain.dto.friendalbum.ResCreateFriendWatchWord> protocol, CompletionCallback callback);

    /**
     * Friend exit, disband and member removal each take their own friendalbum pair.
     */
    void exitFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqExitFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResExitFriendAlbum> protocol, CompletionCallback callback);

    void disbandFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqDisbandFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResDisbandFriendAlbum> protocol, CompletionCallback callback);

    void deleteFriendMember(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqDeleteFriendMember, com.garteto.camera.domain.dto.friendalbum.ResDeleteFriendMember> protocol, CompletionCallback callback);

    /**
     * Friendalbum-package pair, distinct from the family and share modify calls.
     */
    void modifyFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqModifyFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResModifyFriendAlbum> protocol, CompletionCallback callback);

    /**
     * The one call whose types come from the social package.
     */
    void dealAlbumAsk(NetProtocol<com.garteto.camera.domain.dto.social.ReqDealAlbumAsk, com.garteto.camera.domain.dto.social.ResDealAlbumAsk> protocol, CompletionCallback callback);

    // Photos of shared albums: copied in from the library or removed (modify_tag 1 or 2), praised
    // and commented.
    void sharePhotos(NetProtocol<com.garteto.camera.domain.dto.share.ReqPhoto2ShareAlbum, com.garteto.camera.domain.dto.share.ResPhoto2ShareAlbum> protocol, CompletionCallback callback);

    /**
     * Praise and comment take common-package types, not share ones.
     */
    void praisePhoto(NetProtocol<com.garteto.camera.domain.dto.common.ReqPraisePhoto, com.garteto.camera.domain.dto.common.ResPraisePhoto> protocol, CompletionCallback callback);

    void commentPhoto(NetProtocol<com.garteto.camera.domain.dto.common.ReqCommentPhoto, com.garteto.camera.domain.dto.common.ResCommentPhoto> protocol, CompletionCallback callback);

    /**
     * Friend-album creation pair from the friendalbum package.
     */
    void createFriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResCreateFriendAlbum> protocol, CompletionCallback callback);

    /**
     * Friend-album photo pair; the share counterpart is sharePhotos.
     */
    void photo2FriendAlbum(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqPhoto2FriendAlbum, com.garteto.camera.domain.dto.friendalbum.ResPhoto2FriendAlbum> protocol, CompletionCallback callback);

    /**
     * Friendalbum-package counterpart to initialFamilyPhotoStep and initialSharePhotoStep.
     */
    void initialFriendPhotoStep(NetProtocol<com.garteto.camera.domain.dto.friendalbum.ReqInitialFriendPhotoStep, com.garteto.camera.domain.dto.friendalbum.ResInitialFriendPhotoStep> protocol, CompletionCallback callback);

    /** A shared album's photos with their praises and comments, a page below flow_id. */
    void initialSharePhotoStep(NetProtocol<com.garteto.camera.domain.dto.share.ReqInitialPhotoStep, com.garteto.camera.domain.dto.share.ResInitialPhotoStep> protocol, CompletionCallback callback);

    /**
     * User-package pair, fully qualified like the other late user calls.
     */
    void getAppDemoVideoURL(NetProtocol<com.garteto.camera.domain.dto.user.ReqAppDemoVideoURL, com.garteto.camera.domain.dto.user.ResAppDemoVideoURL> protocol, CompletionCallback callback);

    /** The devices the account is signed in on. */
    void queryDeviceList(NetProtocol<com.garteto.camera.domain.dto.user.ReqQueryDeviceList, com.garteto.camera.domain.dto.user.ResQueryDeviceList> protocol, CompletionCallback callback);

    /**
     * Hobby list and product list take their own user-package pairs.
     */
    void getHobbyList(NetProtocol<com.garteto.camera.domain.dto.user.ReqGetHobbyList, com.garteto.camera.domain.dto.user.ResGetHobbyList> protocol, CompletionCallback callback);

    void getAllProducts(NetProtocol<com.garteto.camera.domain.dto.user.ReqGetAllProducts, com.garteto.camera.domain.dto.user.ResGetAllProducts> protocol, CompletionCallback callback);

    /**
     * The one call whose response slot is ResEmpty from the base dto package rather than a
     * request-specific class.
     */
    void modifyOperStorage(NetProtocol<com.garteto.camera.domain.dto.user.ReqModifyOperStorage, com.garteto.camera.domain.dto.ResEmpty> protocol, CompletionCallback callback);
}
