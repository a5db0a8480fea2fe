/*
 * Turns each shared-album operation into one network call and routes its outcome back to the
 * caller. Every operation creates its response DTO itself and gives that same instance both to the
 * NetProtocol and to the completion callback. The callback can therefore read the server's answer
 * only after the call has finished. Some callbacks read the response eagerly in onSuccess. Others
 * keep it and let their posted success task read it when it runs. The list operations also use the
 * contact store from getFriendService to attach phone numbers before anything is posted. The
 * protocol API and contact store are looked up by name and cached on first use, not at creation.
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqAddAlbum;
import com.garteto.camera.domain.dto.album.ResAddAlbum;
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
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client-side implementation of TogetherService. Every operation builds a request DTO and an empty
 * response DTO, wraps both in a NetProtocol and hands it to ProtocolApi with its own
 * CompletionCallback. Results reach the caller's ServiceCallback only through tasks posted to
 * SysaLinManager.
 */
public class TogetherAlbumServiceImpl extends BaseService implements TogetherService {

    /**
     * Both collaborators are looked up lazily through SysaLinManager rather than passed in. Use the
     * getters, not the fields, which stay null until first use.
     */
    private ProtocolApi cameraCloudService;
    /**
     * Read by the album-list, member, photo and message callbacks, through getFriendService, to
     * map user ids to phone numbers.
     */
    private ContactChatStore friendService;

    /**
     * Construction only forwards to the base service. The started flag is set later in onCreate,
     * and no collaborator is fetched here.
     */
    public TogetherAlbumServiceImpl(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Marks the service started right after base creation. No lookups happen here, so the
        // first request is the first to fetch the protocol API.
        setStarted(true);
    }

    /**
     * Looks the protocol API up by name on first use and caches it. If the lookup yields null, the
     * field stays null and the next call looks it up again.
     */
    private ProtocolApi getCameraCloudService() {
        if(cameraCloudService == null) {
            cameraCloudService = (ProtocolApi) SysaLinManager.getInstance()
                    .getService("CAMERA_CLOUD_SERVICE");
        }
        return cameraCloudService;
    }

    /**
     * Package-private so the enrichment callbacks in this package can reach the contact store. It
     * uses the same lazy lookup, retried while the cached value is null.
     */
    final ContactChatStore getFriendService() {
        if(friendService == null) {
            friendService = (ContactChatStore) SysaLinManager.getInstance()
                    .getService("FRIEND_SERVICE");
        }
        return friendService;
    }

