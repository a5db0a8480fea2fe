/*
 * Keeps a per-user local copy of friend albums, members, photos, praises, comments and browse
 * records in step with the cloud calls. Local reads and writes go through openUserDatabase, which
 * rebuilds all six DAOs whenever the signed-in user's database name changes. Cloud replies arrive
 * in CompletionCallback handlers, which write the DAOs and then report through succeed or fail;
 * both post to SysaLinManager. Album changes fan out to AlbumChangeListener objects through
 * notifyChanged, and new photos reach TransferListener objects through notifyMedia. Local reads
 * log an SQLException and return an empty list, an empty page or null.
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.garteto.camera.component.InviteContactItem;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendBrowse;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dao.FriendAlbumDao;
import com.garteto.camera.domain.dao.FriendBrowseDao;
import com.garteto.camera.domain.dao.FriendCommentDao;
import com.garteto.camera.domain.dao.FriendMediaDao;
import com.garteto.camera.domain.dao.FriendMemberDao;
import com.garteto.camera.domain.dao.FriendPraiseDao;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.family.ReqCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ReqCopyFamilyPhotoBody;
import com.garteto.camera.domain.dto.family.ResCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ResCopyFamilyPhotoBody;
import com.garteto.camera.domain.dto.common.ReqCommentPhoto;
import com.garteto.camera.domain.dto.common.ReqCommentPhotoBody;
import com.garteto.camera.domain.dto.common.ResCommentPhoto;
import com.garteto.camera.domain.dto.common.ReqPraisePhoto;
import com.garteto.camera.domain.dto.common.ReqPraisePhotoBody;
import com.garteto.camera.domain.dto.common.ResPraisePhoto;
import com.garteto.camera.domain.dto.friendalbum.ReqInitialFriendPhotoStep;
import com.garteto.camera.domain.dto.friendalbum.ReqPhoto2FriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ReqPhoto2FriendAlbumBody;
import com.garteto.camera.domain.dto.friendalbum.ResInitialFriendPhotoStep;
import com.garteto.camera.domain.dto.friendalbum.ResInitialFriendPhotoStepBody;
import com.garteto.camera.domain.dto.friendalbum.ResPhoto2FriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendWatchWord;
import com.garteto.camera.domain.dto.friendalbum.ReqDeleteFriendMember;
import com.garteto.camera.domain.dto.friendalbum.ReqDisbandFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ReqExitFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ReqInviteFriend2Album;
import com.garteto.camera.domain.dto.friendalbum.ReqInviteFriend2AlbumBody;
import com.garteto.camera.domain.dto.friendalbum.ReqModifyFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ReqQueryOperFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ResCreateFriendWatchWord;
import com.garteto.camera.domain.dto.friendalbum.ResDeleteFriendMember;
import com.garteto.camera.domain.dto.friendalbum.ResDisbandFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ResExitFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ResInviteFriend2Album;
import com.garteto.camera.domain.dto.friendalbum.ResModifyFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ResQueryOperFriendAlbum;
import com.garteto.camera.domain.dto.share.ResQueryOperShareAlbumBody;
import com.garteto.camera.service.AlbumChangeListener;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Friend albums over the cloud calls and the friend tables of the signed-in user's family
 * database ("<user id>_family.db", the file the family service uses). Each cloud call's result is
 * written to the local copy first, then handed to the callback on the main thread.
 */
public class FriendAlbumServiceImpl extends BaseService implements FriendAlbumService {

    static final Logger LOG = Logger.getLogger("FriendAlbumService");

    /**
     * A pool of one thread, so tasks that callers submit through getExecutor run one at a time, in
     * the order they were submitted.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Copy-on-write lists let the posted loops iterate while listeners are added or removed on
     * another thread; each loop walks a snapshot and cannot hit ConcurrentModificationException.
     */
    final List<AlbumChangeListener> listeners = new CopyOnWriteArrayList<>();
    final List<TransferListener<List<FriendMedia>>> mediaListeners = new CopyOnWriteArrayList<>();
    /**
     * Name of the open database file. It is null until the first successful openUserDatabase,
     * which compares it with the current user's name to decide whether to reopen.
     */
    String dbName;
    FamilyDbHelper dbHelper;
    /**
     * The DAOs are null until the first open and are rebuilt together on each user switch, so code
     * must use them only after openUserDatabase has returned true.
     */
    FriendAlbumDao albumDao;
    FriendMemberDao memberDao;
    FriendMediaDao mediaDao;
    FriendPraiseDao praiseDao;
    FriendCommentDao commentDao;
    FriendBrowseDao browseDao;

