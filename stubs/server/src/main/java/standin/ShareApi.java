// Stand-in for the app's cloud server (not the real service): shared albums, friend albums and answers to asks to join.
package standin;

import com.google.gson.JsonObject;
import standin.Api.Call;
import standin.Api.Failure;
import standin.Store.Album;
import standin.Store.Member;
import standin.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * share/*, sync/queryOperShareAlbum, friend/* (friend/createAlbum as share/createAlbum, without a mode), sync/queryOperFriendAlbum and social/dealAlbumAsk.
 * Shared ("share") and friend ("friend") albums keep members, watchwords, quit and disband as family
 * albums do (GroupApi); shared albums also have a mode (10: closed to others) and rights
 * (album_right, each member's oper_right: 1 may change the album's photos). An invitation takes a
 * registered user in at once (there is no call to accept one); a phone number not yet registered
 * joins when its owner registers.
 */
final class ShareApi {
    private ShareApi() {
    }

    static final String SHARE = "share", FRIEND = "friend";
    static final int MODE_CLOSED = 10;

    static void routes(Map<String, Api.Handler> r) {
        r.put("share/createAlbum", ShareApi::shareCreate);
        r.put("sync/queryOperShareAlbum", c -> albums(c, SHARE));
        r.put("share/invite2ShareAlbum", c -> invite(c, SHARE));
        r.put("share/createShareWatchword", c -> watchword(c, SHARE));
        r.put("share/joinShareByWatchword", ShareApi::shareJoinByWatchword);
        r.put("share/quitShareAlbum", c -> quit(c, SHARE));
        r.put("share/disbandShareAlbum", c -> disband(c, SHARE));
        r.put("share/manageShareAlbum", c -> removeMember(c, SHARE));
        r.put("share/modifyAlbum", ShareApi::shareModify);
        r.put("share/modifyAlbumMode", ShareApi::shareMode);
        r.put("share/modifyOperRights", ShareApi::shareRights);
        r.put("friend/createAlbum", friend(ShareApi::friendCreate));
        r.put("sync/queryOperFriendAlbum", friend(c -> albums(c, FRIEND)));
        r.put("friend/inviteFriend2Album", friend(c -> invite(c, FRIEND)));
        r.put("friend/createFriendWatchword", friend(c -> watchword(c, FRIEND)));
        r.put("friend/quitFriendAlbum", friend(c -> quit(c, FRIEND)));
        r.put("friend/disbandFriendAlbum", friend(ShareApi::friendDisband));
        r.put("friend/manageFriendAlbum", friend(c -> removeMember(c, FRIEND)));
        r.put("friend/modifyAlbum", friend(c -> {
            GroupApi.modify(c.st, GroupApi.ofCreator(c.st, FRIEND, c.me(), c.s("album_id")), c.body);
            return new JsonObject();
        }));
        r.put("friend/photo2FriendAlbum", friend(ShareApi::friendPhotos));
        r.put("sync/initialFriendPhotoStep", friend(ShareApi::friendPhotoPage));
        r.put("social/dealAlbumAsk", ShareApi::dealAsk);
        r.put("share/photo2ShareAlbum", ShareApi::sharePhotos);
        r.put("common/praisePhoto", ShareApi::praise);
        r.put("common/commentPhoto", ShareApi::comment);
        r.put("sync/initialSharePhotoStep", c -> photoPage(c, SHARE));
    }

    static boolean isShared(Album a) {
        return SHARE.equals(a.kind) || FRIEND.equals(a.kind);
    }

    /** The album as the quit and join replies describe it. */
    static JsonObject albumJson(Album a) {
        return Json.of("album_id", a.id, "album_name", a.name, "album_desc", a.desc, "album_status", a.status,
                "create_oper", a.owner, "create_time", a.createTime, "last_update_time", a.lastUpdate);
    }

    /**
     * The notice code for the album's kind: nn of family (1001nn), friend (1009nn) or shared
     * (1003nn) albums; 03 new member, 04 new member by an agreed ask, 05 member quit, 06 member
     * removed, 12 invited, 15/16 the asker's ask agreed/refused, 17 the creator's refusal.
     */
    static int code(Album a, int nn) {
        return (FRIEND.equals(a.kind) ? 100900 : SHARE.equals(a.kind) ? 100300 : 100100) + nn;
    }

