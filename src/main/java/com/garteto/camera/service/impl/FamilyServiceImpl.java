/*
 * Keeps a per-user local database of family albums, members and media in step with a cloud
 * family-album service. selectFamilyAlbum binds the DAOs to a database, looks up the user,
 * preference and cloud services, and creates two single-thread executors, and most other calls
 * depend on it having run. Local edits are usually written first with status NOT_SYNC, and the
 * caller is notified through runnables posted via SysaLinManager. The matching cloud request is
 * then sent with a task object that receives the response. Sync passes are guarded by the syncing
 * flag and queued on the work executor, and syncDiverseFamilyInfo uploads every unsynced album
 * with its photo and member changes.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.component.InviteContact;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dao.FamilyAlbumDao;
import com.garteto.camera.domain.dao.FamilyMediaDao;
import com.garteto.camera.domain.dao.FamilyMemberDao;
import com.garteto.camera.domain.dao.FamilySearchHistoryDao;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.family.ReqCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ReqCopyFamilyPhotoBody.Photo;
import com.garteto.camera.domain.dto.family.ReqCreateFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqCreateFamilyWatchWord;
import com.garteto.camera.domain.dto.family.ReqDeleteFamilyMember;
import com.garteto.camera.domain.dto.family.ReqDisbandFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqExitFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqInitialFamilyPhotoStep;
import com.garteto.camera.domain.dto.family.ReqInviteFamily2Album;
import com.garteto.camera.domain.dto.family.ReqInviteFamily2AlbumBody.InviteContacts;
import com.garteto.camera.domain.dto.family.ReqInviteFamily2AlbumBody.InviteOpers;
import com.garteto.camera.domain.dto.family.ReqJoinFamilyAlbum;
import com.garteto.camera.domain.dto.family.ReqJoinFamilyByWatchWord;
import com.garteto.camera.domain.dto.family.ReqModifyAlbum;
import com.garteto.camera.domain.dto.family.ReqPhoto2TAlbum;
import com.garteto.camera.domain.dto.family.ReqPhoto2TAlbumBody.TPhoto;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfoBody.AliasInfo;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfoBody.SyncAlbum;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfoBody.SyncMember;
import com.garteto.camera.domain.dto.family.ReqQueryDiverseFamilyInfoBody.SyncPhoto;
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
import com.garteto.camera.domain.dto.family.ResModifyAlbum;
import com.garteto.camera.domain.dto.family.ResPhoto2TAlbum;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ResQueryOperFAlbum;
import com.garteto.camera.domain.dto.media.ReqQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.media.ReqQueryPhotoDetailInfoBody;
import com.garteto.camera.domain.dto.media.ResQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody.FamilyBack;
import com.garteto.camera.im.ImManager;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.FamilyAlbumListener;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.garteto.camera.util.BroadcastHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Each helper task and runnable is built with this instance, so the package-visible fields and
 * methods here are within its reach.
 */
public class FamilyServiceImpl extends BaseService implements FamilyAlbumService {


    /**
     * Logger named "FamilyService", used by every method here for store and sync messages.
     */
    static final Logger LOG = Logger.getLogger("FamilyService");
    /**
     * The three DAOs stay null until selectFamilyAlbum binds them, and each later selection
     * replaces all three together so they always share one database helper.
     */
    FamilyMediaDao mediaDao;
    FamilyAlbumDao albumDao;
    FamilyMemberDao memberDao;
    /**
     * Current database helper; selectFamilyAlbum compares its name to skip rebinding when the same
     * database is chosen again.
     */
    private FamilyDbHelper dbHelper;
    /**
     * Single-thread pool used only by runInitialLoad, kept apart from workExecutor so the initial
     * load is not queued behind a sync pass.
     */
    public ExecutorService queryExecutor;
    /**
     * Single-thread pool for sync passes and change-listener tasks, which therefore run one at a
     * time in submission order; also returned by getExecutor.
     */
    public ExecutorService workExecutor;
    /**
     * Held in a field so the receiver registered in onCreate stays referenced by this service.
     */
    private SyncActionReceiver familySyncReceiver;
    private ProtocolApi cloudService;
    /**
     * Plain ArrayList: the same listener can be added twice, remove drops only the first equal
     * entry, and nothing here synchronizes access.
     */
    List<FamilyAlbumListener> familyListeners;
    UserService userService;
    PreferenceStore preferences;
    /**
     * Set to true by startSync; while it is true, disconnect and onPushSmsSync start no new pass.
     */
    AtomicBoolean syncing;
    /**
     * Receives the reloaded rows from removeMedia with state 0 and from moveMediaList with state
     * -1.
     */
    TransferCallback<List<FamilyMedia>> mediaListener;
    List<TransferListener<List<FamilyMedia>>> mediaListeners;
    private TransferCallback<Media> mediaObserver;
    /**
     * Set to true by registerChangeListener and back to false by refreshAll.
     */
    AtomicBoolean pendingSync = new AtomicBoolean(false);
    /**
     * Set by onPushSmsSync when a push arrives during a pass, recording that one more pass is
     * wanted.
     */
    AtomicBoolean syncPendingAgain = new AtomicBoolean(false);

    /**
     * Only listener objects, lists and the syncing flag are built here. DAOs, services and
     * executors stay null until selectFamilyAlbum runs, so that call must come before any sync,
     * query or cloud request.
     */
    public FamilyServiceImpl(Application app, ServiceConfig serviceConfig) {
        super(app, serviceConfig);
        mediaListener = new FamilyMediaListener(this);
        mediaObserver = new MediaListener(this);
        mediaListeners = new ArrayList<>();
        familyListeners = new ArrayList<>();
        syncing = new AtomicBoolean(false);
    }