    public FriendAlbumServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the service started at once; no database is opened until the first call that needs
        // one.
        setStarted(true);
    }

    /**
     * Opens the signed-in user's database, or keeps it when it is already open; false without a
     * signed-in user.
     */
    synchronized boolean openUserDatabase() {
        // The user service is looked up on every call, so a sign-out or account switch is seen at
        // the next open. The method is synchronized, so two threads cannot switch the database at
        // the same moment.
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        if (user == null)
            return false;
        String name = user.getUserId() + "_family.db";
        // A matching name keeps the existing helper and DAOs. Any other name closes the old helper
        // before the new one is built, so only one helper is held.
        if (!name.equals(dbName)) {
            if (dbHelper != null)
                dbHelper.close();
            dbHelper = new FamilyDbHelper(getApplication(), name);
            albumDao = new FriendAlbumDao(dbHelper);
            memberDao = new FriendMemberDao(dbHelper);
            mediaDao = new FriendMediaDao(dbHelper);
            praiseDao = new FriendPraiseDao(dbHelper);
            commentDao = new FriendCommentDao(dbHelper);
            browseDao = new FriendBrowseDao(dbHelper);
            // dbName is set last, so if building a DAO throws, the names still differ and the next
            // call repeats the whole switch.
            dbName = name;
        }
        return true;
    }

    ProtocolApi cloud() {
        // The cloud service is looked up on each call rather than kept in a field.
        return (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
    }

    /**
     * Wraps onResult in a Runnable handed to SysaLinManager.post, so the caller returns without
     * waiting for the callback.
     */
    static <T> void succeed(final ResultCallback<T> callback, final T result) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    static <T> void fail(final ResultCallback<T> callback, final T result, final Throwable error) {
        // The error is logged before posting, so it is recorded even if the callback throws. The
        // result argument carries the object the call was about, such as an id or an entity, and
        // is null for whole-list fetches.
        LOG.error(error);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(result, error);
            }
        });
    }

    /**
     * Callers pass empty lists, never null, where nothing changed. The three lists reach listeners
     * in the order updated, removed, added, and the browse, praise and comment lists are always
     * empty from here.
     */
    void notifyChanged(final List<FriendAlbum> updated, final List<FriendAlbum> removed, final List<FriendAlbum> added) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (AlbumChangeListener listener : listeners)
                    listener.onAlbumsChanged(updated, removed, added, Collections.<FriendBrowse>emptyList(),
                            Collections.<FriendPraise>emptyList(), Collections.<FriendComment>emptyList());
            }
        });
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void addListener(AlbumChangeListener listener) {
        // The contains check stops a listener from being registered, and so notified, twice; the
        // match is by equals.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(AlbumChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<FriendAlbum> getAlbums() {
        try {
            // With no signed-in user, or when the query fails, an empty list comes back, the same
            // as for a user with no albums.
            if (openUserDatabase())
                return albumDao.queryAll();
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    public FriendAlbum getAlbum(String id) {
        try {
            if (openUserDatabase()) {
                // The id may be either the local UUID or the server id: the local key is tried
                // first and the remote id second.
                FriendAlbum album = albumDao.queryByPrimaryKey(id);
                return album != null ? album : albumDao.queryByRemoteId(id);
            }
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public List<FriendMember> getMembers(String albumRemoteId) {
        try {
            if (openUserDatabase())
                return memberDao.getAllMemberForFriend(albumRemoteId);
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
    public FriendMedia getMedia(String id) {
        try {
            if (openUserDatabase())
                return mediaDao.queryByPrimaryKey(id);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public List<PraiseAndCommentMessage> getMessages(String photoRemoteId) {
        List<PraiseAndCommentMessage> messages = new ArrayList<>();
        try {
            if (openUserDatabase()) {
                // Praises and comments are merged and sorted by time, earliest first.
                // Collections.sort is stable, so when a praise and a comment have the same time,
                // the praise stays first.
                messages.addAll(praiseDao.queryAllFriendPriase(photoRemoteId));
                messages.addAll(commentDao.queryAllFriendComment(photoRemoteId));
                Collections.sort(messages, new Comparator<PraiseAndCommentMessage>() {
                    @Override
                    public int compare(PraiseAndCommentMessage a, PraiseAndCommentMessage b) {
                        return a.getTime() < b.getTime() ? -1 : a.getTime() == b.getTime() ? 0 : 1;
                    }
                });
            }
        } catch (SQLException e) {
            // If the comment query throws, the list already holds the praises, unsorted.
            LOG.error(e);
        }
        return messages;
    }

    @Override
    public void markMessagesRead(String photoRemoteId, boolean praises, boolean comments) {
        try {
            if (openUserDatabase()) {
                // Each flag selects which kind of message is marked read; with both false, nothing
                // is written.
                if (praises)
                    praiseDao.readAllUnReadPraiseForMedia(photoRemoteId);
                if (comments)
                    commentDao.readAllUnReadCommentForMedia(photoRemoteId);
            }
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public FriendPraise getPraise(String photoRemoteId, String operId) {
        try {
            // A praise is found by the photo remote id and the oper id together.
            if (openUserDatabase())
                return praiseDao.queryByPrimaryKey(photoRemoteId, operId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    @Override
    public FriendComment getComment(String remoteId) {
        try {
            if (openUserDatabase())
                return commentDao.queryByRemoteId(remoteId);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    /**
     * Every call gives a fresh UUID; fetchAlbums replaces it with the stored id when the remote id
     * is already known, so local ids stay the same across fetches.
     */
    static FriendAlbum toAlbum(ResQueryOperShareAlbumBody.Album remote) {
        FriendAlbum album = new FriendAlbum();
        album.setId(UUID.randomUUID().toString());
        album.setRemoteId(remote.getAlbum_id());
        album.setTitle(remote.getAlbum_name());
        album.setDescription(remote.getAlbum_desc());
        album.setCreatorId(remote.getCreate_oper());
        album.setLastUpdateTime(remote.getLast_update_time());
        album.setCreateTime(ShareAlbumServiceImpl.toLong(remote.getCreate_time()));
        return album;
    }

    static FriendMember toMember(String albumRemoteId, ResQueryOperShareAlbumBody.Member remote) {
        FriendMember member = new FriendMember();
        member.setId(UUID.randomUUID().toString());
        // The member points at its album by the album's remote id, not by the local UUID.
        member.setAlbumId(albumRemoteId);
        member.setOper_id(remote.getOper_id());
        member.setSerial_number(remote.getSerial_number());
        member.setNickname(remote.getNickname());
        member.setOper_alias(remote.getOper_alias());
        member.setOper_icon(remote.getOper_icon());
        member.setBirthday(remote.getBirthday());
        member.setCreate_time(ShareAlbumServiceImpl.toLong(remote.getCreate_time()));
        member.setJoin_type(remote.getJoin_type());
        // The member's rights are taken from oper_right.
        member.setRights(remote.getOper_right());
        return member;
    }

    @Override
    public void fetchAlbums(final ResultCallback<List<FriendAlbum>> callback) {
        // Fails at once with NotInitializedException when no user is signed in, before any network
        // call.
        if (!openUserDatabase()) {
            fail(callback, null, new NotInitializedException());
            return;
        }
        ReqQueryOperFriendAlbum req = new ReqQueryOperFriendAlbum();
        // An empty album id goes with treating the reply as the full list: below, stored albums
        // missing from it are removed.
        req.setAlbum_id("");
        // The response object is handed to the call, and onSuccess reads its fields through this
        // captured reference.
        final ResQueryOperFriendAlbum res = new ResQueryOperFriendAlbum();
        cloud().queryOperFriendAlbum(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // This snapshot, taken before any write, is what the removed albums are worked
                    // out against.
                    List<FriendAlbum> before = albumDao.queryAll();
                    List<FriendAlbum> albums = new ArrayList<>();
                    List<FriendMember> members = new ArrayList<>();
                    List<FriendAlbum> added = new ArrayList<>();
                    List<FriendAlbum> updated = new ArrayList<>();
                    List<String> remoteIds = new ArrayList<>();
                    if (res.getAlbum_list() != null)
                        for (ResQueryOperShareAlbumBody.Album remote : res.getAlbum_list()) {
                            FriendAlbum album = toAlbum(remote);
                            FriendAlbum local = albumDao.queryByRemoteId(album.getRemoteId());
                            if (local != null)
                                album.setId(local.getId());
                            (local == null ? added : updated).add(album);
                            albums.add(album);
                            remoteIds.add(album.getRemoteId());
                            if (remote.getMembers() != null)
                                for (ResQueryOperShareAlbumBody.Member m : remote.getMembers())
                                    members.add(toMember(album.getRemoteId(), m));
                        }
                    // A stored album whose remote id is not in the reply counts as removed, and a
                    // null album list removes every stored album. Example: stored A and B with a
                    // reply of A and C gives A updated, C added and B removed.
                    List<FriendAlbum> removed = new ArrayList<>();
                    for (FriendAlbum old : before)
                        if (!remoteIds.contains(old.getRemoteId()))
                            removed.add(old);
                    // The upsert runs before the delete, and the removed list holds only remote
                    // ids absent from the reply, so the delete and the upsert never name the same
                    // album.
                    albumDao.insertOrUpdateFriendAlbum(albums);
                    if (!removed.isEmpty())
                        albumDao.deleteForRemoteId(removed);
                    // members the server no longer lists (who left or were removed) leave the local copy
                    for (FriendAlbum album : albums)
                        for (FriendMember member : memberDao.getAllMemberForFriend(album.getRemoteId()))
                            memberDao.deleteForRemoteId(album.getRemoteId(), member.getOper_id());
                    // The listed albums' members were all deleted just above, so this insert
                    // rebuilds each member list from the reply alone. An SQLException between the
                    // two steps leaves those albums with no stored members.
                    memberDao.insertOrUpdateMember(members);
                    // notifyChanged posts before succeed does, so the change events are queued
                    // ahead of the caller's result.
                    notifyChanged(updated, removed, added);
                    // The caller gets a fresh read of the table rather than the built list, so it
                    // sees the stored rows.
                    succeed(callback, albumDao.queryAll());
                } catch (SQLException e) {
                    // A database failure reports null data, and writes that already happened are
                    // kept.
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
    public void refresh() {
        // Turns the fetch result into listener events: onLoaded on success and onError on failure.
        // The album list itself is not passed on, because notifyChanged has already posted the
        // changes.
        fetchAlbums(new ResultCallback<List<FriendAlbum>>() {
            @Override
            public void onResult(List<FriendAlbum> data) {
                for (AlbumChangeListener listener : listeners)
                    listener.onLoaded();
            }

            @Override
            public void onFailure(List<FriendAlbum> data, Throwable throwable) {
                for (AlbumChangeListener listener : listeners)
                    listener.onError(throwable);
            }

            @Override
            public void onPartial(List<FriendAlbum> data) {
            }
        });
    }

    @Override
    public void inviteMembers(final String albumRemoteId, List<InviteContactItem> users, List<String> phoneNumbers, boolean sendSms,
                              final ResultCallback<String> callback) {
        ReqInviteFriend2Album req = new ReqInviteFriend2Album();
        req.setAlbum_id(albumRemoteId);
        List<ReqInviteFriend2AlbumBody.InviteOpers> opers = new ArrayList<>();
        // Registered users are invited by oper id and others by phone number. A null list becomes
        // an empty list in the request rather than being left out.
        if (users != null)
            for (InviteContactItem user : users) {
                ReqInviteFriend2AlbumBody.InviteOpers oper = new ReqInviteFriend2AlbumBody.InviteOpers();
                oper.setOper_id(user.getOperId());
                opers.add(oper);
            }
        List<ReqInviteFriend2AlbumBody.InviteContacts> contacts = new ArrayList<>();
        if (phoneNumbers != null)
            for (String number : phoneNumbers) {
                ReqInviteFriend2AlbumBody.InviteContacts contact = new ReqInviteFriend2AlbumBody.InviteContacts();
                contact.setContact_number(number);
                contacts.add(contact);
            }
        req.setInvite_opers(opers);
        req.setInvite_contacts(contacts);
        // sms_sender is 1 when sendSms is true, else 0.
        req.setSms_sender(sendSms ? 1 : 0);
        cloud().inviteFriend2Album(new NetProtocol<>(req, new ResInviteFriend2Album()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Nothing is written locally; the caller gets the album remote id back on success
                // and on failure.
                succeed(callback, albumRemoteId);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, albumRemoteId, throwable);
            }
        });
    }

    @Override
    public void requestWatchWord(String albumRemoteId, double longitude, double latitude, final ResultCallback<WatchWord> callback) {
        ReqCreateFriendWatchWord req = new ReqCreateFriendWatchWord();
        req.setAlbum_id(albumRemoteId);
        req.setLongitude(longitude);
        req.setLatitude(latitude);
        final ResCreateFriendWatchWord res = new ResCreateFriendWatchWord();
        cloud().createFriendWatchWord(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The watch word is handed straight from the response to the caller and is not
                // stored.
                succeed(callback, res.getWatchWord());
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
        if (!openUserDatabase())
            return;
        // The album is read before it is deleted so listeners can be given the removed object. If
        // it was not stored, the rows are still deleted but no change is announced.
        FriendAlbum album = albumDao.queryByRemoteId(albumRemoteId);
        albumDao.deleteForRemoteId(albumRemoteId);
        for (FriendMember member : memberDao.getAllMemberForFriend(albumRemoteId))
            memberDao.deleteForRemoteId(albumRemoteId, member.getOper_id());
        if (album != null)
            notifyChanged(new ArrayList<FriendAlbum>(), Collections.singletonList(album), new ArrayList<FriendAlbum>());
    }

    /**
     * The completion shared by exit and disband: on success both end with the same local clean-up,
     * and the caller gets the album remote id either way.
     */
    CompletionCallback albumDropped(final String albumRemoteId, final ResultCallback<String> callback) {
        return new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // A database failure here reports an error even though the server call
                    // succeeded.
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
    public void exit(String albumRemoteId, ResultCallback<String> callback) {
        ReqExitFriendAlbum req = new ReqExitFriendAlbum();
        req.setAlbum_id(albumRemoteId);
        cloud().exitFriendAlbum(new NetProtocol<>(req, new ResExitFriendAlbum()), albumDropped(albumRemoteId, callback));
    }

    @Override
    public void disband(String albumRemoteId, ResultCallback<String> callback) {
        ReqDisbandFriendAlbum req = new ReqDisbandFriendAlbum();
        req.setAlbum_id(albumRemoteId);
        cloud().disbandFriendAlbum(new NetProtocol<>(req, new ResDisbandFriendAlbum()), albumDropped(albumRemoteId, callback));
    }

    @Override
    public void removeMember(final String albumRemoteId, final String operId, final ResultCallback<String> callback) {
        ReqDeleteFriendMember req = new ReqDeleteFriendMember();
        req.setAlbum_id(albumRemoteId);
        req.setOper_id(operId);
        cloud().deleteFriendMember(new NetProtocol<>(req, new ResDeleteFriendMember()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Only the member row is removed, and no listener is told. Without a signed-in
                    // user the row stays, but success is still reported.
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

    @Override
    public void updateAlbum(final FriendAlbum album, final ResultCallback<FriendAlbum> callback) {
        // Seconds since the epoch; for example 1700000000123 ms becomes 1700000000. The same value
        // goes to the server and into the local row, and it is set on the caller's object before
        // the request is sent.
        album.setLastUpdateTime(System.currentTimeMillis() / 1000);
        ReqModifyFriendAlbum req = new ReqModifyFriendAlbum();
        req.setAlbum_id(album.getRemoteId());
        req.setAlbum_name(album.getTitle());
        req.setAlbum_desc(album.getDescription());
        req.setLast_update_time(album.getLastUpdateTime());
        cloud().modifyFriendAlbum(new NetProtocol<>(req, new ResModifyFriendAlbum()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    if (openUserDatabase())
                        albumDao.update(album);
                    // The change is announced even when no user database is open and the row was
                    // not written.
                    notifyChanged(Collections.singletonList(album), new ArrayList<FriendAlbum>(), new ArrayList<FriendAlbum>());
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
    public void addMediaCallback(TransferListener<List<FriendMedia>> listener) {
        if (!mediaListeners.contains(listener))
            mediaListeners.add(listener);
    }

    @Override
    public void removeMediaCallback(TransferListener<List<FriendMedia>> listener) {
        mediaListeners.remove(listener);
    }

    void notifyMedia(final List<FriendMedia> medias, final int state) {
        // Empty lists are dropped before posting, so listeners never get an empty onStateChanged
        // from this method.
        if (medias.isEmpty())
            return;
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (TransferListener<List<FriendMedia>> listener : mediaListeners)
                    listener.onStateChanged(medias, state);
            }
        });
    }

    String currentOperId() {
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        // Returns null when no user is signed in or the user has no user info; callers pass that
        // null on as the oper id.
        return user == null || user.getUserInfo() == null ? null : user.getUserInfo().getOper_id();
    }

    /**
     * Times of the protocol: 14 date-time digits and a zone offset (20261215162500+0000); 0 when
     * unreadable.
     */
    static long protocolTime(String time) {
        try {
            // Null gives 0 without parsing. A new formatter is made on each call because
            // SimpleDateFormat is not thread-safe and cannot be shared.
            return time == null ? 0 : new SimpleDateFormat("yyyyMMddHHmmssZ").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static FriendMedia toMedia(String albumRemoteId, ResInitialFriendPhotoStepBody.Photo remote) {
        FriendMedia media = new FriendMedia();
        media.setId(UUID.randomUUID().toString());
        media.setAlbumId(albumRemoteId);
        media.setRemoteId(remote.getPhoto_id());
        media.setPhoto_owner(remote.getPhoto_owner());
        // A null or empty flow id becomes 0, and a non-numeric one throws NumberFormatException
        // out of the reply handler, which catches only SQLException.
        media.setFlow_id(remote.getFlow_id() == null || remote.getFlow_id().isEmpty() ? 0 : Long.parseLong(remote.getFlow_id()));
        media.setJoinTime(protocolTime(remote.getJoin_time()));
        media.setCreateTime(protocolTime(remote.getCreate_time()));
        media.setAlbum_last_update_time(remote.getLast_update_time());
        media.setBucketId(remote.getBucket_id());
        media.setResourceId(remote.getFile_key());
        media.setOriginalFileSize(remote.getFile_size());
        // Any file_status other than 1, such as 0 or 2, stores the photo as deleted.
        media.setDeleted(remote.getFile_status() != 1);
        media.setType(remote.getFile_type());
        media.setOri_file(remote.getOri_file());
        media.setHashcode(remote.getHashcode());
        media.setDuration(remote.getVideo_duration());
        return media;
    }

    @Override
    public void fetchMedia(final String albumRemoteId, final ResultCallback<List<FriendMedia>> callback) {
        if (!openUserDatabase()) {
            fail(callback, null, new NotInitializedException());
            return;
        }
        ReqInitialFriendPhotoStep req = new ReqInitialFriendPhotoStep();
        req.setAlbum_id(albumRemoteId);
        // One request for at most 200 photos, starting from an empty flow id; the count is sent as
        // a string.
        req.setQuery_num("200");
        req.setFlow_id("");
        final ResInitialFriendPhotoStep res = new ResInitialFriendPhotoStep();
        cloud().initialFriendPhotoStep(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    List<FriendMedia> medias = new ArrayList<>();
                    List<FriendMedia> added = new ArrayList<>();
                    List<FriendPraise> praises = new ArrayList<>();
                    List<FriendComment> comments = new ArrayList<>();
                    if (res.getPhoto_list() != null)
                        for (ResInitialFriendPhotoStepBody.Photo remote : res.getPhoto_list()) {
                            FriendMedia media = toMedia(albumRemoteId, remote);
                            // A photo counts as added only when its remote id is not stored yet.
                            // The callback receives just these, and uploadMedias passes them to
                            // notifyMedia.
                            FriendMedia local = mediaDao.queryByRemoteId(media.getRemoteId());
                            if (local == null)
                                added.add(media);
                            medias.add(media);
                            // the cloud's praises of the photo replace the local ones
                            List<String> praisers = new ArrayList<>();
                            if (remote.getPraise_list() != null)
                                for (ResInitialFriendPhotoStepBody.PhotoPraise p : remote.getPraise_list()) {
                                    FriendPraise praise = new FriendPraise();
                                    praise.setPhotoRemoteId(media.getRemoteId());
                                    praise.setAlbumRemoteId(albumRemoteId);
                                    praise.setOperId(p.getOper_id());
                                    praise.setTime(p.getPraise_time());
                                    praises.add(praise);
                                    praisers.add(p.getOper_id());
                                }
                            if (remote.getComment_list() != null)
                                for (ResInitialFriendPhotoStepBody.PhotoComment rc : remote.getComment_list()) {
                                    // Comments are matched by attend id, so a stored comment keeps
                                    // its local id. This includes a comment posted from this
                                    // device, whose remote id was set from the server reply in
                                    // commentMedia.
                                    FriendComment comment = commentDao.queryByRemoteId(rc.getAttend_id());
                                    if (comment == null) {
                                        comment = new FriendComment();
                                        comment.setId(UUID.randomUUID().toString());
                                    }
                                    comment.setRemoteId(rc.getAttend_id());
                                    comment.setPhotoRemoteId(media.getRemoteId());
                                    comment.setAlbumRemoteId(albumRemoteId);
                                    comment.setOperId(rc.getOper_id());
                                    comment.setParentNodeRemoteId(rc.getParent_attend_id());
                                    comment.setContent(rc.getComment());
                                    comment.setTime(rc.getComment_time());
                                    comments.add(comment);
                                }
                            // Each stored praise whose oper id is missing from the reply is marked
                            // deleted and written back. Example: stored praises by X and Y and a
                            // reply listing X and Z give X and Z written live and Y written with
                            // isDeleted true.
                            for (FriendPraise old : praiseDao.queryAllFriendPriase(media.getRemoteId()))
                                if (!praisers.contains(old.getOperId())) {
                                    old.setIsDeleted(true);
                                    praises.add(old);
                                }
                        }
                    // Writes start only after the whole reply is built, so a NumberFormatException
                    // in toMedia leaves the tables untouched.
                    mediaDao.insertOrUpdateInitStepMedia(medias);
                    praiseDao.insertListPraiseForSync(praises);
                    commentDao.insertListCommentForSync(comments);
                    // Only newly seen photos are returned, not the whole page.
                    succeed(callback, added);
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
    public PageMedia<FriendMedia> queryMedias(String albumRemoteId, int limit, List<FriendMedia> lastMedias) {
        try {
            // The DAO gets the album, the page size, the previous page's media and the viewer's
            // oper id. Without a user, an empty PageMedia comes back.
            if (openUserDatabase())
                return mediaDao.queryAllLiveForAlbum(albumRemoteId, limit, lastMedias, currentOperId());
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new PageMedia<>();
    }

    @Override
    public void uploadMedias(final String albumRemoteId, List<Media> medias, final ResultCallback<List<FriendMedia>> callback) {
        ReqPhoto2FriendAlbum req = new ReqPhoto2FriendAlbum();
        req.setAlbum_id(albumRemoteId);
        // Each media is sent by its remote id alone; this call uses modify_tag "1", while
        // deleteMedia sends "2". An empty medias list still sends the request.
        req.setModify_tag("1");
        List<ReqPhoto2FriendAlbumBody.TPhoto> photos = new ArrayList<>();
        for (Media media : medias) {
            ReqPhoto2FriendAlbumBody.TPhoto photo = new ReqPhoto2FriendAlbumBody.TPhoto();
            photo.setPhoto_id(media.getRemoteId());
            photos.add(photo);
        }
        req.setPhotos(photos);
        cloud().photo2FriendAlbum(new NetProtocol<>(req, new ResPhoto2FriendAlbum()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // the photos the album gained reach its listeners before the caller
                fetchMedia(albumRemoteId, new ResultCallback<List<FriendMedia>>() {
                    @Override
                    public void onResult(List<FriendMedia> added) {
                        notifyMedia(added, 0);
                        succeed(callback, added);
                    }

                    @Override
                    public void onFailure(List<FriendMedia> data, Throwable throwable) {
                        // The refetch failure is passed on directly rather than through fail:
                        // fetchMedia's own fail has already logged it and posted this call, so it
                        // is not logged or posted twice.
                        callback.onFailure(data, throwable);
                    }

                    @Override
                    public void onPartial(List<FriendMedia> data) {
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, null, throwable);
            }
        });
    }

    @Override
    public void togglePraise(final FriendMedia media, final ResultCallback<FriendPraise> callback) {
        final FriendPraise praise = new FriendPraise();
        praise.setPhotoRemoteId(media.getRemoteId());
        praise.setAlbumRemoteId(media.getAlbumId());
        praise.setOperId(currentOperId());
        praise.setIsRead(true);
        // The request and the local record both follow media.isPraised(). A praised photo sends
        // deal_type 2 and stores the praise as deleted, while an unpraised one sends 1 and stores
        // it live. The media object itself is not changed here.
        praise.setIsDeleted(media.isPraised());
        ReqPraisePhotoBody.PraisePhoto photo = new ReqPraisePhotoBody.PraisePhoto();
        photo.setAlbum_id(media.getAlbumId());
        photo.setPhoto_id(media.getRemoteId());
        photo.setDeal_type(media.isPraised() ? 2 : 1);
        ReqPraisePhoto req = new ReqPraisePhoto();
        req.setPhoto_list(Collections.singletonList(photo));
        final ResPraisePhoto res = new ResPraisePhoto();
        cloud().praisePhoto(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The time comes from the first callback entry; without one, the praise is
                    // stored with no time set.
                    if (res.getCallback_list() != null && !res.getCallback_list().isEmpty())
                        praise.setTime(res.getCallback_list().get(0).getPraise_time());
                    if (openUserDatabase())
                        praiseDao.insertListPraiseForSync(Collections.singletonList(praise));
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
    public void commentMedia(final FriendMedia media, final String content, final ResultCallback<FriendComment> callback) {
        final FriendComment comment = new FriendComment();
        comment.setId(UUID.randomUUID().toString());
        comment.setPhotoRemoteId(media.getRemoteId());
        comment.setAlbumRemoteId(media.getAlbumId());
        comment.setOperId(currentOperId());
        comment.setContent(content);
        comment.setIsRead(true);
        ReqCommentPhotoBody.PhotoComment photo = new ReqCommentPhotoBody.PhotoComment();
        photo.setAlbum_id(media.getAlbumId());
        photo.setPhoto_id(media.getRemoteId());
        photo.setDeal_type(1);
        photo.setComment(content);
        // The local UUID goes to the server as local_id, and the server's attend id becomes
        // remoteId, which lets fetchMedia find this comment by remote id later.
        photo.setLocal_id(comment.getId());
        ReqCommentPhoto req = new ReqCommentPhoto();
        req.setPhoto_list(Collections.singletonList(photo));
        final ResCommentPhoto res = new ResCommentPhoto();
        cloud().commentPhoto(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Without a callback entry, the comment is stored with no remote id or time.
                    if (res.getCallback_list() != null && !res.getCallback_list().isEmpty()) {
                        comment.setRemoteId(res.getCallback_list().get(0).getAttend_id());
                        comment.setTime(res.getCallback_list().get(0).getComment_time());
                    }
                    if (openUserDatabase())
                        commentDao.insertListCommentForSync(Collections.singletonList(comment));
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
    public void addBrowse(FriendMedia media) {
        FriendBrowse browse = new FriendBrowse();
        browse.setId(UUID.randomUUID().toString());
        browse.setPhotoId(media.getId());
        browse.setPhotoRemoteId(media.getRemoteId());
        browse.setAlbumRemoteId(media.getAlbumId());
        browse.setOperId(currentOperId());
        // A browse is stored only locally, with its time in seconds. Nothing is posted to
        // listeners, and a failed insert is logged and dropped.
        browse.setTime(System.currentTimeMillis() / 1000);
        try {
            if (openUserDatabase())
                browseDao.insert(browse);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public void deleteMedia(String albumRemoteId, final List<FriendMedia> medias, final ResultCallback<List<FriendMedia>> callback) {
        ReqPhoto2FriendAlbum req = new ReqPhoto2FriendAlbum();
        req.setAlbum_id(albumRemoteId);
        req.setModify_tag("2");
        List<ReqPhoto2FriendAlbumBody.TPhoto> photos = new ArrayList<>();
        for (FriendMedia media : medias) {
            ReqPhoto2FriendAlbumBody.TPhoto photo = new ReqPhoto2FriendAlbumBody.TPhoto();
            photo.setPhoto_id(media.getRemoteId());
            photos.add(photo);
        }
        req.setPhotos(photos);
        cloud().photo2FriendAlbum(new NetProtocol<>(req, new ResPhoto2FriendAlbum()), new CompletionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The passed objects are flagged deleted only after the server accepts. With
                    // no user database they are flagged but not written, and the caller gets the
                    // same list either way.
                    for (FriendMedia media : medias)
                        media.setDeleted(true);
                    if (openUserDatabase())
                        mediaDao.update(medias);
                    succeed(callback, medias);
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
    public PageMedia<FriendMedia> searchMedias(com.garteto.camera.domain.GalleryFilter filter) {
        try {
            if (openUserDatabase())
                return mediaDao.queryAllLive(200, null, filter, currentOperId());
        } catch (SQLException e) {
            LOG.error(e);
        }
        return new PageMedia<>();
    }

    @Override
    public void saveMedia(int type, String albumId, final List<FriendMedia> medias, final ResultCallback<List<FriendMedia>> callback) {
        // Copies friend photos into the user's own media in three steps. Local copies are inserted
        // with NOT_SYNC status, the caller gets onPartial, and then the server copy request runs.
        // Type 3 marks copies as favorites, type 2 puts them in albumId, and the type is also sent
        // as deal_type.
        final UserDataService dataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        final List<Media> copies = new ArrayList<>();
        List<ReqCopyFamilyPhotoBody.Photo> photos = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (FriendMedia media : medias) {
            // the viewer hands the shown photo and its stored twin: one copy each
            if (media == null || !seen.add(media.getRemoteId()))
                continue;
            Media copy = new Media(media);
            copy.setId(UUID.randomUUID().toString());
            copy.setStatus(SyncStatus.NOT_SYNC);
            // The remote id is cleared, and the source photo id is kept in addedFamilyPhotoId;
            // that field is how server replies are matched back to copies.
            copy.setRemoteId("");
            copy.setAddedFamilyPhotoId(media.getRemoteId());
            if (type == 3)
                copy.setFavorite(true);
            if (type == 2)
                copy.setAlbumIds(new ArrayList<>(Collections.singletonList(albumId)));
            copies.add(copy);
            ReqCopyFamilyPhotoBody.Photo photo = new ReqCopyFamilyPhotoBody.Photo();
            photo.setPhoto_id(media.getRemoteId());
            photos.add(photo);
        }
        Album dest = null;
        try {
            dataService.insertMedias(copies);
            if (type == 2)
                dest = dataService.getAlbumByPrimaryKey(albumId);
        } catch (NotInitializedException e) {
            // A NotInitializedException stops the method before any request, and copies inserted
            // before the failure stay stored.
            fail(callback, medias, e);
            return;
        }
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // onPartial gets the list as it was passed in, nulls and duplicates included, once
                // the local copies exist.
                callback.onPartial(medias);
            }
        });
        ReqCopyFamilyPhoto req = new ReqCopyFamilyPhoto();
        req.setDeal_type(type);
        req.setDest_album_id(dest == null ? "" : dest.getRemoteId());
        req.setPhotos(photos);
        final ResCopyFamilyPhoto res = new ResCopyFamilyPhoto();
        cloud().copyFamilyPhoto(new NetProtocol<>(req, res), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Each new photo is matched to copies by source id, and a copy whose source got no
                // new photo stays NOT_SYNC. A failed update is logged and the loop goes on, and
                // success is reported either way.
                if (res.getNew_photos() != null)
                    for (ResCopyFamilyPhotoBody.NewPhoto photo : res.getNew_photos())
                        for (Media copy : copies)
                            if (photo.getPhoto_id().equals(copy.getAddedFamilyPhotoId())) {
                                copy.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                copy.setRemoteId(photo.getNew_photo_id());
                                try {
                                    dataService.updateMediaById(copy);
                                } catch (NotInitializedException e) {
                                    LOG.error(e);
                                }
                            }
                succeed(callback, medias);
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the local copies stay stored with NOT_SYNC status.
                fail(callback, medias, throwable);
            }
        });
    }
}