    static JsonObject shareCreate(Call c) {
        User u = c.me();
        Album a = c.st.newAlbum(SHARE, u, c.s("album_name"), c.s("album_desc"));
        a.mode = Json.i(c.body, "album_mode");
        if (Json.l(c.body, "last_update_time") != 0) a.lastUpdate = Json.l(c.body, "last_update_time");
        c.st.addMember(a, u.operId, 0).right = 1;
        return Json.of("album_id", a.id, "create_time", a.createTime, "last_update_time", a.lastUpdate);
    }

    /**
     * Friend album calls answer their refusals in the friend album codes the app tells apart: 804
     * the album does not exist, 803 not the creator (or not a member), 806 it still has members.
     */
    static Api.Handler friend(Api.Handler h) {
        return c -> {
            try {
                return h.handle(c);
            } catch (Failure f) {
                int code = f.code == Api.ALBUM_GONE ? 804 : f.code == Api.NOT_CREATOR ? 803
                        : f.code == Api.HAS_MEMBERS ? 806 : f.code;
                throw new Failure(code, f.getMessage());
            }
        };
    }

    /** Only the creator disbands a friend album, and only once the friends have left it. */
    static JsonObject friendDisband(Call c) {
        Album a = GroupApi.ofCreator(c.st, FRIEND, c.me(), c.s("album_id"));
        if (c.st.memberCount(a) > 1) throw new Failure(Api.HAS_MEMBERS, "the album still has other members");
        return disband(c, FRIEND);
    }

