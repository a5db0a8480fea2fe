/*
 * Keeps a local copy of the user's shared albums, members, photos, praises and comments, and
 * changes them through the cloud protocol service. Reads call openUserDatabase and go straight to
 * the DAOs, turning SQL failures into empty lists or null. Writes send a request first; its
 * CompletionCallback updates the DAOs and reports through succeed or fail, each of which posts the
 * outcome followed by onComplete. Album additions, removals and edits are also broadcast to
 * ShareAlbumListeners through notifyChanged. fetchShareAlbums replaces albums and members from the
 * cloud, then walks every album with fetchPhotos before notifying anyone.
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dao.ShareAlbumDao;
import com.garteto.camera.domain.dao.ShareMediaDao;
import com.garteto.camera.domain.dao.ShareMemberDao;
import com.garteto.camera.domain.dao.SharePraiseDao;
import com.garteto.camera.domain.dao.ShareCommentDao;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.domain.dto.common.ReqCommentPhoto;
import com.garteto.camera.domain.dto.common.ReqCommentPhotoBody;
import com.garteto.camera.domain.dto.common.ReqPraisePhoto;
import com.garteto.camera.domain.dto.common.ReqPraisePhotoBody;
import com.garteto.camera.domain.dto.common.ResCommentPhoto;
import com.garteto.camera.domain.dto.common.ResCommentPhotoBody;
import com.garteto.camera.domain.dto.common.ResPraisePhoto;
import com.garteto.camera.domain.dto.common.ResPraisePhotoBody;
import com.garteto.camera.domain.dto.share.ReqPhoto2ShareAlbum;
import com.garteto.camera.domain.dto.share.ReqPhoto2ShareAlbumBody;
import com.garteto.camera.domain.dto.share.ResPhoto2ShareAlbum;
import com.garteto.camera.domain.dto.share.ResPhoto2ShareAlbumBody;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.share.ReqCreateShareAlbum;
import com.garteto.camera.domain.dto.social.ReqDealAlbumAsk;
import com.garteto.camera.domain.dto.social.ResDealAlbumAsk;
import com.garteto.camera.domain.dto.share.ReqCreateWatchWord;
import com.garteto.camera.domain.dto.share.ReqDeleteMember;
import com.garteto.camera.domain.dto.share.ReqDisbandShareAlbum;
import com.garteto.camera.domain.dto.share.ReqExitShareAlbum;
import com.garteto.camera.domain.dto.share.ReqInvite2ShareAlbum;
import com.garteto.camera.domain.dto.share.ReqInvite2ShareAlbumBody;
import com.garteto.camera.domain.dto.share.ReqInitialPhotoStep;
import com.garteto.camera.domain.dto.share.ReqJoinByWatchWord;
import com.garteto.camera.domain.dto.share.ResInitialPhotoStep;
import com.garteto.camera.domain.dto.share.ResInitialPhotoStepBody;
import com.garteto.camera.domain.dto.share.ReqModifyAlbumMode;
import com.garteto.camera.domain.dto.share.ReqModifyOperRights;
import com.garteto.camera.domain.dto.share.ReqModifyOperRightsBody;
import com.garteto.camera.domain.dto.share.ReqModifyShareAlbum;
import com.garteto.camera.domain.dto.share.ReqQueryOperShareAlbum;
import com.garteto.camera.domain.dto.share.ResCreateShareAlbum;
import com.garteto.camera.domain.dto.share.ResCreateWatchWord;
import com.garteto.camera.domain.dto.share.ResDeleteMember;
import com.garteto.camera.domain.dto.share.ResDisbandShareAlbum;
import com.garteto.camera.domain.dto.share.ResExitShareAlbum;
import com.garteto.camera.domain.dto.share.ResInvite2ShareAlbum;
import com.garteto.camera.domain.dto.share.ResJoinByWatchWord;
import com.garteto.camera.domain.dto.share.ResModifyAlbumMode;
import com.garteto.camera.domain.dto.share.ResModifyOperRights;
import com.garteto.camera.domain.dto.share.ResModifyShareAlbum;
import com.garteto.camera.domain.dto.share.ResQueryOperShareAlbum;
import com.garteto.camera.domain.dto.share.ResQueryOperShareAlbumBody;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ServiceException;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Shared albums over the cloud calls and the share tables of the signed-in user's family database
 * ("<user id>_family.db", the file the family service uses). Each cloud call's result is written
 * to the local copy first, then handed to the callback on the main thread.
 */
public class ShareAlbumServiceImpl extends BaseService implements ShareAlbumService {

    static final Logger LOG = Logger.getLogger("ShareAlbumService");

    /**
     * Handed out through getExecutor; with a single thread, work submitted to it runs in
     * submission order.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Copy-on-write, so posted notification loops can iterate while listeners are added or removed
     * without ConcurrentModificationException.
     */
    final List<ShareAlbumListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Name of the database the DAOs were built for; null until the first successful
     * openUserDatabase.
     */
    String dbName;
    /**
     * The helper and the five DAOs below are rebuilt together whenever the user's database name
     * changes.
     */
    FamilyDbHelper dbHelper;
    ShareAlbumDao albumDao;
    ShareMemberDao memberDao;
    ShareMediaDao mediaDao;
    SharePraiseDao praiseDao;
    ShareCommentDao commentDao;
    /**
     * Upload listeners, kept apart from album listeners; notifyUpload calls them directly, without
     * posting.
     */
    final List<ShareUploadListener> uploadListeners = new CopyOnWriteArrayList<>();