    /**
     * Looks the sync service up by name on every call, without caching it, and casts it to
     * MediaSyncManager before starting it.
     */
    @Override
    public void startSyncAlbumService(String albumId) {
        // The album's new photos go up with the rest of the backup queue.
        ((com.garteto.camera.service.MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).startSync();
    }

    /**
     * The request carries no fields. AlbumListCallback reads the album list from the shared
     * response and fills in creator phone numbers before the caller sees it.
     */
    @Override
    public void listTogetherAlbums(ServiceCallback<List<TogetherAlbum>> callback) {

        ReqGetAllTogetherAlbum request = new ReqGetAllTogetherAlbum();
        ResGetAllTogetherAlbum response = new ResGetAllTogetherAlbum();

        NetProtocol<ReqGetAllTogetherAlbum, ResGetAllTogetherAlbum> net =
                new NetProtocol<ReqGetAllTogetherAlbum, ResGetAllTogetherAlbum>(request, response);

        getCameraCloudService().getAllTogetherAlbum(net, new AlbumListCallback(this, response, callback));
    }

    /**
     * Builds the album locally first, with a random UUID as its local id, and only then fills the
     * request from that object. The server id is attached later by AddAlbumCallback, which also
     * hands the caller this same instance.
     */
    @Override
    public void createAlbum(String title, String summary, int albumType, ServiceCallback<TogetherAlbum> callback) {
        TogetherAlbum album = new TogetherAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setTitle(title);
        album.setDescription(summary);
        album.setType(albumType);
        // Times are whole seconds, for example 1234567 ms divided by 1000 gives 1234. The clock is
        // read twice, so the update and create times differ by one when a second boundary falls
        // between the two reads.
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        album.setCreateTime(System.currentTimeMillis() / 1000);

        ReqAddAlbum request = new ReqAddAlbum();
        ResAddAlbum response = new ResAddAlbum();

        request.setAlbum_name(album.getTitle());
        request.setAlbum_desc(album.getDescription());
        // Type and update time travel as decimal strings, for example type 3 becomes "3" and
        // update time 1234 becomes "1234".
        request.setAlbum_type(String.valueOf(album.getType()));
        request.setLast_update_time(String.valueOf(album.getLastUpdateTime()));
        // Empty photo and share lists are sent rather than null, so the request never carries
        // missing lists.
        request.setPhoto_list(new ArrayList<>());
        request.setShare_opers(new ArrayList<>());

        NetProtocol<ReqAddAlbum, ResAddAlbum> net =
                new NetProtocol<ReqAddAlbum, ResAddAlbum>(request, response);

        // The callback receives the local album as well as the response, so the remote id can be
        // copied onto it before the caller is told.
        getCameraCloudService().addAlbum(net, new AddAlbumCallback(this, album, response, callback));
    }

    /**
     * The album id goes into both the request and the callback, so the caller gets it back on
     * success and on failure alike.
     */
    @Override
    public void disbandTogether(String albumId, ServiceCallback<String> callback) {
        ReqDisbandTogether request = new ReqDisbandTogether();
        request.setAlbum_id(albumId);
        ResDisbandTogether response = new ResDisbandTogether();

        NetProtocol<ReqDisbandTogether, ResDisbandTogether> net =
                new NetProtocol<ReqDisbandTogether, ResDisbandTogether>(request, response);

        getCameraCloudService().disbandTogether(net, new DisbandTogetherCallback(this, callback, albumId));
    }

    /**
     * On success the caller gets togetherId back. On failure it gets a localized message string
     * chosen by JoinTogetherCallback instead.
     */
    @Override
    public void joinTogether(String togetherId, ServiceCallback<String> callback) {
        ReqJoinTogether request = new ReqJoinTogether();
        request.setAlbum_id(togetherId);
        ResJoinTogether response = new ResJoinTogether();

        NetProtocol<ReqJoinTogether, ResJoinTogether> net =
                new NetProtocol<ReqJoinTogether, ResJoinTogether>(request, response);

        getCameraCloudService().joinTogether(net, new JoinTogetherCallback(this, callback, togetherId));
    }

    /**
     * Sends the same album-info request as getTogetherAlbumMembers, and each call makes its own
     * round trip. Only the callback differs: this one takes the photo list and sets phone numbers
     * and sort strings.
     */
    @Override
    public void getTogetherAlbumPhotos(String togetherId, ServiceCallback<List<TogetherPhoto>> callback) {
        ReqGetTogetherAlbumInfo request = new ReqGetTogetherAlbumInfo();
        request.setAlbum_id(togetherId);
        ResGetTogetherAlbumInfo response = new ResGetTogetherAlbumInfo();

        NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo> net =
                new NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo>(request, response);

        getCameraCloudService().getTogetherAlbumInfo(net, new AlbumPhotosCallback(this, response, callback));
    }

    /**
     * Sends the same album-info request as getTogetherAlbumPhotos. Only the callback differs: this
     * one takes the member list and fills in each member's phone number.
     */
    @Override
    public void getTogetherAlbumMembers(String togetherId, ServiceCallback<List<TogetherMember>> callback) {
        ReqGetTogetherAlbumInfo request = new ReqGetTogetherAlbumInfo();
        request.setAlbum_id(togetherId);
        ResGetTogetherAlbumInfo response = new ResGetTogetherAlbumInfo();

        NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo> net =
                new NetProtocol<ReqGetTogetherAlbumInfo, ResGetTogetherAlbumInfo>(request, response);

        getCameraCloudService().getTogetherAlbumInfo(net, new AlbumMembersCallback(this, response, callback));
    }

    /**
     * The caller receives whatever photo list the response reports as added, not the ids that were
     * sent.
     */
    @Override
    public void addPhotos(String togetherId, List<String> photosId, ServiceCallback<List<TogetherPhoto>> callback) {
        ReqAddPhotos request = new ReqAddPhotos();
        request.setAlbumId(togetherId);
        request.setModifyTag(1);	//0x01 add; 0x02 delete
        request.setPhotosId(photosId);
        ResAddPhotos response = new ResAddPhotos();

        NetProtocol<ReqAddPhotos, ResAddPhotos> net =
                new NetProtocol<ReqAddPhotos, ResAddPhotos>(request, response);

        // Adding and removing both go through addPhotos, and the modify tag selects the
        // operation.
        getCameraCloudService().addPhotos(net, new AddPhotosCallback(this, response, callback));
    }

    /**
     * opType is sent unchanged as the deal type, and both album ids go out as given. The caller
     * receives the photo-id list read from the response.
     */
    @Override
    public void savePhotos(String srcTogetherId, String destTogetherId, int opType, List<String> photos, ServiceCallback<List<String>> callback) {
        ReqSavePhotos request = new ReqSavePhotos();
        request.setAlbumId(srcTogetherId);
        request.setDestAlbumId(destTogetherId);
        request.setDealType(opType);
        request.setPhotos(photos);
        ResSavePhotos response = new ResSavePhotos();

        NetProtocol<ReqSavePhotos, ResSavePhotos> net =
                new NetProtocol<ReqSavePhotos, ResSavePhotos>(request, response);

        getCameraCloudService().savePhotos(net, new SavePhotosCallback(this, response, callback));
    }

    /**
     * Shares the request and response types and the protocol call with addPhotos, and only the
     * modify tag differs. RemovePhotosCallback returns the response's photo list to the caller.
     */
    @Override
    public void removePhotos(String togetherId, List<String> picturesId, ServiceCallback<List<TogetherPhoto>> callback) {
        ReqAddPhotos request = new ReqAddPhotos();
        request.setAlbumId(togetherId);
        // Tag 2 selects delete on the same addPhotos call that adding uses with tag 1.
        request.setModifyTag(2);
        request.setPhotosId(picturesId);
        ResAddPhotos response = new ResAddPhotos();

        NetProtocol<ReqAddPhotos, ResAddPhotos> net =
                new NetProtocol<ReqAddPhotos, ResAddPhotos>(request, response);

        getCameraCloudService().addPhotos(net, new RemovePhotosCallback(this, response, callback));
    }

    /**
     * The callback keeps togetherId, but hands it back only on success, while failure reports
     * null.
     */
    @Override
    public void exitTogether(String togetherId, ServiceCallback<String> callback) {
        ReqExitTogether request = new ReqExitTogether();
        request.setAlbumId(togetherId);
        ResExitTogether response = new ResExitTogether();

        NetProtocol<ReqExitTogether, ResExitTogether> net =
                new NetProtocol<ReqExitTogether, ResExitTogether>(request, response);

        getCameraCloudService().exitTogether(net, new ExitTogetherCallback(this, callback, togetherId));
    }

    /**
     * The caller receives the friend-id list from the response, not friendsId as passed in.
     */
    @Override
    public void inviteFriends(String togetherId, List<String> friendsId, ServiceCallback<List<String>> callback) {
        ReqInviteFriends request = new ReqInviteFriends();
        request.setAlbumId(togetherId);
        request.setFriendsId(friendsId);
        ResInviteFriends response = new ResInviteFriends();

        NetProtocol<ReqInviteFriends, ResInviteFriends> net =
                new NetProtocol<ReqInviteFriends, ResInviteFriends>(request, response);

        getCameraCloudService().inviteFriends(net, new InviteFriendsCallback(this, response, callback));
    }

    /**
     * The request carries no fields. MessageListCallback fills in each proposer's phone number
     * before the list reaches the caller.
     */
    @Override
    public void getMessageList(ServiceCallback<List<TogetherMessage>> callback) {

        ReqGetMessageList request = new ReqGetMessageList();
        ResGetMessageList response = new ResGetMessageList();

        NetProtocol<ReqGetMessageList, ResGetMessageList> net =
                new NetProtocol<ReqGetMessageList, ResGetMessageList>(request, response);

        getCameraCloudService().getMessageList(net, new MessageListCallback(this, response, callback));
    }

    /**
     * The process value is sent unchanged as the ask state, and content goes out as the response
     * text. The outcome is reduced to true or false, with no response data.
     */
    @Override
    public void processInvite(String togetherId, String content, String proposerId, int process, ServiceCallback<Boolean> callback) {
        ReqProcessInvite request = new ReqProcessInvite();
        request.setAlbumId(togetherId);
        request.setResponseContent(content);
        request.setProposerId(proposerId);
        request.setAskState(process);
        ResProcessInvite response = new ResProcessInvite();

        NetProtocol<ReqProcessInvite, ResProcessInvite> net =
                new NetProtocol<ReqProcessInvite, ResProcessInvite>(request, response);

        getCameraCloudService().processInvite(net, new ProcessInviteCallback(this, callback));
    }

    /**
     * Sends every field on each call, including the cover image URL, with albumType as the album
     * type. The caller only learns true or false.
     */
    @Override
    public void modifyTogether(String togetherId, String title, String summary, int albumType, String imageUrl, ServiceCallback<Boolean> callback) {
        ReqModifyTogether request = new ReqModifyTogether();
        request.setAlbumId(togetherId);
        request.setAlbumName(title);
        request.setAlbumDesc(summary);
        request.setTogetherType(albumType);
        request.setCoverPhoto(imageUrl);
        ResModifyTogether response = new ResModifyTogether();

        NetProtocol<ReqModifyTogether, ResModifyTogether> net =
                new NetProtocol<ReqModifyTogether, ResModifyTogether>(request, response);

        getCameraCloudService().modifyTogether(net, new ModifyTogetherCallback(this, callback));
    }

    /**
     * userId is sent as the member id for togetherId. The caller receives true on success and
     * false on failure, with no response data.
     */
    @Override
    public void deleteMember(String togetherId, String userId, ServiceCallback<Boolean> callback) {
        ReqDeleteMember request = new ReqDeleteMember();
        request.setAlbumId(togetherId);
        request.setMemberId(userId);
        ResDeleteMember response = new ResDeleteMember();

        NetProtocol<ReqDeleteMember, ResDeleteMember> net =
                new NetProtocol<ReqDeleteMember, ResDeleteMember>(request, response);

        getCameraCloudService().deleteTogetherMember(net, new DeleteMemberCallback(this, callback));
    }

    /**
     * All ids are sent in one request as the flow id list, so one true or false covers the whole
     * batch.
     */
    @Override
    public void deleteMessage(List<String> messageId, ServiceCallback<Boolean> callback) {
        ReqDeleteMessage request = new ReqDeleteMessage();
        request.setFlowId(messageId);
        ResDeleteMessage response = new ResDeleteMessage();

        NetProtocol<ReqDeleteMessage, ResDeleteMessage> net =
                new NetProtocol<ReqDeleteMessage, ResDeleteMessage>(request, response);

        getCameraCloudService().deleteMessage(net, new DeleteMessageCallback(this, callback));
    }

    /**
     * Sends the album details together with the device position. NearbyPeopleCallback keeps the
     * response, and its success task reads the nearby-people list from it.
     */
    @Override
    public void nearbyPeople(String albumId, String albumName, String summary, String imageLink,
                             double longitude, double latitude, double altitude,
                             ServiceCallback<List<NearbyPeople>> callback) {
        ReqNearbyPeople request = new ReqNearbyPeople();
        request.setAlbumId(albumId);
        request.setAlbumName(albumName);
        request.setAlbumDesc(summary);
        request.setCoverPhoto(imageLink);
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        request.setAltitude(altitude);

        ResNearbyPeople response = new ResNearbyPeople();

        NetProtocol<ReqNearbyPeople, ResNearbyPeople> net =
                new NetProtocol<ReqNearbyPeople, ResNearbyPeople>(request, response);

        getCameraCloudService().nearbyPeople(net, new NearbyPeopleCallback(this, callback, response));
    }

    /**
     * Sends the user's name, icon and position. NearbyTogetherCallback keeps the response, and its
     * success task reads the nearby-album list from it.
     */
    @Override
    public void nearbyTogether(String userName, String userIcon,
                               double longitude, double latitude, double altitude,
                               ServiceCallback<List<NearbyTogether>> callback) {
        ReqNearbyTogether request = new ReqNearbyTogether();
        request.setUserName(userName);
        request.setUserIcon(userIcon);
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        request.setAltitude(altitude);

        ResNearbyTogether response = new ResNearbyTogether();

        NetProtocol<ReqNearbyTogether, ResNearbyTogether> net =
                new NetProtocol<ReqNearbyTogether, ResNearbyTogether>(request, response);

        getCameraCloudService().nearbyTogether(net, new NearbyTogetherCallback(this, callback, response));
    }

    /**
     * On success the caller receives the flow id read from the response. On failure it receives
     * null.
     */
    @Override
    public void nearbyAsk(String albumId, ServiceCallback<String> callback) {
        ReqNearbyAsk request = new ReqNearbyAsk();
        request.setAlbumId(albumId);

        ResNearbyAsk response = new ResNearbyAsk();

        NetProtocol<ReqNearbyAsk, ResNearbyAsk> net =
                new NetProtocol<ReqNearbyAsk, ResNearbyAsk>(request, response);

        getCameraCloudService().nearbyAsk(net, new NearbyAskCallback(this, callback, response));
    }

    /**
     * proposerId is sent as the user id. On success the caller receives the flow id from the
     * response, and on failure null.
     */
    @Override
    public void nearbyInvite(String togetherId, String proposerId, ServiceCallback<String> callback) {
        ReqNearbyInvite request = new ReqNearbyInvite();
        request.setAlbumId(togetherId);
        request.setUserId(proposerId);

        ResNearbyInvite response = new ResNearbyInvite();

        NetProtocol<ReqNearbyInvite, ResNearbyInvite> net =
                new NetProtocol<ReqNearbyInvite, ResNearbyInvite>(request, response);

        getCameraCloudService().nearbyInvite(net, new NearbyInviteCallback(this, callback, response));
    }

    /**
     * The message id is sent as the flow id and process as the ask state. On success the caller
     * receives the album read from the response's invite-album getter.
     */
    @Override
    public void processNearbyInvite(String messageId, int process, ServiceCallback<Album> callback) {
        ReqProcessNearbyInvite request = new ReqProcessNearbyInvite();
        request.setFlowId(messageId);
        request.setAskState(process);

        ResProcessNearbyInvite response = new ResProcessNearbyInvite();

        NetProtocol<ReqProcessNearbyInvite, ResProcessNearbyInvite> net =
                new NetProtocol<ReqProcessNearbyInvite, ResProcessNearbyInvite>(request, response);

        getCameraCloudService().processNearbyInvite(net, new ProcessNearbyInviteCallback(this, callback, response));
    }

    /**
     * answer is sent as the ask state. The callback never reads the response, so the caller gets
     * null on both success and failure, matching the Void result type.
     */
    @Override
    public void processNearbyAsk(String messageId, int answer, ServiceCallback<Void> callback) {
        ReqProcessNearbyAsk request = new ReqProcessNearbyAsk();
        request.setFlowId(messageId);
        request.setAskState(answer);

        ResProcessNearbyAsk response = new ResProcessNearbyAsk();

        NetProtocol<ReqProcessNearbyAsk, ResProcessNearbyAsk> net =
                new NetProtocol<ReqProcessNearbyAsk, ResProcessNearbyAsk>(request, response);

        getCameraCloudService().processNearbyAsk(net, new ProcessNearbyAskCallback(this, callback));
    }
}