    /**
     * A member puts library photos of their own into a friend album (modify_tag 1) or takes album
     * photos out (2: their own, or any for the creator); each answered with its album photo id, -70
     * when refused.
     */
    static JsonObject friendPhotos(Call c) {
        User u = c.me();
        Album a = GroupApi.ofMember(c.st, FRIEND, u, c.s("album_id"));
        boolean remove = "2".equals(c.s("modify_tag"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            out.add(Json.of("photo_id", id, "new_photo_id",
                    remove ? GroupApi.removeFamilyPhoto(c.st, a, u, id) : GroupApi.addFamilyPhoto(c.st, a, u, id)));
        }
        return Json.of("photo_list", out);
    }

    /** A friend album's photos newest first in pages below flow_id, each with its praises. */
    static JsonObject friendPhotoPage(Call c) {
        return photoPage(c, FRIEND);
    }

    /**
     * A shared or friend album's photos, newest first, query_num of them below flow_id (all when
     * 0), each with its praises and comments.
     */
    static JsonObject photoPage(Call c, String kind) {
        Album a = GroupApi.ofMember(c.st, kind, c.me(), c.s("album_id"));
        long below = Json.toLong(c.s("flow_id"));
        int limit = Json.toLong(c.s("query_num")) > 0 ? (int) Json.toLong(c.s("query_num")) : 300;
        List<Store.Photo> list = new ArrayList<>(a.familyPhotos.values());
        list.sort((x, y) -> Long.compare(y.flowId, x.flowId));
        List<JsonObject> out = new ArrayList<>();
        for (Store.Photo p : list) {
            if (p.status != 1 || (below > 0 && p.flowId >= below)) continue;
            if (out.size() >= limit) break;
            JsonObject o = c.st.familyPhotoJson(p);
            List<JsonObject> praises = new ArrayList<>();
            for (Map.Entry<String, Long> e : p.praises.entrySet())
                praises.add(Json.of("oper_id", e.getKey(), "praise_time", e.getValue()));
            o.add("praise_list", Json.el(praises));
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject m : p.comments) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("parent_attend_id", Json.s(m, "parent_attend"));
                comments.add(copy);
            }
            o.add("comment_list", Json.el(comments));
            out.add(o);
        }
        return Json.of("photo_list", out);
    }

    static JsonObject friendCreate(Call c) {
        User u = c.me();
        Album a = c.st.newAlbum(FRIEND, u, c.s("album_name"), c.s("album_desc"));
        if (Json.l(c.body, "last_update_time") != 0) a.lastUpdate = Json.l(c.body, "last_update_time");
        c.st.addMember(a, u.operId, 0).right = 1;
        return Json.of("album_id", a.id, "create_time", a.createTime, "last_update_time", a.lastUpdate);
    }

    /** The user's live albums of the kind (all, or the one named by album_id) with their present members. */
    static JsonObject albums(Call c, String kind) {
        User u = c.me();
        String only = c.s("album_id");
        List<JsonObject> out = new ArrayList<>();
        for (Album a : c.st.albums.values()) {
            if (!kind.equals(a.kind) || a.status != 1 || !Store.isMember(a, u.operId)) continue;
            if (!only.isEmpty() && !only.equals(a.id)) continue;
            List<JsonObject> members = new ArrayList<>();
            for (Member m : a.members.values()) {
                if (m.status != 1) continue;
                JsonObject o = c.st.memberJson(m);
                o.addProperty("oper_right", m.right);
                members.add(o);
            }
            JsonObject o = albumJson(a);
            o.addProperty("album_right", Integer.toString(a.right));
            o.addProperty("album_mode", Integer.toString(a.mode));
            o.add("members", Json.el(members));
            out.add(o);
        }
        return Json.of("album_list", out);
    }

    /**
     * A member invites users by oper id and contacts by phone number, each with the oper_right it
     * names (or the request's): users, and numbers that belong to users, join at once; other
     * numbers wait for their owner to register.
     */
    static JsonObject invite(Call c, String kind) {
        User u = c.me();
        Album a = GroupApi.ofMember(c.st, kind, u, c.s("album_id"));
        if (a.mode == MODE_CLOSED) throw new Failure(Api.NOT_CREATOR, "the album is not shared");
        int right = Json.i(c.body, "oper_right");
        for (JsonObject o : Json.list(c.body, "invite_opers")) {
            User who = c.st.user(Json.s(o, "oper_id"));
            if (who != null) take(c.st, a, u, who, Json.has(o, "oper_right") ? Json.i(o, "oper_right") : right);
        }
        for (JsonObject o : Json.list(c.body, "invite_contacts")) {
            String number = Json.s(o, "contact_number");
            int r = Json.has(o, "oper_right") ? Json.i(o, "oper_right") : right;
            User who = c.st.userByContact(number);
            if (who != null) {
                take(c.st, a, u, who, r);
            } else if (!Store.phoneKey(number).isEmpty()) {
                a.invited.add(Store.phoneKey(number));
                a.invitedRights.put(Store.phoneKey(number), r);
            }
        }
        return new JsonObject();
    }

    /** Takes the invited user in: told of the invitation by the inviter, the other members of the new member. */
    static void take(Store st, Album a, User by, User who, int right) {
        if (Store.isMember(a, who.operId)) return;
        st.addMember(a, who.operId, 1).right = right;
        st.notices.send(code(a, 12), Notices.about(by, a), List.of(who.operId));
        List<String> others = GroupApi.othersIn(a, who.operId);
        others.remove(by.operId);
        st.notices.send(code(a, 3), Notices.about(who, a), others);
    }

    static JsonObject watchword(Call c, String kind) {
        Album a = GroupApi.ofMember(c.st, kind, c.me(), c.s("album_id"));
        if (a.mode == MODE_CLOSED) throw new Failure(Api.NOT_CREATOR, "the album is not shared");
        return GroupApi.watchword(c.st, a);
    }

    static JsonObject shareJoinByWatchword(Call c) {
        User u = c.me();
        Album a;
        try {
            a = GroupApi.byWatchword(c.st, SHARE, c.s("watchword"));
        } catch (Failure f) {
            throw new Failure(Api.SHARE_INVALID_WATCHWORD, f.getMessage());
        }
        if (a.mode == MODE_CLOSED) throw new Failure(Api.SHARE_INVALID_WATCHWORD, "the album is no longer shared");
        if (Store.isMember(a, u.operId)) throw new Failure(Api.ALREADY_MEMBER, "already in this album");
        c.st.addMember(a, u.operId, 2);
        c.st.notices.send(100303, Notices.about(u, a), GroupApi.othersIn(a, u.operId));
        return albumJson(a);
    }

    static JsonObject quit(Call c, String kind) {
        User u = c.me();
        Album a = GroupApi.ofMember(c.st, kind, u, c.s("album_id"));
        GroupApi.quit(c.st, a, u);
        c.st.notices.send(code(a, 5), Notices.about(u, a), GroupApi.othersIn(a, u.operId));
        return albumJson(a);
    }

    /** The creator ends the album for everyone. */
    static JsonObject disband(Call c, String kind) {
        Album a = GroupApi.ofCreator(c.st, kind, c.me(), c.s("album_id"));
        for (Member m : a.members.values()) c.st.removeMember(a, m.operId);
        a.status = 2;
        a.version = c.st.bump();
        return new JsonObject();
    }

    static JsonObject removeMember(Call c, String kind) {
        GroupApi.removeMember(c.st, GroupApi.ofCreator(c.st, kind, c.me(), c.s("album_id")), c.s("oper_id"));
        return new JsonObject();
    }

    static JsonObject shareModify(Call c) {
        Album a = GroupApi.ofCreator(c.st, SHARE, c.me(), c.s("album_id"));
        if (Json.has(c.body, "album_right")) a.right = Json.i(c.body, "album_right");
        GroupApi.modify(c.st, a, c.body);
        return new JsonObject();
    }

    /** Closing the album (mode 10) leaves the creator alone in it and voids its watchwords. */
    static JsonObject shareMode(Call c) {
        User u = c.me();
        Album a = GroupApi.ofCreator(c.st, SHARE, u, c.s("album_id"));
        a.mode = Json.i(c.body, "album_mode");
        if (a.mode == MODE_CLOSED) {
            for (Member m : a.members.values()) if (!m.operId.equals(u.operId)) c.st.removeMember(a, m.operId);
            c.st.watchwords.values().removeIf(w -> w.albumId.equals(a.id));
            a.invited.clear();
            a.invitedRights.clear();
        }
        a.lastUpdate = System.currentTimeMillis() / 1000;
        a.version = c.st.bump();
        return new JsonObject();
    }

    static JsonObject shareRights(Call c) {
        Album a = GroupApi.ofCreator(c.st, SHARE, c.me(), c.s("album_id"));
        int right = Json.i(c.body, "oper_right");
        for (JsonObject o : Json.list(c.body, "oper_list")) {
            Member m = a.members.get(Json.s(o, "oper_id"));
            if (m == null || m.status != 1) continue;
            m.right = right;
            m.lastUpdate = System.currentTimeMillis() / 1000;
            m.version = a.version = c.st.bump();
        }
        return new JsonObject();
    }

    /**
     * The album's creator answers oper_id's ask to join (flow_id): deal_type 1 lets the asker in,
     * 2 refuses. The album is found by its id; album_type (1 family, 2 friend, 3 shared) is not needed.
     */
    static JsonObject dealAsk(Call c) {
        User u = c.me();
        Album a = c.st.albums.get(c.s("album_id"));
        if (a == null || a.status != 1 || !(isShared(a) || "family".equals(a.kind))) {
            throw new Failure(Api.ALBUM_GONE, "album " + c.s("album_id") + " does not exist");
        }
        if (!a.owner.equals(u.operId)) throw new Failure(Api.NOT_CREATOR, "only the creator answers asks");
        User asker = c.st.user(c.s("oper_id"));
        if (asker == null) throw new Failure(Api.NO_USER, "no user " + c.s("oper_id"));
        int deal = Json.i(c.body, "deal_type");
        Store.Flow f = c.st.flows.get(c.s("flow_id"));
        if (f != null && f.albumId.equals(a.id) && f.from.equals(asker.operId)) GroupApi.answer(c.st, f, deal, null);
        if (deal == 1) {
            if (Store.isMember(a, asker.operId)) throw new Failure(Api.ALREADY_MEMBER, "already a member");
            c.st.addMember(a, asker.operId, 3);
            c.st.notices.send(code(a, 4), Notices.about(asker, a), GroupApi.othersIn(a, asker.operId));
        } else {
            c.st.notices.send(code(a, 17), Notices.about(asker, a), List.of(u.operId));
        }
        c.st.notices.send(code(a, deal == 1 ? 15 : 16), Notices.about(u, a), List.of(asker.operId));
        return new JsonObject();
    }

    /**
     * modify_tag 1 copies the user's library photos into the shared album, 2 removes album copies
     * (the creator any, a member its own). Adding takes the creator, an album whose album_right is 1,
     * or a member whose oper_right is 1; otherwise 917. Refused photos answer new_photo_id "-70".
     */
    static JsonObject sharePhotos(Call c) {
        User u = c.me();
        Album a = GroupApi.ofMember(c.st, SHARE, u, c.s("album_id"));
        boolean remove = "2".equals(c.s("modify_tag"));
        Member me = a.members.get(u.operId);
        if (!remove && !a.owner.equals(u.operId) && a.right != 1 && (me == null || me.right != 1)) {
            throw new Failure(Api.NO_ADD_RIGHT, "no right to add photos to album " + a.id);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            out.add(Json.of("photo_id", id, "new_photo_id",
                    remove ? GroupApi.removeFamilyPhoto(c.st, a, u, id) : GroupApi.addFamilyPhoto(c.st, a, u, id)));
        }
        return Json.of("photo_list", out, "used_storage", c.st.usedStorage(u));
    }

    /** The live shared- or friend-album photo a member of its album may see, else 101. */
    static Store.Photo albumPhoto(Call c, String albumId, String photoId) {
        Album a = GroupApi.ofMember(c.st, c.st.album(albumId, FRIEND) != null ? FRIEND : SHARE, c.me(), albumId);
        Store.Photo p = a.familyPhotos.get(photoId);
        if (p == null || p.status != 1) throw new Failure(Api.INEXISTENT_PHOTO, "no photo " + photoId + " in album " + albumId);
        return p;
    }

    /** Tells a shared-album photo's owner of another's praise (100701) or comment (100703) of it. */
    static void tellOwner(Store st, int type, Store.Photo p, User by) {
        Album a = st.albums.get(p.albumId);
        if (!SHARE.equals(a.kind) || p.owner.equals(by.operId)) return;
        JsonObject data = Notices.about(by, a);
        data.addProperty("photo_id", p.id);
        st.notices.send(type, data, List.of(p.owner));
    }

    /** deal_type 1 praises, 2 takes the praise back. */
    static JsonObject praise(Call c) {
        String me = c.me().operId;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.list(c.body, "photo_list")) {
            Store.Photo p = albumPhoto(c, Json.s(o, "album_id"), Json.s(o, "photo_id"));
            long now = System.currentTimeMillis() / 1000;
            if (Json.i(o, "deal_type") == 2) p.praises.remove(me);
            else {
                p.praises.put(me, now);
                tellOwner(c.st, 100701, p, c.me());
            }
            p.version = c.st.bump();
            out.add(Json.of("album_id", p.albumId, "photo_id", p.id, "praise_time", now));
        }
        return Json.of("callback_list", out);
    }

    /** Adds each comment (answering parent_attend when given); attend_id is the comment's id. */
    static JsonObject comment(Call c) {
        String me = c.me().operId;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.list(c.body, "photo_list")) {
            Store.Photo p = albumPhoto(c, Json.s(o, "album_id"), Json.s(o, "photo_id"));
            if (Json.s(o, "comment").trim().isEmpty()) throw new Failure(Api.BAD_REQUEST, "empty comment");
            long now = System.currentTimeMillis() / 1000;
            String id = c.st.newId();
            p.comments.add(Json.of("attend_id", id, "oper_id", me, "comment", Json.s(o, "comment"),
                    "parent_attend", Json.s(o, "parent_attend"), "comment_time", now));
            tellOwner(c.st, 100703, p, c.me());
            p.version = c.st.bump();
            out.add(Json.of("attend_id", id, "photo_id", p.id, "local_id", Json.s(o, "local_id"), "comment_time", now));
        }
        return Json.of("callback_list", out);
    }
}