    public ShareAlbumServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }

    /**
     * Opens the signed-in user's database, or keeps it when it is already open; false without a
     * signed-in user.
     */
    synchronized boolean openUserDatabase() {
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        if (user == null)
            return false;
        // For example, user id 42 gives 42_family.db.
        String name = user.getUserId() + "_family.db";
        // An unchanged name keeps the existing helper and DAOs, so repeated calls cost only a user
        // lookup.
        if (!name.equals(dbName)) {
            dbHelper = new FamilyDbHelper(getApplication(), name);
            albumDao = new ShareAlbumDao(dbHelper);
            memberDao = new ShareMemberDao(dbHelper);
            mediaDao = new ShareMediaDao(dbHelper);
            praiseDao = new SharePraiseDao(dbHelper);
            commentDao = new ShareCommentDao(dbHelper);
            // dbName is set after all five DAOs exist.
            dbName = name;
        }
        return true;
    }

    String currentOperId() {
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        // null when nobody is signed in or the user has no user info; callers then store that null
        // as the operator id.
        return user == null || user.getUserInfo() == null ? null : user.getUserInfo().getOper_id();
    }

    ProtocolApi cloud() {
        // Looked up on every call rather than cached.
        return (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
    }

    static <T> void succeed(final ShareAlbumCallback<T> callback, final T result) {
        // onSuccess always precedes onComplete, and both receive the same result inside one posted
        // Runnable.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
                callback.onComplete(result);
            }
        });
    }

    static <T> void fail(final ShareAlbumCallback<T> callback, final T result, final Throwable error) {
        // The error is logged at once; onFailure and then onComplete run later through the post.
        // result is what the caller gets back with the failure, usually the object being saved, or
        // null.
        LOG.error(error);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(result, error);
                callback.onComplete(result);
            }
        });
    }

    void notifyChanged(final List<ShareAlbum> updated, final List<ShareAlbum> removed, final List<ShareAlbum> added) {
        // Every registered listener receives the three album lists as given, with the browse,
        // praise and comment lists always empty.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (ShareAlbumListener listener : listeners)
                    listener.onShareDataLoaded(updated, removed, added, Collections.<ShareBrowse>emptyList(),
                            Collections.<SharePraise>emptyList(), Collections.<ShareComment>emptyList());
            }
        });
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void addListener(ShareAlbumListener listener) {
        // The contains check keeps a listener from being registered twice; equality follows the
        // listener's equals.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(ShareAlbumListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public List<ShareAlbum> getShareAlbums() {
        // Without a signed-in user, or when the query throws, the method falls through to an empty
        // list. The reads below follow the same pattern, with null for single objects and pages.
        try {
            if (openUserDatabase())
                return albumDao.queryAll();
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public ShareAlbum getAlbum(String id) {
        try {
            if (openUserDatabase())
                return albumDao.queryByPrimaryKey(id);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public ShareAlbum getAlbumByRemoteId(String remoteId) {
        try {
            if (openUserDatabase())
                return albumDao.queryByRemoteId(remoteId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public List<ShareMember> getMembers(String albumRemoteId) {
        try {
            if (openUserDatabase())
                return memberDao.getAllMemberForShare(albumRemoteId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public ShareMember getMember(String albumRemoteId, String operId) {
        try {
            if (openUserDatabase())
                return memberDao.queryByOperId(albumRemoteId, operId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public List<ShareMember> getShareMembers() {
        try {
            if (openUserDatabase())
                return memberDao.getAllMember();
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public void markAlbumRead(String id) {
        try {
            if (openUserDatabase())
                albumDao.updateReaded(id);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public void markPraiseRead() {
        try {
            if (openUserDatabase())
                praiseDao.readAllUnReadPraise();
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public void clearMessages() {
        try {
            // Praises are cleared before comments; if the praise clear throws, the comments are
            // left untouched.
            if (openUserDatabase()) {
                praiseDao.clearDynamicMessage();
                commentDao.clearDynamicMessage();
            }
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public List<ShareMedia> getShareMedias(String localOriFile) {
        try {
            if (openUserDatabase())
                return mediaDao.queryLiveByLocal_Ori_file(localOriFile);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public void updateShareMedia(ShareMedia media) {
        try {
            // Skipped silently when no user is signed in.
            if (openUserDatabase())
                mediaDao.update(media);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public PageMedia<ShareMedia> queryAlbumMedias(int sortType, String albumRemoteId, int pageSize, List<ShareMedia> lastMedias) {
        try {
            // The current operator id is passed along with lastMedias, the paging cursor from the
            // previous page.
            if (openUserDatabase())
                return mediaDao.queryAllLiveRemotedForAlbum(sortType, albumRemoteId, pageSize, lastMedias, currentOperId());
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public PageMedia<ShareMedia> queryFilteredMedias(int pageSize, List<ShareMedia> lastMedias, GalleryFilter filter, int sortType) {
        // No handler is needed because queryAllLive declares no SQLException; without a signed-in
        // user the result is null.
        if (openUserDatabase())
            return mediaDao.queryAllLive(pageSize, lastMedias, filter, currentOperId(), sortType);
        return null;
    }

    @Override
    public PageMedia<ShareMedia> queryUserMedias(String userId, int pageSize, List<ShareMedia> lastMedias) {
        try {
            // Both the viewed user and the current operator go to the DAO; the result is null on
            // failure.
            if (openUserDatabase())
                return mediaDao.getAllPersonalMedias(userId, currentOperId(), pageSize, lastMedias);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public PageMedia<ShareMedia> queryUserAlbumMedias(String albumRemoteId, String userId, int pageSize, List<ShareMedia> lastMedias) {
        try {
            if (openUserDatabase())
                return mediaDao.getAllShareMediaForPersonalInfoOfAlbum(albumRemoteId, userId, currentOperId(), pageSize, lastMedias);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    static ShareAlbum toAlbum(ResQueryOperShareAlbumBody.Album remote) {
        // Builds an unsaved album with a random id. fetchShareAlbums replaces that id with the
        // stored one when the remote id is already known, so the random id survives only for new
        // albums.
        ShareAlbum album = new ShareAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setRemoteId(remote.getAlbum_id());
        album.setTitle(remote.getAlbum_name());
        album.setDescription(remote.getAlbum_desc());
        album.setCreatorId(remote.getCreate_oper());
        album.setLastUpdateTime(remote.getLast_update_time());
        // Numeric strings go through toLong, so a missing or malformed create time, mode or right
        // becomes 0.
        album.setCreateTime(toLong(remote.getCreate_time()));
        album.setMode((int) toLong(remote.getAlbum_mode()));
        album.setRights((int) toLong(remote.getAlbum_right()));
        return album;
    }

    static ShareMember toMember(String albumRemoteId, ResQueryOperShareAlbumBody.Member remote) {
        ShareMember member = new ShareMember();
        member.setId(UUID.randomUUID().toString());
        // A member's albumId holds the album's remote id, not a local album id.
        member.setAlbumId(albumRemoteId);
        member.setOper_id(remote.getOper_id());
        member.setSerial_number(remote.getSerial_number());
        member.setNickname(remote.getNickname());
        member.setOper_alias(remote.getOper_alias());
        member.setOper_icon(remote.getOper_icon());
        member.setBirthday(remote.getBirthday());
        member.setCreate_time(toLong(remote.getCreate_time()));
        member.setJoin_type(remote.getJoin_type());
        member.setRights(remote.getOper_right());
        return member;
    }

    static long toLong(String value) {
        try {
            // Null, empty or non-numeric input all yield 0; for example "37" gives 37 and "12a"
            // gives 0.
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void fetchShareAlbums(final ShareAlbumCallback<List<ShareAlbum>> callback) {
        // Without a signed-in user the failure is posted before any request is sent.
        if (!openUserDatabase()) {
            fail(callback, null, new NotInitializedException());
            return;
        }
        ReqQueryOperShareAlbum req = new ReqQueryOperShareAlbum();
        // An empty album id is sent, and the response list is treated as the complete set: any
        // stored album missing from it is removed below.
        req.setAlbum_id("");
        final ResQueryOperShareAlbum res = new ResQueryOperShareAlbum();
        cloud().queryOperShareAlbum(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Snapshot taken before any write; it is used to find the albums that vanished
                    // from the cloud.
                    List<ShareAlbum> before = albumDao.queryAll();
                    List<ShareAlbum> albums = new ArrayList<>();
                    List<ShareMember> members = new ArrayList<>();
                    List<ShareAlbum> added = new ArrayList<>();
                    List<ShareAlbum> updated = new ArrayList<>();
                    List<String> remoteIds = new ArrayList<>();
                    if (res.getAlbum_list() != null)
                        for (ResQueryOperShareAlbumBody.Album remote : res.getAlbum_list()) {
                            ShareAlbum album = toAlbum(remote);
                            // Matching is by remote id, and a stored album keeps its local id in
                            // the row written back.
                            ShareAlbum local = albumDao.queryByRemoteId(album.getRemoteId());
                            if (local != null)
                                album.setId(local.getId());
                            (local == null ? added : updated).add(album);
                            albums.add(album);
                            remoteIds.add(album.getRemoteId());
                            if (remote.getMembers() != null)
                                for (ResQueryOperShareAlbumBody.Member m : remote.getMembers())
                                    members.add(toMember(album.getRemoteId(), m));
                        }
                    // Example: stored remote ids A and B with cloud ids B and C give C added, B
                    // updated and A removed.
                    List<ShareAlbum> removed = new ArrayList<>();
                    for (ShareAlbum old : before)
                        if (!remoteIds.contains(old.getRemoteId()))
                            removed.add(old);
                    // Writes go in order: albums, removals, then members. An SQLException at any
                    // point skips the rest, fetchPhotos and the listener notification, and only
                    // fails the callback.
                    albumDao.insertOrUpdateShareAlbum(albums);
                    if (!removed.isEmpty())
                        albumDao.deleteForRemoteId(removed);
                    // members the server no longer lists (who left or were removed) leave the local copy
                    for (ShareAlbum album : albums)
                        memberDao.deleteByAlbumId(album.getRemoteId());
                    memberDao.insertOrUpdateMember(members);
                    final List<ShareAlbum> updatedAlbums = updated, removedAlbums = removed, addedAlbums = added;
                    // Photos of all fetched albums are loaded one after another from index 0.
                    // Listeners and the caller hear of the change only after the last album is
                    // done.
                    fetchPhotos(albums, 0, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notifyChanged(updatedAlbums, removedAlbums, addedAlbums);
                                // The result is a fresh queryAll, so it reflects the removals and
                                // every row written above.
                                succeed(callback, albumDao.queryAll());
                            } catch (SQLException e) {
                                fail(callback, null, e);
                            }
                        }
                    });
                } catch (SQLException e) {
                    fail(callback, null, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, null, throwable);
            }
        });
    }

    @Override
    public void syncRemote() {
        // This refresh reports nothing on success. A failure goes to every listener's onError, and
        // every listener's onComplete follows in both cases because succeed and fail both end with
        // onComplete.
        fetchShareAlbums(new ShareAlbumCallback<List<ShareAlbum>>() {
            @Override
            public void onSuccess(List<ShareAlbum> result) {
            }

            @Override
            public void onFailure(List<ShareAlbum> result, Throwable error) {
                for (ShareAlbumListener listener : listeners)
                    listener.onError(error);
            }

            @Override
            public void onComplete(List<ShareAlbum> result) {
                for (ShareAlbumListener listener : listeners)
                    listener.onComplete();
            }
        });
    }

    @Override
    public void createShareAlbum(final String title, final String description, final int type, final int mode,
                                 final ShareAlbumCallback<ShareAlbum> callback) {
        // The album is built before the database check, so even that failure returns it to the
        // caller.
        final ShareAlbum album = new ShareAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setTitle(title);
        album.setDescription(description);
        album.setType(type);
        album.setMode(mode);
        // Times are kept in seconds, for example 123456 ms becomes 123.
        album.setCreateTime(System.currentTimeMillis() / 1000);
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        if (!openUserDatabase()) {
            fail(callback, album, new NotInitializedException());
            return;
        }
        ReqCreateShareAlbum req = new ReqCreateShareAlbum();
        req.setAlbum_name(title);
        req.setAlbum_desc(description);
        req.setAlbum_mode(mode);
        // The server gets the same seconds value that is stored locally; the type is stored
        // locally but not sent.
        req.setLast_update_time(album.getLastUpdateTime());
        final ResCreateShareAlbum res = new ResCreateShareAlbum();
        cloud().createShareAlbum(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The remote id comes from the response, and the creator is the current operator.
                album.setRemoteId(res.getAlbum_id());
                album.setCreatorId(currentOperId());
                try {
                    // Plain insert, since the random local id is new.
                    albumDao.insert(album);
                    notifyChanged(new ArrayList<ShareAlbum>(), new ArrayList<ShareAlbum>(), Collections.singletonList(album));
                    succeed(callback, album);
                } catch (SQLException e) {
                    fail(callback, album, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, album, throwable);
            }
        });
    }

    @Override
    public void inviteMembers(final String albumRemoteId, int right, List<AddFriend> users, List<String> phoneNumbers,
                              final ShareAlbumCallback<String> callback) {
        // Nothing is written locally; the invitation goes only to the cloud, and the callback gets
        // the album remote id on both outcomes.
        ReqInvite2ShareAlbum req = new ReqInvite2ShareAlbum();
        req.setAlbum_id(albumRemoteId);
        // The same right goes on the request and on every invited operator and contact.
        req.setOper_right(right);
        List<ReqInvite2ShareAlbumBody.InviteOpers> opers = new ArrayList<>();
        // A null user list or a null phone list sends an empty array.
        if (users != null)
            for (AddFriend user : users) {
                ReqInvite2ShareAlbumBody.InviteOpers oper = new ReqInvite2ShareAlbumBody.InviteOpers();
                oper.setOper_id(user.getUserId());
                oper.setOper_right(right);
                opers.add(oper);
            }
        List<ReqInvite2ShareAlbumBody.InviteContacts> contacts = new ArrayList<>();
        if (phoneNumbers != null)
            for (String number : phoneNumbers) {
                ReqInvite2ShareAlbumBody.InviteContacts contact = new ReqInvite2ShareAlbumBody.InviteContacts();
                contact.setContact_number(number);
                contact.setOper_right(right);
                contacts.add(contact);
            }
        req.setInvite_opers(opers);
        req.setInvite_contacts(contacts);
        cloud().inviteToShareAlbum(new NetProtocol<>(req, new ResInvite2ShareAlbum()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                succeed(callback, albumRemoteId);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, albumRemoteId, throwable);
            }
        });
    }

    @Override
    public void getWatchWord(String albumRemoteId, double longitude, double latitude, final ShareAlbumCallback<WatchWord> callback) {
        // Needs no database; the callback gets the response's watch word, or null on failure.
        ReqCreateWatchWord req = new ReqCreateWatchWord();
        req.setAlbum_id(albumRemoteId);
        req.setLongitude(longitude);
        req.setLatitude(latitude);
        final ResCreateWatchWord res = new ResCreateWatchWord();
        cloud().createShareWatchWord(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                succeed(callback, res.getWatchWord());
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, null, throwable);
            }
        });
    }

    @Override
    public void joinByWatchWord(String watchWord, double longitude, double latitude, final ShareAlbumCallback<ShareAlbum> callback) {
        if (!openUserDatabase()) {
            fail(callback, null, new NotInitializedException());
            return;
        }
        ReqJoinByWatchWord req = new ReqJoinByWatchWord();
        req.setWatchword(watchWord);
        req.setLongitude(longitude);
        req.setLatitude(latitude);
        final ResJoinByWatchWord res = new ResJoinByWatchWord();
        cloud().joinShareByWatchWord(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                ShareAlbum album = res.getShareAlbum();
                if (album == null) {
                    fail(callback, null, new IllegalStateException("no album for this watchword"));
                    return;
                }
                try {
                    ShareAlbum local = albumDao.queryByRemoteId(album.getRemoteId());
                    // The local id is reused when the album is already stored, so joining again
                    // writes over the existing row.
                    album.setId(local != null ? local.getId() : UUID.randomUUID().toString());
                    albumDao.insertOrUpdateShareAlbum(Collections.singletonList(album));
                    // Listeners are told the album was added even when it was already stored.
                    notifyChanged(new ArrayList<ShareAlbum>(), new ArrayList<ShareAlbum>(), Collections.singletonList(album));
                    succeed(callback, album);
                } catch (SQLException e) {
                    fail(callback, album, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, null, throwable);
            }
        });
    }

    /**
     * After leaving or disbanding, the album and its members leave the local copy.
     */
    void dropLocalAlbum(String albumRemoteId) throws SQLException {
        // Returns silently without a signed-in user, so exiting and disbanding still report
        // success.
        if (!openUserDatabase())
            return;
        // Looked up before deletion so listeners can be told which album went; an album not stored
        // locally is deleted without notification.
        ShareAlbum album = albumDao.queryByRemoteId(albumRemoteId);
        albumDao.deleteForRemoteId(albumRemoteId);
        memberDao.deleteByAlbumId(albumRemoteId);
        if (album != null)
            notifyChanged(new ArrayList<ShareAlbum>(), Collections.singletonList(album), new ArrayList<ShareAlbum>());
    }

    /** Once the cloud call succeeds, the album leaves the local database and the callback hears of it. */
    private CompletionCallback dropLocalAlbumWhenDone(final String albumRemoteId, final ShareAlbumCallback<String> callback) {
        return new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Cloud failures and local cleanup failures both report the album remote id.
                try {
                    dropLocalAlbum(albumRemoteId);
                    succeed(callback, albumRemoteId);
                } catch (SQLException e) {
                    fail(callback, albumRemoteId, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, albumRemoteId, throwable);
            }
        };
    }

    @Override
    public void exitAlbum(final String albumRemoteId, final ShareAlbumCallback<String> callback) {
        ReqExitShareAlbum req = new ReqExitShareAlbum();
        req.setAlbum_id(albumRemoteId);
        cloud().exitShareAlbum(new NetProtocol<>(req, new ResExitShareAlbum()), dropLocalAlbumWhenDone(albumRemoteId, callback));
    }

    @Override
    public void deleteAlbum(final String albumRemoteId, final ShareAlbumCallback<String> callback) {
        ReqDisbandShareAlbum req = new ReqDisbandShareAlbum();
        req.setAlbum_id(albumRemoteId);
        // Differs from exitAlbum only in the cloud call; both share the local cleanup.
        cloud().disbandShareAlbum(new NetProtocol<>(req, new ResDisbandShareAlbum()), dropLocalAlbumWhenDone(albumRemoteId, callback));
    }

    @Override
    public void removeMember(final String albumRemoteId, final String operId, final ShareAlbumCallback<String> callback) {
        ReqDeleteMember req = new ReqDeleteMember();
        req.setAlbum_id(albumRemoteId);
        req.setOper_id(operId);
        cloud().deleteShareMember(new NetProtocol<>(req, new ResDeleteMember()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Without a signed-in user the local row is left, but success is still
                    // reported.
                    if (openUserDatabase())
                        memberDao.deleteForRemoteId(albumRemoteId, operId);
                    succeed(callback, operId);
                } catch (SQLException e) {
                    fail(callback, operId, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, operId, throwable);
            }
        });
    }

    /**
     * Writes the album locally once the cloud took the change.
     */
    CompletionCallback albumSaved(final ShareAlbum album, final ShareAlbumCallback<ShareAlbum> callback) {
        return new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The update is skipped without a signed-in user, yet listeners still hear of
                    // the change and the caller still succeeds.
                    if (openUserDatabase())
                        albumDao.update(album);
                    notifyChanged(Collections.singletonList(album), new ArrayList<ShareAlbum>(), new ArrayList<ShareAlbum>());
                    succeed(callback, album);
                } catch (SQLException e) {
                    fail(callback, album, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, album, throwable);
            }
        };
    }

    @Override
    public void updateAlbum(ShareAlbum album, ShareAlbumCallback<ShareAlbum> callback) {
        // The caller's album object is changed before the request is sent, so it keeps the new
        // time even if the request fails.
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        ReqModifyShareAlbum req = new ReqModifyShareAlbum();
        req.setAlbum_id(album.getRemoteId());
        req.setAlbum_name(album.getTitle());
        req.setAlbum_desc(album.getDescription());
        req.setAlbum_right(album.getRights());
        req.setLast_update_time(album.getLastUpdateTime());
        cloud().modifyShareAlbum(new NetProtocol<>(req, new ResModifyShareAlbum()), albumSaved(album, callback));
    }

    @Override
    public void updateAlbumMode(ShareAlbum album, ShareAlbumCallback<ShareAlbum> callback) {
        ReqModifyAlbumMode req = new ReqModifyAlbumMode();
        // Only the id and mode are sent, but the whole album object is saved locally on success.
        req.setAlbum_id(album.getRemoteId());
        req.setAlbum_mode(album.getMode());
        cloud().modifyShareAlbumMode(new NetProtocol<>(req, new ResModifyAlbumMode()), albumSaved(album, callback));
    }

    @Override
    public void updateAlbumRights(ShareAlbum album, int rights, ShareAlbumCallback<ShareAlbum> callback) {
        // Rights are set on the caller's object before the request; if the request fails, the
        // change stays on the object but not in the database.
        album.setRights(rights);
        updateAlbum(album, callback);
    }

    @Override
    public void updateMemberRights(final ShareMember member, boolean allow, final ShareAlbumCallback<ShareMember> callback) {
        // allow maps to right 1 and refusal to 0. The same value is sent for the single operator
        // listed and is stored on the member only after the cloud accepts.
        final int right = allow ? 1 : 0;
        ReqModifyOperRights req = new ReqModifyOperRights();
        req.setAlbum_id(member.getAlbumId());
        ReqModifyOperRightsBody.Oper oper = new ReqModifyOperRightsBody.Oper();
        oper.setOper_id(member.getOper_id());
        req.setOper_list(Collections.singletonList(oper));
        req.setOper_right(right);
        cloud().modifyShareOperRights(new NetProtocol<>(req, new ResModifyOperRights()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                member.setRights(right);
                try {
                    if (openUserDatabase())
                        memberDao.update(member);
                    succeed(callback, member);
                } catch (SQLException e) {
                    fail(callback, member, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, member, throwable);
            }
        });
    }

    @Override
    public void dealAlbumVerify(String operId, String albumRemoteId, int albumType, int dealType, String flowId,
                                final ShareAlbumCallback<Boolean> callback) {
        ReqDealAlbumAsk req = new ReqDealAlbumAsk();
        req.setOper_id(operId);
        req.setAlbum_id(albumRemoteId);
        req.setAlbum_type(albumType);
        req.setDeal_type(dealType);
        req.setFlow_id(flowId);
        cloud().dealAlbumAsk(new NetProtocol<>(req, new ResDealAlbumAsk()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The result is true on success and false on failure; nothing is stored locally.
                succeed(callback, true);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, false, throwable);
            }
        });
    }

    /** album_type of shared albums in the praise and comment calls. */
    static final int ALBUM_TYPE_SHARE = 3;

    @Override
    public void addUploadListener(ShareUploadListener listener) {
        // Same duplicate check as addListener.
        if (!uploadListeners.contains(listener))
            uploadListeners.add(listener);
    }

    @Override
    public void removeUploadListener(ShareUploadListener listener) {
        uploadListeners.remove(listener);
    }

    void notifyUpload(int status, List<ShareMedia> medias) {
        // The UploadMedia carries only the status; each upload listener is called on the current
        // thread.
        UploadMedia uploadMedia = new UploadMedia();
        uploadMedia.setStatus(status);
        for (ShareUploadListener listener : uploadListeners)
            listener.onUploadStatusChanged(uploadMedia, medias);
    }

    @Override
    public void praiseMedia(final ShareMedia media, final ShareAlbumCallback<SharePraise> callback) {
        // Built before the database check, so even that failure returns the praise to the caller.
        final SharePraise praise = new SharePraise();
        praise.setPhotoRemoteId(media.getRemoteId());
        // The album remote id is taken from the media's album id, the field toMedia fills with the
        // remote id.
        praise.setAlbumRemoteId(media.getAlbumId());
        praise.setOperId(currentOperId());
        praise.setIsRead(true);
        // The media's current praised flag decides the action: an already praised media is
        // withdrawn.
        final boolean withdraw = media.isPraised();
        if (!openUserDatabase()) {
            fail(callback, praise, new NotInitializedException());
            return;
        }
        ReqPraisePhotoBody.PraisePhoto photo = new ReqPraisePhotoBody.PraisePhoto();
        photo.setAlbum_type(ALBUM_TYPE_SHARE);
        photo.setAlbum_id(media.getAlbumId());
        photo.setPhoto_id(media.getRemoteId());
        // deal_type 1 praises, 2 takes the praise back
        photo.setDeal_type(withdraw ? 2 : 1);
        ReqPraisePhoto req = new ReqPraisePhoto();
        req.setPhoto_list(Collections.singletonList(photo));
        final ResPraisePhoto res = new ResPraisePhoto();
        cloud().praisePhoto(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                praise.setIsDeleted(withdraw);
                // Local seconds are a fallback; a callback entry for this photo overrides it with
                // the server's praise time.
                praise.setTime(System.currentTimeMillis() / 1000);
                if (res.getResponse_body() != null && res.getCallback_list() != null)
                    for (ResPraisePhotoBody.CallbackPraise p : res.getCallback_list())
                        if (media.getRemoteId().equals(p.getPhoto_id()))
                            praise.setTime(p.getPraise_time());
                // A changed copy is saved, not the caller's media. The praised flag is flipped and
                // the count moves by one, never below zero: a count of 3 praised becomes 4, and 0
                // withdrawn stays 0.
                ShareMedia saved = new ShareMedia(media);
                saved.setIsPraised(!withdraw);
                saved.setPraiseCount(Math.max(0, media.getPraiseCount() + (withdraw ? -1 : 1)));
                saved.setBrowseCount(media.getBrowseCount());
                saved.setCommentCount(media.getCommentCount());
                try {
                    // A withdrawal deletes the praise row, otherwise the row is inserted; the
                    // media row is updated next, and a failure in either step fails the callback
                    // with the praise.
                    if (withdraw)
                        praiseDao.delete(praise);
                    else
                        praiseDao.insert(praise);
                    mediaDao.update(saved);
                    succeed(callback, praise);
                } catch (SQLException e) {
                    fail(callback, praise, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, praise, throwable);
            }
        });
    }

    @Override
    public void commentMedia(final ShareMedia media, String content, ShareComment parentComment,
                             final ShareAlbumCallback<ShareComment> callback) {
        final ShareComment comment = new ShareComment();
        // The random local id is sent as local_id, which lets the response entry for this comment
        // be matched back.
        comment.setId(UUID.randomUUID().toString());
        comment.setPhotoRemoteId(media.getRemoteId());
        comment.setAlbumRemoteId(media.getAlbumId());
        comment.setOperId(currentOperId());
        comment.setContent(content);
        comment.setIsRead(true);
        // A reply records the parent's remote id; a top-level comment sends an empty
        // parent_attend.
        if (parentComment != null)
            comment.setParentNodeRemoteId(parentComment.getRemoteId());
        if (!openUserDatabase()) {
            fail(callback, comment, new NotInitializedException());
            return;
        }
        ReqCommentPhotoBody.PhotoComment photo = new ReqCommentPhotoBody.PhotoComment();
        photo.setAlbum_type(ALBUM_TYPE_SHARE);
        photo.setAlbum_id(media.getAlbumId());
        photo.setPhoto_id(media.getRemoteId());
        photo.setDeal_type(1);
        photo.setComment(content);
        photo.setLocal_id(comment.getId());
        photo.setParent_attend(parentComment == null ? "" : parentComment.getRemoteId());
        ReqCommentPhoto req = new ReqCommentPhoto();
        req.setPhoto_list(Collections.singletonList(photo));
        final ResCommentPhoto res = new ResCommentPhoto();
        cloud().commentPhoto(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The time defaults to local seconds, and the matching callback entry supplies the
                // remote id and server time; without a match the remote id stays unset.
                comment.setTime(System.currentTimeMillis() / 1000);
                if (res.getResponse_body() != null && res.getCallback_list() != null)
                    for (ResCommentPhotoBody.CommentCallBack c : res.getCallback_list())
                        if (comment.getId().equals(c.getLocal_id())) {
                            comment.setRemoteId(c.getAttend_id());
                            comment.setTime(c.getComment_time());
                        }
                ShareMedia saved = new ShareMedia(media);
                saved.setIsPraised(media.isPraised());
                saved.setPraiseCount(media.getPraiseCount());
                saved.setBrowseCount(media.getBrowseCount());
                // The comment count grows by one, while the praise and browse counts carry over
                // unchanged.
                saved.setCommentCount(media.getCommentCount() + 1);
                try {
                    // The comment is inserted before the media update, so a failed update leaves
                    // the comment row and fails the callback.
                    commentDao.insert(comment);
                    mediaDao.update(saved);
                    succeed(callback, comment);
                } catch (SQLException e) {
                    fail(callback, comment, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, comment, throwable);
            }
        });
    }

    @Override
    public List<ShareComment> getComments(String mediaRemoteId) {
        try {
            if (openUserDatabase())
                return commentDao.queryAllShareComment(mediaRemoteId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    /**
     * Sends the photos to the album (modify_tag 1: photo_id is the library photo, ori_file; 2: the
     * album's copy, remote_id). Added photos take the copy's id the cloud answers with; "-70"
     * marks a photo the cloud refused.
     */
    void sendPhotos(final String albumRemoteId, final List<ShareMedia> medias, final boolean remove,
                    final ShareAlbumCallback<List<ShareMedia>> callback) {
        if (!openUserDatabase()) {
            fail(callback, medias, new NotInitializedException());
            return;
        }
        List<ReqPhoto2ShareAlbumBody.TPhoto> photos = new ArrayList<>();
        for (ShareMedia m : medias) {
            // The id sent depends on the direction: the remote id when removing, ori_file when
            // adding. Media without that id are left out of the request.
            String id = remove ? m.getRemoteId() : m.getOri_file();
            if (id == null || id.isEmpty())
                continue;
            ReqPhoto2ShareAlbumBody.TPhoto p = new ReqPhoto2ShareAlbumBody.TPhoto();
            p.setPhoto_id(id);
            photos.add(p);
        }
        // Nothing to send counts as success with the original list, and no request is made.
        if (photos.isEmpty()) {
            succeed(callback, medias);
            return;
        }
        ReqPhoto2ShareAlbum req = new ReqPhoto2ShareAlbum();
        req.setAlbum_id(albumRemoteId);
        // Tags are sent as strings.
        req.setModify_tag(remove ? "2" : "1");
        req.setPhotos(photos);
        final ResPhoto2ShareAlbum res = new ResPhoto2ShareAlbum();
        cloud().sharePhotos(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                List<ShareMedia> done = new ArrayList<>();
                try {
                    // A null photo list leaves done empty, which ends in the failure below.
                    if (res.getPhoto_list() != null)
                    for (ShareMedia m : medias)
                        for (ResPhoto2ShareAlbumBody.ShareAlbumPhoto p : res.getPhoto_list()) {
                            // An entry matches when its photo_id equals the id this media was sent
                            // with.
                            if (!p.getPhoto_id().equals(remove ? m.getRemoteId() : m.getOri_file())
                                    || "-70".equals(p.getNew_photo_id()))
                                continue;
                            // A removal deletes the local row; an addition takes the new photo id
                            // as its remote id and is inserted or updated by local id.
                            if (remove) {
                                mediaDao.delete(m);
                            } else {
                                m.setRemoteId(p.getNew_photo_id());
                                if (mediaDao.queryByPrimaryKey(m.getId()) == null)
                                    mediaDao.insert(m);
                                else
                                    mediaDao.update(m);
                            }
                            done.add(m);
                        }
                    // the cloud refused every photo (not the user's own, or already gone)
                    if (done.isEmpty()) {
                        // The full input list is returned with the ServiceException.
                        fail(callback, medias, new ServiceException());
                        return;
                    }
                    // On partial success only the accepted media are returned.
                    succeed(callback, done);
                } catch (SQLException e) {
                    fail(callback, medias, e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, medias, throwable);
            }
        });
    }

    @Override
    public void addMediasToAlbum(String albumRemoteId, List<ShareMedia> medias, ShareAlbumCallback<List<ShareMedia>> callback) {
        List<ShareMedia> copies = new ArrayList<>();
        for (ShareMedia m : medias) {
            // Copies for this album and the current operator are sent, leaving the source media
            // untouched.
            ShareMedia copy = new ShareMedia(m, albumRemoteId, currentOperId());
            // the album copy refers to the library photo the source refers to
            copy.setOri_file(m.getOri_file());
            copies.add(copy);
        }
        sendPhotos(albumRemoteId, copies, false, callback);
    }

    @Override
    public void uploadMediasToAlbum(String albumRemoteId, List<Media> medias, final ShareAlbumCallback<List<ShareMedia>> callback) {
        if (!openUserDatabase()) {
            fail(callback, null, new NotInitializedException());
            return;
        }
        List<ShareMedia> inCloud = new ArrayList<>();
        final List<ShareMedia> waiting = new ArrayList<>();
        for (Media m : medias) {
            ShareMedia shareMedia = new ShareMedia(m, albumRemoteId, currentOperId());
            // Every copy starts without a remote id. A source media with no remote id waits for
            // upload and is stored now; one with a remote id is already in the cloud and is shared
            // at once through sendPhotos.
            shareMedia.setRemoteId("");
            (m.getRemoteId() == null || m.getRemoteId().isEmpty() ? waiting : inCloud).add(shareMedia);
        }
        try {
            // Waiting media are inserted one at a time. A failure stops there, leaves the rows
            // already inserted, and fails the callback with the whole waiting list.
            for (ShareMedia m : waiting)
                mediaDao.insert(m);
        } catch (SQLException e) {
            fail(callback, waiting, e);
            return;
        }
        // Local success is posted only when some media wait for upload.
        if (!waiting.isEmpty()) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocalSuccess(waiting);
                    notifyUpload(UploadMedia.Status.ST_ADDED_LOCAL_COMPLETED, waiting);
                }
            });
        }
        // sendPhotos also runs for an empty inCloud list, which succeeds at once with that empty
        // list; the caller then gets only the waiting media.
        sendPhotos(albumRemoteId, inCloud, false, new ShareAlbumCallback<List<ShareMedia>>() {
            @Override
            public void onSuccess(List<ShareMedia> added) {
                if (!added.isEmpty())
                    notifyUpload(UploadMedia.Status.ST_ADDED_LOCAL_COMPLETED, added);
                // The caller's success list is the waiting media followed by those the cloud
                // accepted.
                List<ShareMedia> all = new ArrayList<>(waiting);
                all.addAll(added);
                callback.onSuccess(all);
            }

            @Override
            public void onFailure(List<ShareMedia> result, Throwable error) {
                // A failure reports the in-cloud list, not the waiting media already stored.
                callback.onFailure(result, error);
            }

            @Override
            public void onComplete(List<ShareMedia> result) {
                // These wrapper methods run inside the post made by succeed or fail, so the
                // caller's callbacks run there too.
                callback.onComplete(result);
            }
        });
    }

    @Override
    public void deleteMedias(String albumRemoteId, final List<ShareMedia> medias, final ShareAlbumCallback<List<ShareMedia>> callback) {
        // Each media's remote id is sent, and local rows are deleted only for photos the cloud
        // accepted.
        sendPhotos(albumRemoteId, medias, true, callback);
    }

    @Override
    public com.garteto.camera.domain.Page<com.garteto.camera.domain.PraiseAndCommentMessage> fetchMessages(
            int count, List<com.garteto.camera.domain.PraiseAndCommentMessage> lastTimeData) {
        com.garteto.camera.domain.Page<com.garteto.camera.domain.PraiseAndCommentMessage> page =
                new com.garteto.camera.domain.Page<com.garteto.camera.domain.PraiseAndCommentMessage>();
        List<com.garteto.camera.domain.PraiseAndCommentMessage> messages =
                new ArrayList<com.garteto.camera.domain.PraiseAndCommentMessage>();
        if (openUserDatabase()) {
            try {
                // Praises and comments are each queried with the same count and cursor, then
                // merged.
                com.garteto.camera.domain.Page<com.garteto.camera.domain.SharePraise> praises =
                        praiseDao.queryAllForDynamic(count, lastTimeData, -1);
                com.garteto.camera.domain.Page<com.garteto.camera.domain.ShareComment> comments =
                        new com.garteto.camera.domain.dao.ShareCommentDao(dbHelper).queryAllForDynamic(count, lastTimeData);
                // If either query throws, neither result is added and the message list stays
                // empty.
                messages.addAll(praises.getData());
                messages.addAll(comments.getData());
                // The total is the sum of both tables' totals, although at most count messages are
                // returned.
                page.setTotal(praises.getTotal() + comments.getTotal());
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(messages, new java.util.Comparator<com.garteto.camera.domain.PraiseAndCommentMessage>() {
            @Override
            public int compare(com.garteto.camera.domain.PraiseAndCommentMessage a,
                               com.garteto.camera.domain.PraiseAndCommentMessage b) {
                // Newest first by time.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        // The merged list is trimmed only when count is positive; for example, count 10 with 10
        // praises and 10 comments keeps the 10 newest of the 20.
        if (count > 0 && messages.size() > count)
            messages = new ArrayList<com.garteto.camera.domain.PraiseAndCommentMessage>(messages.subList(0, count));
        page.setData(messages);
        page.setPageSize(messages.size());
        // the next page goes on after the oldest praise and the oldest comment shown
        List<com.garteto.camera.domain.PraiseAndCommentMessage> last =
                new ArrayList<com.garteto.camera.domain.PraiseAndCommentMessage>();
        // Walks from the oldest shown message and keeps at most two: the oldest, then the oldest
        // of the other kind. For example, newest-to-oldest P1, C1, P2 gives P2 then C1; if only
        // one kind is shown, one entry results.
        for (int i = messages.size() - 1; i >= 0 && last.size() < 2; i--) {
            com.garteto.camera.domain.PraiseAndCommentMessage message = messages.get(i);
            boolean praise = message instanceof com.garteto.camera.domain.SharePraise;
            if (last.isEmpty() || (last.get(0) instanceof com.garteto.camera.domain.SharePraise) != praise)
                last.add(message);
        }
        // An empty page gets no cursor.
        if (!last.isEmpty())
            page.setLastTimeMedias(last);
        return page;
    }

    /**
     * Brings the photos of albums[index..] from the cloud into the local copy, one album after
     * the other, with their praises and comments (the cloud's replace the local ones; those of
     * others on the user's own photos that are new to the device join the social feed); then
     * runs done. An album whose photos cannot be fetched keeps its local ones.
     */
    void fetchPhotos(final List<ShareAlbum> albums, final int index, final Runnable done) {
        // The recursion ends past the last album, so an empty list runs done at once.
        if (index >= albums.size()) {
            done.run();
            return;
        }
        final String albumRemoteId = albums.get(index).getRemoteId();
        ReqInitialPhotoStep req = new ReqInitialPhotoStep();
        req.setAlbum_id(albumRemoteId);
        // Each album is asked once for up to 500 photos from the start (empty flow id), with no
        // further paging.
        req.setQuery_num("500");
        req.setFlow_id("");
        final ResInitialPhotoStep res = new ResInitialPhotoStep();
        cloud().initialSharePhotoStep(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Operator id used to decide which new praises and comments become dynamic
                    // messages.
                    String me = currentOperId();
                    List<ShareMedia> medias = new ArrayList<>();
                    List<SharePraise> praises = new ArrayList<>();
                    List<ShareComment> comments = new ArrayList<>();
                    if (res.getResponse_body() != null && res.getPhoto_list() != null)
                        for (ResInitialPhotoStepBody.Photo remote : res.getPhoto_list()) {
                            ShareMedia media = toMedia(albumRemoteId, remote);
                            medias.add(media);
                            List<String> praisers = new ArrayList<>();
                            if (remote.getPraise_list() != null)
                                for (ResInitialPhotoStepBody.PhotoPraise p : remote.getPraise_list()) {
                                    SharePraise praise = new SharePraise();
                                    praise.setPhotoRemoteId(media.getRemoteId());
                                    praise.setAlbumRemoteId(albumRemoteId);
                                    praise.setOperId(p.getOper_id());
                                    praise.setTime(p.getPraise_time());
                                    // A praise already stored keeps its dynamic-message flag; a
                                    // new one becomes a message only when it is on the user's own
                                    // photo and made by someone else.
                                    SharePraise known = praiseDao.queryByPrimaryKey(media.getRemoteId(), p.getOper_id());
                                    praise.setIsDynamicMessage(known != null ? known.isDynamicMessage() : media.getPhoto_owner().equals(me) && !p.getOper_id().equals(me));
                                    praises.add(praise);
                                    praisers.add(p.getOper_id());
                                }
                            // Stored praises whose operator is missing from the cloud list are
                            // added to the batch marked deleted, so praises withdrawn in the cloud
                            // reach the local copy.
                            for (SharePraise old : praiseDao.queryAllSharePriase(media.getRemoteId()))
                                if (!praisers.contains(old.getOperId())) {
                                    old.setIsDeleted(true);
                                    praises.add(old);
                                }
                            if (remote.getComment_list() != null)
                                for (ResInitialPhotoStepBody.PhotoComment c : remote.getComment_list()) {
                                    ShareComment comment = new ShareComment();
                                    comment.setId(UUID.randomUUID().toString());
                                    comment.setRemoteId(c.getAttend_id());
                                    comment.setPhotoRemoteId(media.getRemoteId());
                                    comment.setAlbumRemoteId(albumRemoteId);
                                    comment.setOperId(c.getOper_id());
                                    comment.setContent(c.getComment());
                                    comment.setParentNodeRemoteId(c.getParent_attend_id());
                                    comment.setTime(c.getComment_time());
                                    // Comments follow the same rule, matched by their remote
                                    // attend id.
                                    ShareComment known = commentDao.queryByRemoteId(c.getAttend_id());
                                    comment.setIsDynamicMessage(known != null ? known.isDynamicMessage() : media.getPhoto_owner().equals(me) && !c.getOper_id().equals(me));
                                    comments.add(comment);
                                }
                        }
                    // All three batches are written after the loop; an SQLException is only
                    // logged, and the walk moves on.
                    mediaDao.insertOrUpdateInitStepMedia(medias);
                    praiseDao.insertListPraiseForSync(praises);
                    commentDao.insertListCommentForSync(comments);
                } catch (SQLException e) {
                    LOG.error(e);
                }
                // The next album is requested from inside this callback, so albums are fetched
                // strictly one at a time.
                fetchPhotos(albums, index + 1, done);
            }

            @Override
            public void onError(Throwable throwable) {
                LOG.error(throwable);
                // A failed request also moves on to the next album, so one failing album does not
                // stop the walk.
                fetchPhotos(albums, index + 1, done);
            }
        });
    }

    static ShareMedia toMedia(String albumRemoteId, ResInitialPhotoStepBody.Photo remote) {
        ShareMedia media = new ShareMedia();
        media.setId(UUID.randomUUID().toString());
        media.setAlbumId(albumRemoteId);
        media.setRemoteId(remote.getPhoto_id());
        media.setPhoto_owner(remote.getPhoto_owner());
        // A null or empty flow id becomes 0; a non-numeric one throws NumberFormatException.
        media.setFlow_id(remote.getFlow_id() == null || remote.getFlow_id().isEmpty() ? 0 : Long.parseLong(remote.getFlow_id()));
        media.setJoinTime(FriendAlbumServiceImpl.protocolTime(remote.getJoin_time()));
        media.setCreateTime(FriendAlbumServiceImpl.protocolTime(remote.getCreate_time()));
        media.setAlbum_last_update_time(remote.getLast_update_time());
        media.setBucketId(remote.getBucket_id());
        media.setResourceId(remote.getFile_key());
        media.setOriginalFileSize(remote.getFile_size());
        // file_status 1 is the only live status, as in the family loader.
        media.setDeleted(remote.getFile_status() != 1);
        media.setType(remote.getFile_type());
        media.setOri_file(remote.getOri_file());
        media.setHashcode(remote.getHashcode());
        media.setDuration(remote.getVideo_duration());
        return media;
    }

    @Override
    public List<SharePraise> getPraises(String mediaRemoteId) {
        try {
            if (openUserDatabase())
                return praiseDao.queryAllSharePriase(mediaRemoteId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ShareBrowse> getBrowses(String mediaId) {
        try {
            // A browse DAO is created over the current helper on each call.
            if (openUserDatabase())
                return new com.garteto.camera.domain.dao.ShareBrowseDao(dbHelper).queryAllShareBrowse(mediaId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }
}