    /**
     * Registers the family sync broadcast receiver before the service is marked started.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.registerFamilySyncReceiver();
        setStarted(true);

    }

    /**
     * Passing the name of the database already bound returns at once, keeping the DAOs and
     * executors. Any other name builds a new helper with fresh DAOs, looks up the three services
     * again and replaces both executors.
     */
    @Override
    public void selectFamilyAlbum(String dbName) {
        if (dbHelper != null) {
            if (dbHelper.getDatabaseName().equals(dbName)) {
                return;
            }

            // The previous helper stays open: a sync of the earlier user may still be inside a
            // transaction on it, and closing it then leaves that user's file locked for good.
        }

        dbHelper = new FamilyDbHelper(this.getApplication(), dbName);

        memberDao = new FamilyMemberDao(dbHelper);
        mediaDao = new FamilyMediaDao(dbHelper);
        albumDao = new FamilyAlbumDao(dbHelper);
        userService = (UserService) SysaLinManager.getInstance()
                .getService("CAMERA_USER_SERVICE");
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService(
                "PREFERENCE_SERVICE");
        cloudService = (ProtocolApi) SysaLinManager
                .getInstance()
                .getService("CAMERA_CLOUD_SERVICE");
        // shutdown lets tasks already queued on the old pools finish but accepts no new ones;
        // later tasks go to the fresh pools created below.
        if (workExecutor != null) {
            workExecutor.shutdown();
        }
        if (queryExecutor != null) {
            queryExecutor.shutdown();
        }
        workExecutor = Executors.newFixedThreadPool(1);
        queryExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Clears pendingSync, then goes through disconnect, which starts a pass only when none is
     * running and a user is logged in.
     */
    @Override
    public void refreshAll() {
        pendingSync.set(false);
        this.disconnect();
    }

    /**
     * Marks pendingSync and queues ListenerTask on the work executor; with a single thread, it
     * runs only after any sync pass queued before it.
     */
    @Override
    public void registerChangeListener(CompletionListener l) {
        pendingSync.set(true);
        workExecutor.execute(new ListenerTask(this, l));
    }

    /**
     * Starts a sync pass when none is running and a user is logged in. Otherwise the request is
     * only logged and dropped, unlike onPushSmsSync, which records it in syncPendingAgain.
     */
    @Override
    public void disconnect() {
        if (!syncing.get() && userService.getCurrentUser() != null) {
            LOG.debug(" accordRequestSyncFamily start sync");

            this.startSync();
        } else {
            LOG.debug("syncing ,latter again");
        }
    }

    private void startSync() {
        // The flag is set before queuing, so a trigger arriving before SyncRunnable starts already
        // sees a pass in progress.
        syncing.set(true);
        workExecutor.execute(new SyncRunnable(this));
    }

    /**
     * 收到推送短信时同步；正在同步时记下，同步完成后再同步一次
     */
    final void onPushSmsSync() {
        if (!syncing.get() && userService.getCurrentUser() != null) {
            LOG.debug(" pushSmsSyncFamily start sync");

            this.startSync();
        } else {
            LOG.debug("syncing ,will syn completed again!");
            syncPendingAgain.set(true);
        }
    }

    /**
     * The ids are looked up again in the user data store, so only media found there are wrapped.
     * Each is tagged with album and the current user's oper id, and marked not deleted and
     * NOT_SYNC. The rows insertNotExit returns are reloaded by id and then sent with modify tag
     * "1". A store error posts ListErrorRunnable with the wrapped list and stops before any cloud
     * request.
     */
    @Override
    public void convertMediaToFamily(String album, List<Media> medias,
                                     ResultCallback<List<FamilyMedia>> callback) {


        final List<FamilyMedia> fmedias = new ArrayList<FamilyMedia>();
        UserDataService udService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        List<FamilyMedia> newMedia = null;
        ArrayList<String> ids = new ArrayList<String>();
        for (Media media : medias) {
            ids.add(media.getId());
        }
        try {
            List<Media> dbMedias = udService.getMediasByPrimaryKeys(ids);
            for (Media media : dbMedias) {

                FamilyMedia fm = new FamilyMedia(media, album, this.userService
                        .getCurrentUser().getUserInfo().getOper_id());
                fm.setDeleted(false);
                fm.setStatus(SyncStatus.NOT_SYNC);
                fmedias.add(fm);
            }

            List<FamilyMedia> items = mediaDao.insertNotExit(fmedias);
            List<String> itemIds = new ArrayList<String>();
            for (FamilyMedia media : items) {
                itemIds.add(media.getId());
            }
            newMedia = mediaDao.queryByPrimaryKey(itemIds);

        } catch (NotInitializedException e) {
            SysaLinManager.getInstance().post(
                    new ListErrorRunnable(this, callback, fmedias, e));
            LOG.error(e.getMessage());
            return;
        } catch (SQLException e) {
            SysaLinManager.getInstance().post(
                    new ListErrorRunnable(this, callback, fmedias, e));
            LOG.error(e.getMessage());
            return;
        }

        // 回调拿到的是拷贝，不是数据库查出的对象
        List<FamilyMedia> newFamilyMedias = new ArrayList<FamilyMedia>();
        for (FamilyMedia media : newMedia) {
            FamilyMedia newMedia2 = new FamilyMedia(media);
            newFamilyMedias.add(newMedia2);
        }
        SysaLinManager.getInstance().post(
                new ListSuccessRunnable(this, callback, newFamilyMedias));
        // The success post above happens even for an empty result; only the cloud request is
        // skipped then.
        if (newFamilyMedias == null || newFamilyMedias.size() == 0) {
            return;
        }
        this.sendPhotoToAlbum(album, newMedia, false, callback);


    }

    /**
     * Reloads the rows by id, so the caller's objects are replaced by stored ones and ids not
     * found drop out. Each row is pointed at album, marked deleted and NOT_SYNC, and written back.
     * The change is then sent with modify tag "2", which includes only rows that already have a
     * remote id.
     */
    @Override
    public void moveFamilyMedia(String album, List<FamilyMedia> medias,
                                ResultCallback<List<FamilyMedia>> callback) {
        List<String> ids = new ArrayList<String>();
        for (FamilyMedia media : medias) {
            ids.add(media.getId());
        }
        try {
            medias = mediaDao.queryByPrimaryKey(ids);
            for (FamilyMedia media2 : medias) {
                media2.setFamilyAlbumId(album);
                media2.setDeleted(true);
                media2.setStatus(SyncStatus.NOT_SYNC);
            }
            mediaDao.update(medias);
        } catch (SQLException e) {
            SysaLinManager.getInstance().post(
                    new ListSqlErrorRunnable(this, callback, medias, e));
            LOG.error(e.getMessage());
            return;
        }

        // 先改变本地，再通知界面
        SysaLinManager.getInstance().post(
                new ListNotifyRunnable(this, callback, medias));

        // 将删除记号使用云提供的protocol 传到云端
        if (medias == null || medias.size() == 0) {
            return;
        }
        this.sendPhotoToAlbum(album, medias, true, callback);

    }


    /**
     * 使用云的协议
     *
     * @param album
     * @param medias
     * @param isDelete
     * @param callback
     */
    private void sendPhotoToAlbum(String album, final List<FamilyMedia> medias,
                                  boolean isDelete, ResultCallback<List<FamilyMedia>> callback) {
        // Tag "2" marks removal and identifies photos by remote id; tag "1" marks addition and
        // uses the ori_file key. Rows lacking the needed key are skipped, so deleting three rows
        // where one has an empty remote id sends two photos. When every row is skipped, no request
        // is sent and Photo2AlbumTask never runs.
        ReqPhoto2TAlbum req = new ReqPhoto2TAlbum();
        ResPhoto2TAlbum res = new ResPhoto2TAlbum();
        req.setAlbum_id(album);
        req.setModify_tag(isDelete ? "2" : "1");
        List<TPhoto> photos = new ArrayList<TPhoto>();
        for (FamilyMedia m : medias) {
            TPhoto p = new TPhoto();
            if (isDelete) {
                if (!TextUtils.isEmpty(m.getRemoteId())) {
                    p.setPhoto_id(m.getRemoteId());
                } else {
                    continue;
                }

            } else {
                if (!TextUtils.isEmpty(m.getOri_file())) {
                    p.setPhoto_id(m.getOri_file());
                } else {
                    continue;
                }

            }
            photos.add(p);
        }
        // 全是无key
        if (photos.size() != 0) {
            req.setPhotos(photos);
            cloudService.photoToTogetherAlbum(
                    new NetProtocol<ReqPhoto2TAlbum, ResPhoto2TAlbum>(req, res),
                    new Photo2AlbumTask(this, medias, isDelete, res, callback));
        }
    }

    /**
     * Returns null, not an empty list, when the query fails; the error is only logged.
     */
    @Override
    public List<FamilyAlbum> listAlbums() {
        List<FamilyAlbum> albums = null;
        try {

            albums = albumDao.queryAll();
        } catch (SQLException e) {
            LOG.error(e);
        }
        return albums;
    }

    /**
     * Looks up by local primary key. A null or empty id returns null without touching the store,
     * and so does a failed query.
     */
    @Override
    public FamilyAlbum getAlbum(String albumId) {
        FamilyAlbum album = null;
        if (!TextUtils.isEmpty(albumId)) {

            try {
                album = albumDao.queryByPrimaryKey(albumId);
            } catch (SQLException e) {
                LOG.error(e);
            }
        }

        return album;
    }

    /**
     * The argument is matched against the album's remote id through queryByRemoteId, not against
     * its title. Empty input or a failed query gives null.
     */
    @Override
    public FamilyAlbum findAlbumByName(String albumName) {

        if (!TextUtils.isEmpty(albumName)) {

            FamilyAlbum fa = null;
            try {
                fa = albumDao.queryByRemoteId(albumName);

            } catch (SQLException e) {
                LOG.error(e);
            }

            return fa;

        }

        return null;
    }

    /**
     * Queries live media with pageSize and the caller's list, then lets the friend service filter
     * the page data in place. A store error returns null, which callers must tell apart from an
     * empty page.
     */
    @Override
    public PageMedia<FamilyMedia> pageMedia(int pageSize,
                                            List<FamilyMedia> media) {
        PageMedia<FamilyMedia> qr = null;

        try {
            qr = mediaDao.queryAllLive(pageSize, media);
            ContactChatStore fService = (ContactChatStore) SysaLinManager
                    .getInstance().getService("FRIEND_SERVICE");
            fService.filterFamilyMedia(qr.getData());
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            return null;
        }

        return qr;
    }

    /**
     * Same flow as pageMedia, restricted to the album with albumId.
     */
    @Override
    public PageMedia<FamilyMedia> pageMediaInAlbum(String albumId,
                                                   int pageSize, List<FamilyMedia> media) {
        PageMedia<FamilyMedia> qr = null;
        try {
            qr = mediaDao.queryAllLiveForAlbum(albumId, pageSize, media);
            ContactChatStore fService = (ContactChatStore) SysaLinManager
                    .getInstance().getService("FRIEND_SERVICE");
            fService.filterFamilyMedia(qr.getData());
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            return null;
        }
        return qr;
    }

    /**
     * All members from getAllMemberForFamily, filtered by the friend service; a store error
     * returns null.
     */
    @Override
    public List<FamilyMember> listMembers(String albumId) {

        List<FamilyMember> members = null;
        try {
            members = memberDao.getAllMemberForFamily(albumId);
            ContactChatStore fService = (ContactChatStore) SysaLinManager
                    .getInstance().getService("FRIEND_SERVICE");
            fService.filterFamilyMembers(members);
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            return null;
        }

        return members;
    }

    /**
     * Sends a join-family-album request carrying only albumId; JoinAlbumTask receives the response
     * object, the callback and the album id.
     */
    @Override
    public void fetchInviteCode(String albumId,
                                ResultCallback<String> callback) {
        ReqJoinFamilyAlbum req = new ReqJoinFamilyAlbum();
        ResJoinFamilyAlbum res = new ResJoinFamilyAlbum();

        req.setAlbum_id(albumId);
        cloudService.joinFamilyAlbum(new NetProtocol<ReqJoinFamilyAlbum, ResJoinFamilyAlbum>(req,
                        res),
                new JoinAlbumTask(this, res, callback, albumId));

    }

    /**
     * Sends an exit-family-album request for album. Nothing local changes here before the
     * response, which goes to ExitAlbumTask.
     */
    @Override
    public void fetchAlbumDescription(final String album,
                                      final ResultCallback<String> callback) {
        ReqExitFamilyAlbum req = new ReqExitFamilyAlbum();
        req.setAlbum_id(album);
        ResExitFamilyAlbum res = new ResExitFamilyAlbum();

        cloudService.exitFamilyAlbum(new NetProtocol<ReqExitFamilyAlbum, ResExitFamilyAlbum>(req,
                        res),
                new ExitAlbumTask(this, album, res, callback));

    }

    /**
     * Sends a disband-family-album request for albumId; DeleteRemoteTask receives the album id and
     * the callback.
     */
    @Override
    public void requestAlbumToken(String albumId,
                                  final ResultCallback<String> callback) {
        final ReqDisbandFamilyAlbum req = new ReqDisbandFamilyAlbum();
        final ResDisbandFamilyAlbum res = new ResDisbandFamilyAlbum();
        req.setAlbum_id(albumId);

        cloudService.disbandFamilyAlbum(
                new NetProtocol<ReqDisbandFamilyAlbum, ResDisbandFamilyAlbum>(req,
                        res), new DeleteRemoteTask(this, albumId, callback));
    }

    /**
     * Sends a delete-member request removing operId from albumId. No album field is changed here,
     * and any local update is left to DeleteRemotePairTask.
     */
    @Override
    public void renameAlbum(final String albumId, final String operId,
                            final ResultCallback<String> callback) {
        final ReqDeleteFamilyMember req = new ReqDeleteFamilyMember();
        final ResDeleteFamilyMember res = new ResDeleteFamilyMember();

        req.setAlbum_id(albumId);
        req.setOper_id(operId);

        cloudService.deleteFamilyMember(
                new NetProtocol<ReqDeleteFamilyMember, ResDeleteFamilyMember>(req,
                        res),
                new DeleteRemotePairTask(this, albumId, operId, callback));
    }

    /**
     * Each phone number becomes an invite contact and each InviteContact's id becomes an invite
     * oper, all in one request. Two numbers and one contact give two contacts and one oper.
     * MemberSyncCallback gets the original contact list.
     */
    @Override
    public void uploadMediaItems(String albumId, List<InviteContact> members, List<String> phones,
                                 final ResultCallback<String> callback) {

        ReqInviteFamily2Album req = new ReqInviteFamily2Album();
        ResInviteFamily2Album res = new ResInviteFamily2Album();
        req.setAlbum_id(albumId);
        List<InviteContacts> cs = new ArrayList<InviteContacts>();
        for (String phone : phones) {
            InviteContacts tmp = new InviteContacts();
            tmp.setContact_number(phone);
            cs.add(tmp);
        }
        req.setInvite_contacts(cs);
        List<InviteOpers> ops = new ArrayList<InviteOpers>();
        for (InviteContact id : members) {
            InviteOpers tmp = new InviteOpers();
            tmp.setOper_id(id.getId());
            ops.add(tmp);
        }
        req.setInvite_opers(ops);
        cloudService.inviteFamilyToAlbum(
                new NetProtocol<ReqInviteFamily2Album, ResInviteFamily2Album>(req, res),
                new MemberSyncCallback(this, members, albumId, callback)
        );


    }

    /**
     * Assigns a random UUID as the local id, a creation time in milliseconds and a last-update
     * time in seconds (5,250 ms gives 5), and marks the album NOT_SYNC. The caller's object is
     * mutated and returned, and the callback handed along ignores every outcome.
     */
    @Override
    public FamilyAlbum createAlbum(FamilyAlbum album) {
        ReqCreateFamilyAlbum req = new ReqCreateFamilyAlbum();
        ResCreateFamilyAlbum res = new ResCreateFamilyAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setCreateTime(System.currentTimeMillis());
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        album.setStatus(SyncStatus.NOT_SYNC);
        req.setAlbum_name(album.getTitle());
        req.setAlbum_desc(album.getDescription());
        // The request runs on this thread: AlbumCreateCallback has filled and stored the album on return.
        cloudService.createFamilyAlbum(
                new NetProtocol<ReqCreateFamilyAlbum, ResCreateFamilyAlbum>(req, res),
                new AlbumCreateCallback(this, this.userService.getCurrentUser().getUserInfo(), res, album,
                        album.getDescription(), album.getTitle(), new ResultCallback<FamilyAlbum>() {
                            public void onResult(FamilyAlbum data) {
                            }

                            public void onFailure(FamilyAlbum data, Throwable throwable) {
                            }

                            public void onPartial(FamilyAlbum data) {
                            }
                        }));
        return album;
    }

    /**
     * Builds a fresh album from name and description with the same id and time rules as
     * createAlbum and sends the same create request. The caller's callback goes to
     * AlbumCreateCallback, and nothing is returned here.
     */
    @Override
    public void joinAlbumByCode(String albumName, String albumDesc, ResultCallback<FamilyAlbum> callback) {

        ReqCreateFamilyAlbum req = new ReqCreateFamilyAlbum();
        ResCreateFamilyAlbum res = new ResCreateFamilyAlbum();
        final UserBaseInfo info = this.userService.getCurrentUser().getUserInfo();
        final FamilyAlbum album = new FamilyAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setDescription(albumDesc);
        album.setTitle(albumName);
        album.setCreateTime(System.currentTimeMillis());
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        album.setStatus(SyncStatus.NOT_SYNC);

        req.setAlbum_name(albumName);
        req.setAlbum_desc(albumDesc);

        cloudService.createFamilyAlbum(
                new NetProtocol<ReqCreateFamilyAlbum, ResCreateFamilyAlbum>(req, res),
                new AlbumCreateCallback(this, info, res, album, albumDesc, albumName,
                        callback));

    }

    /**
     * Each selected item is copied into the user library with a new UUID, NOT_SYNC status, an
     * empty remote id and the source's remote id as addedFamilyPhotoId. The copies are stored and
     * success is posted before the cloud copy request, which carries the source remote ids.
     */
    @Override
    public void loadMediaPage(final int type, final String albumId,
                              List<FamilyMedia> selectedItems,
                              ResultCallback<List<FamilyMedia>> callback) {

        ReqCopyFamilyPhoto req = new ReqCopyFamilyPhoto();
        ResCopyFamilyPhoto res = new ResCopyFamilyPhoto();
        final User user = this.userService.getCurrentUser();

        List<Media> newMedias = new ArrayList<Media>();
        for (FamilyMedia m : selectedItems) {
            Media n = new Media(m);
            n.setId(UUID.randomUUID().toString());
            n.setStatus(SyncStatus.NOT_SYNC);
            n.setRemoteId("");
            n.setAddedFamilyPhotoId(m.getRemoteId());
            // 1：不处理，2：加入相册，3：收藏
            switch (type) {
                case 3:
                    n.setFavorite(true);
                    break;
                case 1:
                    break;
                case 2:
                    List<String> albumIds = new ArrayList<String>();
                    albumIds.add(albumId);
                    n.setAlbumIds(albumIds);
                    break;
                // Any other type is treated like 1 locally, but it still reaches the server
                // unchanged as deal_type.
                default:
                    break;
            }
            newMedias.add(n);
        }

        UserDataService dataService = (UserDataService) SysaLinManager.getInstance()
                .getService("CAMERA_USER_DATA_SERVICE");
        Album shareAlbum = null;
        try {
            dataService.insertMedias(newMedias);
            //立即成功！
            SysaLinManager.getInstance().post(new ListLoadedNotifier(this, callback, selectedItems));
            // Only type 2 needs the target album, whose remote id becomes dest_album_id. Any other
            // type, or an album not found, sends "".
            if (type == 2) {
                shareAlbum = dataService.getAlbumByPrimaryKey(albumId);
            }

        } catch (NotInitializedException e) {
            SysaLinManager.getInstance().post(
                    new ListFailedNotifier(this, callback, selectedItems, e));
            LOG.error(e.getMessage());
            return;
        }

        req.setDeal_type(type);
        req.setDest_album_id(shareAlbum == null ? "" : shareAlbum.getRemoteId());
        List<Photo> photos = new ArrayList<Photo>();
        for (FamilyMedia m : selectedItems) {
            Photo p = new Photo();
            p.setPhoto_id(m.getRemoteId());
            photos.add(p);
        }
        req.setPhotos(photos);

        //调用网络服务，后续由响应任务更新结果
        cloudService.copyFamilyPhoto(
                new NetProtocol<ReqCopyFamilyPhoto, ResCopyFamilyPhoto>(req, res),
                new PhotoCopyCallback(this, res, user, newMedias, callback, selectedItems)
        );


    }

    /**
     * Adds the listener to familyListeners with no duplicate check.
     */
    @Override
    public void registerAlbumListener(FamilyAlbumListener listener) {
        familyListeners.add(listener);
    }

    @Override
    public void unregisterAlbumListener(FamilyAlbumListener listener) {
        familyListeners.remove(listener);
    }


    /**
     * Returns the current work executor. selectFamilyAlbum replaces it, so a reference kept across
     * a database switch points at a shut-down pool.
     */
    @Override
    public ExecutorService getExecutor() {
        return workExecutor;
    }

    /**
     * Runs on the query executor, so the load does not wait behind a sync pass on the work
     * executor.
     */
    final void runInitialLoad() {
        queryExecutor.execute(new FamilyAlbumInitLoader(this));
    }

    /**
     * 同步家庭相册的信息，包括图片、相册、成员
     */
    final void syncDiverseFamilyInfo() {

        // Builds one request carrying the sync token and every unsynced album with its photo and
        // member changes. If the album query fails, nosyncs stays null, an empty album list is
        // still sent, and AlbumInfoCallback receives null.
        ReqQueryDiverseFamilyInfo req = new ReqQueryDiverseFamilyInfo();
        ResQueryDiverseFamilyInfo res = new ResQueryDiverseFamilyInfo();
        req.setSync_token(userService.getSyncToken());
        List<FamilyAlbum> nosyncs = null;
        try {
            nosyncs = this.albumDao.queryAllNotSyncAlbum();

        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        List<SyncAlbum> albums = new ArrayList<SyncAlbum>();
        if (nosyncs != null && nosyncs.size() > 0) {

            for (FamilyAlbum fa : nosyncs) {
                SyncAlbum album = new SyncAlbum();
                // Albums are identified to the cloud by remote id, not by the local UUID.
                album.setAlbum_id(fa.getRemoteId());
                album.setAlbum_name(fa.getTitle());
                album.setAlbum_desc(fa.getDescription());

                album.setLast_update_time(fa.getLastUpdateTime());
                album.setSync_member(new ArrayList<SyncMember>());
                album.setAlias_info(new AliasInfo());
                List<SyncPhoto> list = new ArrayList<SyncPhoto>();
                List<FamilyMedia> medias = fa.getFamilyMedia();
                if (medias != null && medias.size() > 0) {

                    // Photos follow the same key rule as sendPhotoToAlbum: deleted rows use the
                    // remote id with operate type 2, and live rows use ori_file with type 1. Rows
                    // lacking their key are left out.
                    for (FamilyMedia media : medias) {
                        SyncPhoto photo = new SyncPhoto();
                        if (media.isDeleted()) {
                            if (!TextUtils.isEmpty(media.getRemoteId())) {
                                photo.setPhoto_id(media.getRemoteId());
                            } else {
                                continue;
                            }

                        } else {
                            if (!TextUtils.isEmpty(media.getOri_file())) {
                                photo.setPhoto_id(media.getOri_file());
                            } else {
                                continue;
                            }

                        }
                        photo.setLast_update_time(media.getLastUpdateTime());
                        photo.setOperate_type(media.isDeleted() ? 2
                                : 1);
                        list.add(photo);
                    }
                }
                album.setSync_photo(list);
                List<SyncMember> members = new ArrayList<SyncMember>();
                List<FamilyMember> familyMembers = fa.getFamilyMembers();
                if (familyMembers != null) {
                    // Only the current user's member row supplies alias_info, using the raw
                    // oper_alias; if that user is absent, the empty AliasInfo set earlier stays.
                    // Every member, the current user included, is also listed with
                    // oper_alias_show.
                    for (FamilyMember user : familyMembers) {
                        // get alias info
                        if (userService.getCurrentUser().getUserInfo().getOper_id()
                                .equals(user.getOper_id())) {
                            AliasInfo info = new AliasInfo();
                            info.setLast_update_time(user
                                    .getLast_update_time());
                            info.setOper_alias(user.getOper_alias());
                            album.setAlias_info(info);
                        }
                        SyncMember mem = new SyncMember();
                        mem.setLast_update_time(user
                                .getLast_update_time());
                        mem.setOper_alias(user.getOper_alias_show());

                        members.add(mem);
                    }
                }
                album.setSync_member(members);
                albums.add(album);
            }
        }
        req.setSync_album(albums);
        LOG.debug(" 执行同步：" + albums.size());
        cloudService.queryDiverseFamilyInfo(
                new NetProtocol<ReqQueryDiverseFamilyInfo, ResQueryDiverseFamilyInfo>(req,
                        res),
                new AlbumInfoCallback(this, res, nosyncs));
    }

    /**
     * 查询当前用户下的家庭相册
     */
    void queryOperAlbum(String albumId) {
        // A null or empty albumId is sent as "", while AlbumSyncCallback receives albumId exactly
        // as passed.
        ReqQueryOperFAlbum req = new ReqQueryOperFAlbum();
        ResQueryOperFAlbum res = new ResQueryOperFAlbum();
        if (TextUtils.isEmpty(albumId)) {
            req.setAlbum_id("");
        } else {
            req.setAlbum_id(albumId);
        }

        cloudService.queryFamilyOperAlbum(
                new NetProtocol<ReqQueryOperFAlbum, ResQueryOperFAlbum>(req, res),
                new AlbumSyncCallback(this, res, albumId));
    }

    /**
     * 加载某个相册的初始化图片
     *
     * @param albumId 相册ID
     * @return 是否还有更多图片
     * @throws SQLException
     */
    final boolean loadInitialPhotos(final String albumId) throws SQLException {
        // With stored photos, the request starts at the smallest local flow id and asks for 800;
        // with none, the flow id is "" and 300 are asked for.
        ReqInitialFamilyPhotoStep req = new ReqInitialFamilyPhotoStep();
        ResInitialFamilyPhotoStep res = new ResInitialFamilyPhotoStep();
        int pageSize = 800;
        FamilyMedia minItem = mediaDao.queryMinFlowId(albumId);
        if (minItem != null) {
            long stamp = minItem.getFlow_id();
            req.setFlow_id(Long.toString(stamp));
        } else {
            req.setFlow_id("");
            pageSize = 300;

        }

        req.setAlbum_id(albumId);
        req.setQuery_num(String.valueOf(pageSize));
        cloudService.initialFamilyPhotoStep(
                new NetProtocol<ReqInitialFamilyPhotoStep, ResInitialFamilyPhotoStep>(req,
                        res),
                new InitialPhotoCallback(this, res, albumId));
        // The response is read right after the call returns. Code 1 with a full page, such as 800
        // of 800, means more remain. A shorter page, such as 120 of 300, marks the album's initial
        // load complete. Any other code returns false without marking anything.
        if (res.getResponse_head() != null
                && Integer.parseInt(res.getResponse_code(), 10) == 1) {
            if (res.getPhoto_list().size() >= pageSize) {

                return true;
            } else {
                albumDao.updateCompletedLoadInitPhoto(albumId);
                LOG.debug(albumId + " 家庭相册图片获取完成！");
                return false;
            }

        } else {
            return false;
        }

    }


    /**
     * 统计新照片的数量
     */
    @Override
    public int countMedia(boolean isSum) {

        int sumFCount = 0;
        List<FamilyAlbum> fas = listAlbums();
        for (FamilyAlbum fa : fas) {
            if (fa.getUnReadCount() > 0) {
                sumFCount += fa.getUnReadCount();
            }
        }
        if (isSum && sumFCount > 99) {
            return 99;
        }

        return sumFCount;
    }

    /**
     * Marks every album with unread items as read through leaveAlbum, then calls the callback with
     * true on the calling thread. Store errors inside leaveAlbum are only logged, so the result is
     * true regardless.
     */
    @Override
    public void verifySession(ResultCallback<Boolean> callback) {
        List<FamilyAlbum> items = this.listAlbums();
        for (FamilyAlbum album : items) {
            if (album.getUnReadCount() > 0) {
                this.leaveAlbum(album.getId());
            }
        }
        callback.onResult(true);
    }

    /**
     * Only updates the album's read state locally through updateReaded; no cloud request is sent,
     * and failures are logged, not returned.
     */
    @Override
    public void leaveAlbum(String id) {
        try {
            albumDao.updateReaded(id);
        } catch (SQLException e) {
            LOG.error(e);
        }

    }

    /**
     * Returns the MediaListener built in the constructor, the same object for the service's
     * lifetime.
     */
    @Override
    public TransferCallback getRepository() {
        return mediaObserver;
    }

    /**
     * Adds to mediaListeners with no duplicate check; unsubscribeFamilyMedia removes one matching
     * entry.
     */
    @Override
    public void subscribeFamilyMedia(
            TransferListener<List<FamilyMedia>> listener) {
        this.mediaListeners.add(listener);

    }

    @Override
    public void unsubscribeFamilyMedia(
            TransferListener<List<FamilyMedia>> listener) {
        this.mediaListeners.remove(listener);

    }

    /**
     * Mutates each item to CREATING with an initial upload state and the bucket id from
     * preferences, then inserts the items with insertNotExit. All of them are reloaded by id, rows
     * that already existed included, and the result goes to mediaListener with state 0.
     */
    @Override
    public void removeMedia(List<FamilyMedia> medias) {
        List<FamilyMedia> updates = new ArrayList<>();
        PreferenceStore preference = (PreferenceStore) SysaLinManager.getInstance().getService(
                "PREFERENCE_SERVICE");
        for (FamilyMedia item : medias) {
            item.setStatus(SyncStatus.CREATING);
            item.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            item.setBucketId(preference.getString("KEY_ALI_OSS_BUCKET_ID"));
            //更新状态和传输属性
            updates.add(item);
        }
        try {
            mediaDao.insertNotExit(updates);
            List<String> ids = new ArrayList<String>();
            for (FamilyMedia m2 : updates) {
                ids.add(m2.getId());
            }
            mediaListener.onStateChanged(mediaDao.queryByPrimaryKey(ids), 0);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    /**
     * Same preparation as removeMedia, but with NOT_SYNC; existing rows are updated rather than
     * inserted, and mediaListener gets state -1. The given items are mutated in place.
     */
    @Override
    public void moveMediaList(List<FamilyMedia> medias) {
        List<FamilyMedia> updates = new ArrayList<>();
        PreferenceStore preference = (PreferenceStore) SysaLinManager.getInstance().getService(
                "PREFERENCE_SERVICE");
        for (FamilyMedia item : medias) {
            item.setStatus(SyncStatus.NOT_SYNC);
            item.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            item.setBucketId(preference.getString("KEY_ALI_OSS_BUCKET_ID"));
            updates.add(item);
        }
        try {
            mediaDao.update(updates);
            List<String> ids = new ArrayList<String>();
            for (FamilyMedia m2 : updates) {
                ids.add(m2.getId());
            }
            mediaListener.onStateChanged(mediaDao.queryByPrimaryKey(ids), -1);
        } catch (SQLException e) {
            LOG.error(e);
        }


    }

    /**
     * Uses queryMembers, unlike listMembers. On a store error, the result is whatever members held
     * at that point: null if the query itself failed, otherwise the unfiltered list.
     */
    @Override
    public List<FamilyMember> listAlbumMembers(String albumId) {
        List<FamilyMember> members = null;
        try {
            members = memberDao.queryMembers(albumId);
            ContactChatStore fService = (ContactChatStore) SysaLinManager
                    .getInstance().getService("FRIEND_SERVICE");
            fService.filterFamilyMembers(members);
        } catch (SQLException e) {
            LOG.error(e);

        }
        return members;

    }

    /**
     * Writes the member matched by its oper id through updateByOperId; failures are only logged.
     */
    @Override
    public void removeMember(FamilyMember member) {

        try {
            memberDao.updateByOperId(member);
        } catch (SQLException e) {
            LOG.error(e);
        }


    }

    /**
     * Deletes every family media row matching the given local original file; failures are only
     * logged.
     */
    @Override
    public void cancelAlbumSync(String local_ori_file) {
        try {
            mediaDao.deleteByLocal_Ori_file(local_ori_file);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    /**
     * Live rows for that local original file; null on failure.
     */
    @Override
    public List<FamilyMedia> listMedia(String ori_file) {
        List<FamilyMedia> result = null;
        try {
            result = mediaDao.queryLiveByLocal_Ori_file(ori_file);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return result;

    }

    /**
     * Passes the media id, file and FamilyBack list to updateUploadSucessedFamilyMedias; failures
     * are only logged.
     */
    @Override
    public void uploadFamilyBackups(String media, String ori_file, List<FamilyBack> back) {
        try {
            //更新备份信息
            mediaDao.updateUploadSucessedFamilyMedias(
                    media, ori_file, back);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    /**
     * Writes the given rows exactly as they are, so callers must set any deleted flag or status
     * beforehand.
     */
    @Override
    public void deleteMediaList(List<FamilyMedia> variables) {
        try {
            mediaDao.update(variables);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    /**
     * 通知相册更新
     *
     * @param added
     * @param updates
     * @param removed
     */
    void notifyAlbumsChanged(final List<FamilyAlbum> added,
                                     final List<FamilyAlbum> updates, final List<FamilyAlbum> removed) {


        // The album change is posted through SysaLinManager, while ImManager is told directly on the
        // calling thread.
        SysaLinManager.getInstance().post(new AlbumsNotifyRunnable(this, added, updates, removed));
        ImManager.getInstance().onFamilyAlbumsChanged();

    }

    /**
     * Posts LoadAlbumsRunnable through SysaLinManager instead of running it on the calling thread.
     */
    final void postReady() {
        SysaLinManager.getInstance().post(new LoadAlbumsRunnable(this));


    }

    void notifyError(Throwable t) {

        // Wraps t in an ErrorRunnable posted through SysaLinManager, so the error is not reported
        // on the calling thread.
        SysaLinManager.getInstance().post(new ErrorRunnable(this, t));

    }

    private void registerFamilySyncReceiver() {
        // Called from onCreate; the receiver is built with this service and registered through
        // BroadcastHelper.
        this.familySyncReceiver = new SyncActionReceiver(this);
        BroadcastHelper.registerFamilySyncReceiver(this.familySyncReceiver);
    }

    /**
     * Asks the cloud for a watchword for albumId at the given longitude and latitude;
     * CreateWatchWordTask gets the callback and the response object.
     */
    @Override
    public void requestWatchWordByLocation(String albumId, double lon, double lat,
                                           ResultCallback<WatchWord> callback) {
        ReqCreateFamilyWatchWord req = new ReqCreateFamilyWatchWord();
        ResCreateFamilyWatchWord res = new ResCreateFamilyWatchWord();
        // 设置相册号
        req.setAlbum_id(albumId);
        // 设置经纬度
        req.setLongitude(lon);
        req.setLatitude(lat);

        cloudService.createFamilyWatchWord(
                new NetProtocol<ReqCreateFamilyWatchWord, ResCreateFamilyWatchWord>(req, res),
                new CreateWatchWordTask(this, callback, res));

    }

    /**
     * Joins by watchword using the keyword and coordinates only, with no album id;
     * JoinByWatchWordTask gets the response object and the callback.
     */
    @Override
    public void requestAlbumByLocation(String keyWord, double lon, double lat,
                                       ResultCallback<FamilyAlbum> callback) {
        ReqJoinFamilyByWatchWord req = new ReqJoinFamilyByWatchWord();
        ResJoinFamilyByWatchWord res = new ResJoinFamilyByWatchWord();
        req.setLongitude(lon);
        req.setLatitude(lat);
        req.setWatchword(keyWord);

        cloudService.joinFamilyByWatchWord(
                new NetProtocol<ReqJoinFamilyByWatchWord, ResJoinFamilyByWatchWord>(req, res),
                new JoinByWatchWordTask(this, res, callback));

    }

    /**
     * Marks album NOT_SYNC with a last-update time in seconds, stores it, and posts success or
     * failure. The modify request is then sent in either case with the title, description, remote
     * id and that same timestamp, and the same callback also goes to UpdateAlbumStatusTask.
     */
    @Override
    public void saveFamilyAlbum(final FamilyAlbum album,
                                final ResultCallback<FamilyAlbum> callback) {
        final ReqModifyAlbum req = new ReqModifyAlbum();
        final ResModifyAlbum res = new ResModifyAlbum();
        try {
            // 修改状态并保存
            album.setStatus(SyncStatus.NOT_SYNC);
            album.setLastUpdateTime(System.currentTimeMillis() / 1000);
            albumDao.update(album);
            SysaLinManager.getInstance().post(
                    new AlbumSuccessRunnable(this, callback, album));
        } catch (SQLException e) {
            SysaLinManager.getInstance().post(
                    new AlbumErrorRunnable(this, callback, album, e));
            LOG.error(e.getMessage());
        }

        // 更新整个状态
        req.setAlbum_name(album.getTitle());
        req.setAlbum_desc(album.getDescription());
        req.setAlbum_id(album.getRemoteId());
        req.setLast_update_time(album.getLastUpdateTime());
        cloudService
                .modifyFamilyAlbum(
                        new NetProtocol<ReqModifyAlbum, ResModifyAlbum>(req, res),
                        new UpdateAlbumStatusTask(this, album, callback));

    }

    @Override
    public void saveFamilyMedia(FamilyMedia media, ResultCallback<FamilyMedia> callback) {
        final FamilyMedia dbmedia;
        try {
            dbmedia = mediaDao.queryByPrimaryKey(media.getId());
            // The store answers without a request when the row exists and either has no remote id
            // or is already SYNCED. A missing row, or one with a remote id that is not yet synced,
            // falls through to the detail query, which uses the given media's remote id and may
            // pass a null dbmedia to MediaDetailTask.
            if (dbmedia != null && (TextUtils.isEmpty(dbmedia.getRemoteId()) || dbmedia.getStatus() == SyncStatus.SYNCED)) {
                SysaLinManager.getInstance().post(
                        new MediaSuccessRunnable(this, callback, dbmedia));
                return;
            }
        } catch (SQLException e) {
            SysaLinManager.getInstance().post(
                    new MediaErrorRunnable(this, callback, media, e));

            return;
        }

        ReqQueryPhotoDetailInfo req = new ReqQueryPhotoDetailInfo();
        List<ReqQueryPhotoDetailInfoBody.Photo> tmanages = new ArrayList<ReqQueryPhotoDetailInfoBody.Photo>();


        ReqQueryPhotoDetailInfoBody.Photo tphoto = new ReqQueryPhotoDetailInfoBody.Photo();
        tphoto.setPhoto_id(media.getRemoteId());
        tmanages.add(tphoto);


        req.setPhoto_list(tmanages);
        ResQueryPhotoDetailInfo res = new ResQueryPhotoDetailInfo();

        cloudService.queryPhotoDetailInfo(new NetProtocol(req, res), new MediaDetailTask(this, res, dbmedia, callback));

    }

    /**
     * Unlike most methods here, this calls the callback directly on the calling thread; on
     * failure, onFailure gets null data and the exception.
     */
    @Override
    public void getAlbums(ResultCallback<List<FamilyAlbum>> callback) {
        try {
            callback.onResult(albumDao.queryAll());
        } catch (SQLException e) {
            LOG.error(e);
            callback.onFailure(null, e);
        }
    }

    @Override
    public void saveSuggestion(SearchSuggestion suggestion) {
        try {
            // A new DAO is built on each call from the current helper, so the suggestion goes to
            // whichever database was last selected.
            new FamilySearchHistoryDao(dbHelper).insert(suggestion);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }
}
