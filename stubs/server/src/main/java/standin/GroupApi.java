// Stand-in for the app's cloud server (not the real service): family albums, together albums, nearby people and contacts.
package standin;

import com.google.gson.JsonObject;
import standin.Api.Call;
import standin.Api.Failure;
import standin.Store.Album;
import standin.Store.Flow;
import standin.Store.Member;
import standin.Store.Photo;
import standin.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** family/*, the family sync/* calls, together/* and social/queryContactStatus. */
final class GroupApi {
    private GroupApi() {
    }

    static final long WATCHWORD_TTL = 10L * 60 * 1000, NEARBY_TTL = 30L * 60 * 1000;
    static final double NEARBY_METRES = 1000;

    static void routes(Map<String, Api.Handler> r) {
        r.put("family/createAlbum", GroupApi::familyCreate);
        r.put("family/modifyAlbum", GroupApi::familyModify);
        r.put("family/disbandTTAlbum", GroupApi::familyDisband);
        r.put("family/quitFamilyAlbum", GroupApi::familyQuit);
        r.put("family/manageFamilyAlbum", GroupApi::familyRemoveMember);
        r.put("family/inviteFamily2Album", GroupApi::familyInvite);
        r.put("family/joinFamilyAlbum", GroupApi::familyJoin);
        r.put("family/createFamilyWatchword", GroupApi::familyWatchword);
        r.put("family/joinFamilyByWatchword", GroupApi::familyJoinByWatchword);
        r.put("family/photo2TAlbum", GroupApi::familyPhotos);
        r.put("family/copyFamilyPhoto", GroupApi::familyCopy);
        r.put("sync/queryOperFAlbum", GroupApi::familyAlbums);
        r.put("sync/initialFamilyPhotoStep", GroupApi::familyPhotoPage);
        r.put("sync/queryDiverseFamilyInfo", GroupApi::familySync);
        r.put("together/queryOperTAlbum", GroupApi::togetherAlbums);
        r.put("together/queryTAlbumInfo", GroupApi::togetherInfo);
        r.put("together/modifyTTAlbum", GroupApi::togetherModify);
        r.put("together/disbandTTAlbum", GroupApi::togetherDisband);
        r.put("together/quitSyncAlbum", GroupApi::togetherQuit);
        r.put("together/joinSyncAlbum", GroupApi::togetherJoin);
        r.put("together/manageSyncAlbum", GroupApi::togetherRemoveMember);
        r.put("together/photo2TAlbum", GroupApi::togetherPhotos);
        r.put("together/copySharePhoto", GroupApi::togetherCopy);
        r.put("together/inviteFriend2Album", GroupApi::togetherInvite);
        r.put("together/queryInviteHistory", GroupApi::togetherMessages);
        r.put("together/dealInviteRequest", GroupApi::togetherAnswerInvite);
        r.put("together/dropTTInviteList", GroupApi::togetherDropMessages);
        r.put("together/queryFriendAround", GroupApi::nearbyPeople);
        r.put("together/queryTTAround", GroupApi::nearbyAlbums);
        r.put("together/askTTAround", GroupApi::nearbyAsk);
        r.put("together/inviteTTAround", GroupApi::nearbyInvite);
        r.put("together/queryTTInviteInfo", GroupApi::nearbyAnswerInvite);
        r.put("together/dealTTAskInfo", GroupApi::nearbyAnswerAsk);
        r.put("social/queryContactStatus", GroupApi::contacts);
    }

    // ---------------------------------------------------------------- family albums

    /** A live album of this kind (family, share, friend); 702 when it does not exist or was disbanded. */
    static Album live(Store st, String kind, String id) {
        Album a = st.album(id, kind);
        if (a == null || a.status != 1) throw new Failure(Api.ALBUM_GONE, kind + " album " + id + " does not exist");
        return a;
    }

    static Album ofMember(Store st, String kind, User u, String id) {
        Album a = live(st, kind, id);
        if (!Store.isMember(a, u.operId)) throw new Failure(Api.NOT_CREATOR, "not a member of album " + id);
        return a;
    }

    static Album ofCreator(Store st, String kind, User u, String id) {
        Album a = live(st, kind, id);
        if (!a.owner.equals(u.operId)) throw new Failure(Api.NOT_CREATOR, "only the creator may do this");
        return a;
    }

    static Album family(Store st, String id) {
        return live(st, "family", id);
    }

    static Album familyOfMember(Store st, User u, String id) {
        return ofMember(st, "family", u, id);
    }

    static Album familyOfCreator(Store st, User u, String id) {
        return ofCreator(st, "family", u, id);
    }

    /** The album's members but the one who did it: whom its notices go to. */
    static List<String> othersIn(Album a, String but) {
        List<String> out = new ArrayList<>();
        for (Member m : a.members.values()) if (m.status == 1 && !m.operId.equals(but)) out.add(m.operId);
        return out;
    }

    static JsonObject familyAlbumJson(Store st, Album a) {
        return Json.of("album_id", a.id, "album_name", a.name, "album_desc", a.desc, "album_status", a.status,
                "create_oper", a.owner, "create_time", a.createTime, "last_update_time", a.lastUpdate,
                "photo_num", a.familyPhotos.size(), "oper_num", st.memberCount(a));
    }

    static List<JsonObject> members(Store st, Album a) {
        List<JsonObject> out = new ArrayList<>();
        for (Member m : a.members.values()) out.add(st.memberJson(m));
        return out;
    }

    static JsonObject familyCreate(Call c) {
        User u = c.me();
        Album a = c.st.newAlbum("family", u, c.s("album_name"), c.s("album_desc"));
        if (Json.l(c.body, "last_update_time") != 0) a.lastUpdate = Json.l(c.body, "last_update_time");
        c.st.addMember(a, u.operId, 0);
        return Json.of("album_id", a.id, "create_time", a.createTime, "last_update_time", a.lastUpdate);
    }

    static JsonObject familyModify(Call c) {
        modify(c.st, familyOfCreator(c.st, c.me(), c.s("album_id")), c.body);
        return new JsonObject();
    }

    /** Name, description and last_update_time of an album, as far as the request gives them. */
    static void modify(Store st, Album a, JsonObject body) {
        if (Json.has(body, "album_name")) a.name = Json.s(body, "album_name");
        if (Json.has(body, "album_desc")) a.desc = Json.s(body, "album_desc");
        long lu = Json.l(body, "last_update_time");
        a.lastUpdate = lu != 0 ? lu : System.currentTimeMillis() / 1000;
        a.version = st.bump();
    }

    /** Only the creator disbands, and only once everyone else has left (711 otherwise). */
    static JsonObject familyDisband(Call c) {
        User u = c.me();
        Album a = familyOfCreator(c.st, u, c.s("album_id"));
        if (c.st.memberCount(a) > 1) throw new Failure(Api.HAS_MEMBERS, "the album still has other members");
        c.st.removeMember(a, u.operId);
        a.status = 2;
        a.version = c.st.bump();
        return new JsonObject();
    }

    /** Leaving names no album in the reply (the app stores any album it names as one the user has); the last member leaving ends the album. */
    static JsonObject familyQuit(Call c) {
        User u = c.me();
        Album a = familyOfMember(c.st, u, c.s("album_id"));
        quit(c.st, a, u);
        c.st.notices.send(100105, Notices.about(u, a), othersIn(a, u.operId));
        return new JsonObject();
    }

    /** The member leaves; the last one leaving ends the album, a creator leaving hands it to the longest member. */
    static void quit(Store st, Album a, User u) {
        st.removeMember(a, u.operId);
        if (st.memberCount(a) == 0) {
            a.status = 2;
            a.version = st.bump();
        } else if (a.owner.equals(u.operId)) {
            for (Member m : a.members.values()) {
                if (m.status == 1) {
                    a.owner = m.operId;
                    break;
                }
            }
        }
    }

    static JsonObject familyRemoveMember(Call c) {
        removeMember(c.st, familyOfCreator(c.st, c.me(), c.s("album_id")), c.s("oper_id"));
        return new JsonObject();
    }

    /** The creator takes a member out; the member taken out and the others but the creator are told (nn06). */
    static void removeMember(Store st, Album a, String who) {
        if (who.equals(a.owner)) throw new Failure(Api.NOT_CREATOR, "the creator cannot be removed");
        User gone = st.user(who);
        boolean was = Store.isMember(a, who);
        st.removeMember(a, who);
        if (was && gone != null) {
            List<String> to = othersIn(a, a.owner);
            to.add(gone.operId);
            st.notices.send(ShareApi.code(a, 6), Notices.about(gone, a), to);
        }
    }

    /** Invites users by oper id and contacts by phone number; a number that belongs to a user invites that user. */
    static JsonObject familyInvite(Call c) {
        Album a = familyOfMember(c.st, c.me(), c.s("album_id"));
        Set<String> users = new LinkedHashSet<>();
        for (JsonObject o : Json.list(c.body, "invite_opers")) {
            String id = Json.s(o, "oper_id");
            if (c.st.user(id) != null && !Store.isMember(a, id)) users.add(id);
        }
        for (JsonObject o : Json.list(c.body, "invite_contacts")) {
            String number = Json.s(o, "contact_number");
            User u = c.st.userByContact(number);
            if (u != null) {
                if (!Store.isMember(a, u.operId)) users.add(u.operId);
            } else if (!Store.phoneKey(number).isEmpty()) {
                a.invited.add(Store.phoneKey(number));
            }
        }
        a.invited.addAll(users);
        c.st.notices.send(100103, Notices.about(c.me(), a), users);
        return new JsonObject();
    }

    static JsonObject joined(Store st, Album a, User u, int joinType) {
        if (Store.isMember(a, u.operId)) throw new Failure(Api.ALREADY_MEMBER, "already in this family album");
        st.addMember(a, u.operId, joinType);
        st.notices.send(100104, Notices.about(u, a), othersIn(a, u.operId));
        return familyAlbumJson(st, a);
    }

    static JsonObject familyJoin(Call c) {
        User u = c.me();
        Album a = family(c.st, c.s("album_id"));
        return joined(c.st, a, u, a.invited.contains(u.operId) ? 1 : 4);
    }

    static JsonObject familyWatchword(Call c) {
        return watchword(c.st, familyOfMember(c.st, c.me(), c.s("album_id")));
    }

    /** A new six-digit watchword for the album, good for ten minutes. */
    static JsonObject watchword(Store st, Album a) {
        Store.Watchword w = new Store.Watchword();
        do {
            w.word = st.digits(6);
        } while (st.watchwords.containsKey(w.word));
        w.albumId = a.id;
        w.expires = System.currentTimeMillis() + WATCHWORD_TTL;
        st.watchwords.put(w.word, w);
        System.out.println("[stand-in] watchword " + w.word + " for " + a.kind + " album " + a.id);
        return Json.of("watchword", w.word, "end_time", Store.time(w.expires));
    }

    /** The live album of this kind a watchword names; 710 when the word is unknown, expired or its album gone. */
    static Album byWatchword(Store st, String kind, String word) {
        Store.Watchword w = st.watchwords.get(word);
        if (w == null || w.expires < System.currentTimeMillis()) throw new Failure(Api.INVALID_WATCHWORD, "watchword invalid or expired");
        Album a = st.album(w.albumId, kind);
        if (a == null || a.status != 1) throw new Failure(Api.INVALID_WATCHWORD, "the album of this watchword is gone");
        return a;
    }

    static JsonObject familyJoinByWatchword(Call c) {
        return joined(c.st, byWatchword(c.st, "family", c.s("watchword")), c.me(), 2);
    }

    /** modify_tag 1 copies library photos (by their id) into the album; 2 removes album photos (by the copy's id). */
    static JsonObject familyPhotos(Call c) {
        User u = c.me();
        Album a = familyOfMember(c.st, u, c.s("album_id"));
        boolean remove = "2".equals(c.s("modify_tag"));
        int before = a.familyPhotos.size();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            out.add(Json.of("photo_id", id, "new_photo_id", remove ? removeFamilyPhoto(c.st, a, u, id) : addFamilyPhoto(c.st, a, u, id)));
        }
        if (a.familyPhotos.size() > before) c.st.notices.send(100112, Notices.about(u, a), othersIn(a, u.operId));
        return Json.of("photo_list", out);
    }

    static String addFamilyPhoto(Store st, Album a, User u, String libraryId) {
        Photo p = MediaApi.ownPhoto(st, u, libraryId);
        if (p == null || p.status == 2) return "-70";
        for (Photo f : a.familyPhotos.values()) if (libraryId.equals(f.oriFile) && f.status == 1) return f.id;
        return st.familyCopy(a, p, u.operId).id;
    }

    static String removeFamilyPhoto(Store st, Album a, User u, String copyId) {
        Photo f = a.familyPhotos.get(copyId);
        if (f == null || !(f.owner.equals(u.operId) || a.owner.equals(u.operId))) return "-70";
        f.status = 2;
        f.version = a.version = st.bump();
        return f.id;
    }

    /** Saves family photos to the library: deal_type 3 also marks them favourite, 2 also puts them into album dest_album_id. */
    static JsonObject familyCopy(Call c) {
        User u = c.me();
        int deal = Json.i(c.body, "deal_type");
        Album dest = deal == 2 ? c.st.albums.get(c.s("dest_album_id")) : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            Photo src = c.st.visiblePhoto(u, id);
            String newId = "-70";
            if (src != null) {
                Photo copy = c.st.libraryCopy(src, u);
                if (deal == 3) copy.favourite = 1;
                if (dest != null && "personal".equals(dest.kind) && dest.owner.equals(u.operId)) c.st.relate(dest, copy.id, 1, 0);
                newId = copy.id;
            }
            out.add(Json.of("photo_id", id, "new_photo_id", newId));
        }
        return Json.of("used_storage", Long.toString(c.st.usedStorage(u)), "new_photos", out);
    }

    /** The user's family albums (all, or the one named by album_id) with their members. */
    static JsonObject familyAlbums(Call c) {
        User u = c.me();
        String only = c.s("album_id");
        List<JsonObject> out = new ArrayList<>();
        for (Album a : c.st.albums.values()) {
            if (!"family".equals(a.kind) || a.status != 1 || !Store.isMember(a, u.operId)) continue;
            if (!only.isEmpty() && !only.equals(a.id)) continue;
            JsonObject o = familyAlbumJson(c.st, a);
            o.add("members", Json.el(members(c.st, a)));
            out.add(o);
        }
        return Json.of("album_list", out);
    }

    /** Album photos newest first in pages; flow_id continues below the smallest flow id the client holds. */
    static JsonObject familyPhotoPage(Call c) {
        Album a = familyOfMember(c.st, c.me(), c.s("album_id"));
        long below = Json.l(c.body, "flow_id");
        int limit = Json.i(c.body, "query_num") > 0 ? Json.i(c.body, "query_num") : 300;
        List<Photo> list = new ArrayList<>(a.familyPhotos.values());
        list.sort(Comparator.comparingLong((Photo p) -> p.flowId).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (Photo p : list) {
            if (p.status != 1 || (below > 0 && p.flowId >= below)) continue;
            if (out.size() >= limit) break;
            out.add(c.st.familyPhotoJson(p));
        }
        return Json.of("photo_list", out);
    }

    /**
     * Family sync: applies the client's album edits, alias and photo adds/removes, then replies with
     * every family album of the user changed since the token (or named in the request): its state,
     * members, photos changed since the token, and the ids given to the photos just added. The app
     * keeps one token for this and the library's sync: a reply that names no album hands back the
     * token it was given, so that library changes made since that token are not skipped.
     */
    static JsonObject familySync(Call c) {
        User u = c.me();
        Store st = c.st;
        long since = Json.toLong(c.s("sync_token"));
        Map<String, List<JsonObject>> callbacks = new HashMap<>();
        for (JsonObject s : Json.list(c.body, "sync_album")) {
            Album a = st.album(Json.s(s, "album_id"), "family");
            if (a == null || a.status != 1 || !Store.isMember(a, u.operId)) continue;
            long lu = Json.l(s, "last_update_time");
            if (a.owner.equals(u.operId) && lu >= a.lastUpdate && Json.has(s, "album_name")
                    && !(Json.s(s, "album_name").equals(a.name) && Json.s(s, "album_desc").equals(a.desc))) {
                a.name = Json.s(s, "album_name");
                a.desc = Json.s(s, "album_desc");
                a.lastUpdate = lu;
                a.version = st.bump();
            }
            JsonObject alias = Json.obj(s, "alias_info");
            Member me = a.members.get(u.operId);
            if (Json.has(alias, "oper_alias") && !Json.s(alias, "oper_alias").equals(me.alias)) {
                me.alias = Json.s(alias, "oper_alias");
                me.lastUpdate = Json.l(alias, "last_update_time");
                me.version = a.version = st.bump();
            }
            List<JsonObject> cb = callbacks.computeIfAbsent(a.id, k -> new ArrayList<>());
            for (JsonObject ph : Json.list(s, "sync_photo")) {
                String id = Json.s(ph, "photo_id");
                if (Json.i(ph, "operate_type") == 2) removeFamilyPhoto(st, a, u, id);
                else cb.add(Json.of("photo_id", id, "new_photo_id", addFamilyPhoto(st, a, u, id)));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Album a : st.albums.values()) {
            if (!"family".equals(a.kind) || !a.members.containsKey(u.operId)) continue;
            if (a.version <= since && !callbacks.containsKey(a.id)) continue;
            List<JsonObject> photos = new ArrayList<>();
            for (Photo p : a.familyPhotos.values()) if (p.version > since) photos.add(st.familyPhotoJson(p));
            JsonObject o = familyAlbumJson(st, a);
            o.add("sync_photo", Json.el(photos));
            o.add("sync_member", Json.el(members(st, a)));
            o.add("callback_photo", Json.el(callbacks.getOrDefault(a.id, new ArrayList<>())));
            out.add(o);
        }
        return Json.of("sync_token", out.isEmpty() ? c.s("sync_token") : Long.toString(st.version()), "sync_album", out);
    }

    // ---------------------------------------------------------------- together albums

    static Album together(Store st, String id, int missingCode) {
        Album a = st.album(id, "together");
        if (a == null || a.status != 1) throw new Failure(missingCode, "together album " + id + " does not exist");
        return a;
    }

    static Album togetherOfMember(Store st, User u, String id) {
        Album a = together(st, id, Api.ALBUM_GONE);
        if (!Store.isMember(a, u.operId)) throw new Failure(Api.NOT_CREATOR, "not a member of album " + id);
        return a;
    }

    static Album togetherOfCreator(Store st, User u, String id) {
        Album a = together(st, id, Api.ALBUM_GONE);
        if (!a.owner.equals(u.operId)) throw new Failure(Api.NOT_CREATOR, "only the creator may do this");
        return a;
    }

    static JsonObject togetherAlbumJson(Store st, Album a) {
        return Json.of("album_id", a.id, "album_name", a.name, "album_desc", a.desc, "album_type", 3,
                "together_type", a.togetherType, "create_oper", a.owner, "create_time", a.createTime,
                "last_update_time", a.lastUpdate, "oper_num", st.memberCount(a),
                "photo_num", MediaApi.activePhotos(a).size(), "cover_photo", st.coverIcons(a));
    }

    static JsonObject togetherPhotoJson(Store st, String id) {
        Photo p = st.photos.get(id);
        return p == null ? Json.of("photo_id", id) : st.photoJson(p);
    }

    static JsonObject togetherAlbums(Call c) {
        User u = c.me();
        List<JsonObject> out = new ArrayList<>();
        for (Album a : c.st.albums.values()) {
            if ("together".equals(a.kind) && a.status == 1 && Store.isMember(a, u.operId)) out.add(togetherAlbumJson(c.st, a));
        }
        return Json.of("album_list", out);
    }

    static JsonObject togetherInfo(Call c) {
        Album a = togetherOfMember(c.st, c.me(), c.s("album_id"));
        List<JsonObject> photos = new ArrayList<>();
        for (String id : MediaApi.activePhotos(a)) photos.add(togetherPhotoJson(c.st, id));
        List<JsonObject> opers = new ArrayList<>();
        for (Member m : a.members.values()) if (m.status == 1) opers.add(operJson(c.st, m));
        JsonObject o = togetherAlbumJson(c.st, a);
        o.add("photo_list", Json.el(photos));
        o.add("oper_list", Json.el(opers));
        return o;
    }

    static JsonObject operJson(Store st, Member m) {
        JsonObject o = st.memberJson(m);
        o.addProperty("oper_sex", (int) Json.toLong(o.get("oper_sex").getAsString()));
        return o;
    }

    static JsonObject togetherModify(Call c) {
        Album a = togetherOfCreator(c.st, c.me(), c.s("album_id"));
        if (Json.has(c.body, "album_name")) a.name = c.s("album_name");
        if (Json.has(c.body, "album_desc")) a.desc = c.s("album_desc");
        if (Json.has(c.body, "together_type")) a.togetherType = Json.i(c.body, "together_type");
        if (Json.has(c.body, "cover_photo")) a.cover = c.s("cover_photo");
        a.lastUpdate = System.currentTimeMillis() / 1000;
        a.version = c.st.bump();
        return new JsonObject();
    }

    static JsonObject togetherDisband(Call c) {
        Album a = togetherOfCreator(c.st, c.me(), c.s("album_id"));
        for (Member m : a.members.values()) c.st.removeMember(a, m.operId);
        a.status = 2;
        a.version = c.st.bump();
        return new JsonObject();
    }

    static JsonObject togetherQuit(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        c.st.removeMember(a, u.operId);
        if (c.st.memberCount(a) == 0) {
            a.status = 2;
            a.version = c.st.bump();
        }
        return new JsonObject();
    }

    /** Joining directly (by code or link); 616 when the album is gone. Replies with the album. */
    static JsonObject togetherJoin(Call c) {
        User u = c.me();
        Album a = together(c.st, c.s("album_id"), Api.TOGETHER_JOIN_FAILED);
        if (!Store.isMember(a, u.operId)) c.st.addMember(a, u.operId, 4);
        List<JsonObject> list = new ArrayList<>();
        list.add(togetherAlbumJson(c.st, a));
        return Json.of("album_list", list);
    }

    static JsonObject togetherRemoveMember(Call c) {
        Album a = togetherOfCreator(c.st, c.me(), c.s("album_id"));
        if (c.s("oper_id").equals(a.owner)) throw new Failure(Api.NOT_CREATOR, "the creator cannot be removed");
        c.st.removeMember(a, c.s("oper_id"));
        return new JsonObject();
    }

    /** modify_tag 1 adds the member's library photos, 2 takes photos out (the owner's or, for the creator, any). */
    static JsonObject togetherPhotos(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        boolean remove = "2".equals(c.s("modify_tag"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            Photo p = c.st.photos.get(id);
            if (p == null) continue;
            if (remove) {
                if (!(p.owner.equals(u.operId) || a.owner.equals(u.operId)) || !a.photos.containsKey(id)) continue;
                c.st.relate(a, id, 2, 0);
            } else {
                if (!p.owner.equals(u.operId) || p.status == 2) continue;
                c.st.relate(a, id, 1, 0);
            }
            out.add(c.st.photoJson(p));
        }
        return Json.of("photo_list", out);
    }

    /** Saves album photos to the library: deal_type 3 also favourite, 2 also into personal album dest_album_id. */
    static JsonObject togetherCopy(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        int deal = Json.i(c.body, "deal_type");
        Album dest = deal == 2 ? c.st.albums.get(c.s("dest_album_id")) : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photos")) {
            String id = Json.s(ph, "photo_id");
            Store.Rel r = a.photos.get(id);
            Photo src = c.st.photos.get(id);
            if (r == null || r.status != 1 || src == null) {
                out.add(Json.of("photo_id", id, "new_photo_id", "-70"));
                continue;
            }
            Photo copy = c.st.libraryCopy(src, u);
            if (deal == 3) copy.favourite = 1;
            if (dest != null && "personal".equals(dest.kind) && dest.owner.equals(u.operId)) c.st.relate(dest, copy.id, 1, 0);
            out.add(Json.of("photo_id", id, "new_photo_id", copy.id));
        }
        return Json.of("new_photos", out, "used_storage", Long.toString(c.st.usedStorage(u)));
    }

    /** An invitation message from the album screen; returns null when the invitee is unknown or already in. */
    static Flow inviteMessage(Store st, Album a, User from, String to) {
        if (st.user(to) == null || Store.isMember(a, to) || to.equals(from.operId)) return null;
        for (Flow f : st.flows.values()) {
            if ("message".equals(f.kind) && f.albumId.equals(a.id) && f.to.equals(to) && f.state == 0) return f;
        }
        Flow f = newFlow(st, "message", a.id, from.operId, to);
        a.invited.add(to);
        return f;
    }

    static Flow newFlow(Store st, String kind, String albumId, String from, String to) {
        Flow f = new Flow();
        f.id = st.newFlowId();
        f.kind = kind;
        f.albumId = albumId;
        f.from = from;
        f.to = to;
        f.time = Store.now();
        st.flows.put(f.id, f);
        return f;
    }

    static JsonObject togetherInvite(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        List<JsonObject> invited = new ArrayList<>();
        for (JsonObject o : Json.list(c.body, "invite_opers")) {
            if (inviteMessage(c.st, a, u, Json.s(o, "oper_id")) != null) invited.add(Json.of("oper_id", Json.s(o, "oper_id")));
        }
        return Json.of("oper_list", invited);
    }

    /** Invitations to the user and asks to join the user's albums. */
    static JsonObject togetherMessages(Call c) {
        User u = c.me();
        List<JsonObject> out = new ArrayList<>();
        for (Flow f : c.st.flows.values()) {
            if (!u.operId.equals(f.to) || f.hiddenForTo || "invite".equals(f.kind)) continue;
            Album a = c.st.albums.get(f.albumId);
            User from = c.st.user(f.from);
            out.add(Json.of("flow_id", f.id, "album_id", f.albumId, "album_name", a == null ? "" : a.name,
                    "album_desc", a == null ? "" : a.desc, "proposer", f.from,
                    "proposer_name", from == null ? "" : from.nickname, "proposer_icon", from == null ? "" : from.icon,
                    "ask_state", f.state, "start_time", f.time, "end_time", f.respondTime, "respond_content", f.content));
        }
        return Json.of("invite_list", out);
    }

    /** Answers an invitation (or an ask) named by album and proposer: ask_state 1 accepts, 2 refuses. */
    static JsonObject togetherAnswerInvite(Call c) {
        User u = c.me();
        String albumId = c.s("album_id"), proposer = c.s("proposer");
        int state = Json.i(c.body, "ask_state");
        Flow found = null;
        for (Flow f : c.st.flows.values()) {
            if (f.albumId.equals(albumId) && f.from.equals(proposer) && u.operId.equals(f.to) && f.state == 0) found = f;
        }
        if (found == null) throw new Failure(Api.TOGETHER_JOIN_FAILED, "no waiting invitation");
        Album a = together(c.st, albumId, Api.TOGETHER_JOIN_FAILED);
        answer(c.st, found, state, c.s("respond_content"));
        if (state == 1) {
            String joiner = "ask".equals(found.kind) ? found.from : found.to;
            if (!Store.isMember(a, joiner)) c.st.addMember(a, joiner, "ask".equals(found.kind) ? 3 : 1);
        }
        return new JsonObject();
    }

    static void answer(Store st, Flow f, int state, String content) {
        f.state = state == 1 ? 1 : 2;
        f.respondTime = Store.now();
        if (content != null) f.content = content;
    }

    static JsonObject togetherDropMessages(Call c) {
        User u = c.me();
        for (JsonObject o : Json.list(c.body, "invite_list")) {
            Flow f = c.st.flows.get(Json.s(o, "flow_id"));
            if (f != null && u.operId.equals(f.to)) f.hiddenForTo = true;
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- nearby

    static Store.Place place(JsonObject body) {
        Store.Place p = new Store.Place();
        p.lat = Json.d(body, "latitude");
        p.lng = Json.d(body, "longitude");
        p.time = System.currentTimeMillis();
        return p;
    }

    static boolean near(Store.Place a, Store.Place b) {
        if (a == null || b == null || System.currentTimeMillis() - b.time > NEARBY_TTL) return false;
        double r = 6371000, dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(Math.min(1, h))) <= NEARBY_METRES;
    }

    /** Album creator's view: people near the album, asks to join it, answers to its invitations. */
    static JsonObject nearbyPeople(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        Store.Place here = place(c.body);
        c.st.albumPlaces.put(a.id, here);
        List<JsonObject> opers = new ArrayList<>(), asks = new ArrayList<>(), responses = new ArrayList<>();
        c.st.people.forEach((id, where) -> {
            User p = c.st.user(id);
            if (p != null && !id.equals(u.operId) && !Store.isMember(a, id) && near(here, where)) {
                opers.add(Json.of("oper_id", id, "oper_name", p.nickname, "oper_icon", p.icon));
            }
        });
        for (Flow f : c.st.flows.values()) {
            if (!f.albumId.equals(a.id)) continue;
            if ("ask".equals(f.kind) && u.operId.equals(f.to)) {
                User p = c.st.user(f.from);
                asks.add(Json.of("flow_id", f.id, "oper_id", f.from, "oper_name", p == null ? "" : p.nickname,
                        "oper_icon", p == null ? "" : p.icon, "ask_state", f.state, "ask_time", f.time));
            } else if ("invite".equals(f.kind) && u.operId.equals(f.from)) {
                User p = c.st.user(f.to);
                responses.add(Json.of("flow_id", f.id, "album_id", a.id, "accept_oper", f.to,
                        "accept_oper_name", p == null ? "" : p.nickname, "accept_oper_icon", p == null ? "" : p.icon,
                        "ask_state", f.state, "respond_time", f.respondTime.isEmpty() ? f.time : f.respondTime));
            }
        }
        return Json.of("oper_list", opers, "ask_list", asks, "response_list", responses);
    }

    /** A user's view: together albums near them, invitations to them, answers to their asks. */
    static JsonObject nearbyAlbums(Call c) {
        User u = c.me();
        Store.Place here = place(c.body);
        c.st.people.put(u.operId, here);
        if (!c.s("oper_name").isEmpty() && u.nickname.isEmpty()) u.nickname = c.s("oper_name");
        List<JsonObject> albums = new ArrayList<>(), invites = new ArrayList<>(), responses = new ArrayList<>();
        c.st.albumPlaces.forEach((id, where) -> {
            Album a = c.st.album(id, "together");
            if (a != null && a.status == 1 && !Store.isMember(a, u.operId) && near(here, where)) albums.add(togetherAlbumJson(c.st, a));
        });
        for (Flow f : c.st.flows.values()) {
            Album a = c.st.albums.get(f.albumId);
            if (a == null) continue;
            JsonObject o = togetherAlbumJson(c.st, a);
            o.addProperty("flow_id", f.id);
            o.addProperty("ask_state", f.state);
            if ("invite".equals(f.kind) && u.operId.equals(f.to)) {
                User from = c.st.user(f.from);
                o.addProperty("invite_oper", f.from);
                o.addProperty("invite_oper_name", from == null ? "" : from.nickname);
                o.addProperty("create_time", f.time);
                invites.add(o);
            } else if ("ask".equals(f.kind) && u.operId.equals(f.from) && f.state != 0) {
                User owner = c.st.user(f.to);
                o.addProperty("accept_oper", f.to);
                o.addProperty("accept_oper_name", owner == null ? "" : owner.nickname);
                o.addProperty("accept_oper_icon", owner == null ? "" : owner.icon);
                o.addProperty("respond_time", f.respondTime);
                responses.add(o);
            }
        }
        return Json.of("album_list", albums, "invite_list", invites, "response_list", responses);
    }

    static JsonObject nearbyAsk(Call c) {
        User u = c.me();
        Album a = together(c.st, c.s("album_id"), Api.TOGETHER_JOIN_FAILED);
        if (Store.isMember(a, u.operId)) throw new Failure(Api.ALREADY_MEMBER, "already a member");
        return Json.of("flow_id", newFlow(c.st, "ask", a.id, u.operId, a.owner).id);
    }

    static JsonObject nearbyInvite(Call c) {
        User u = c.me();
        Album a = togetherOfMember(c.st, u, c.s("album_id"));
        String to = c.s("oper_id");
        if (c.st.user(to) == null) throw new Failure(Api.NO_USER, "no user " + to);
        if (Store.isMember(a, to)) throw new Failure(Api.ALREADY_MEMBER, "already a member");
        return Json.of("flow_id", newFlow(c.st, "invite", a.id, u.operId, to).id);
    }

    /** The invitee answers a nearby invitation; accepting joins the album, which the reply describes. */
    static JsonObject nearbyAnswerInvite(Call c) {
        User u = c.me();
        Flow f = c.st.flows.get(c.s("flow_id"));
        if (f == null || !"invite".equals(f.kind) || !u.operId.equals(f.to)) throw new Failure(Api.TOGETHER_JOIN_FAILED, "no such invitation");
        Album a = together(c.st, f.albumId, Api.TOGETHER_JOIN_FAILED);
        int state = Json.i(c.body, "ask_state");
        answer(c.st, f, state, null);
        if (state == 1 && !Store.isMember(a, u.operId)) c.st.addMember(a, u.operId, 3);
        return Json.of("album_info", togetherAlbumJson(c.st, a));
    }

    /** The album creator answers an ask; accepting adds the asker. */
    static JsonObject nearbyAnswerAsk(Call c) {
        User u = c.me();
        Flow f = c.st.flows.get(c.s("flow_id"));
        if (f == null || !"ask".equals(f.kind) || !u.operId.equals(f.to)) throw new Failure(Api.TOGETHER_JOIN_FAILED, "no such ask");
        Album a = together(c.st, f.albumId, Api.TOGETHER_JOIN_FAILED);
        int state = Json.i(c.body, "ask_state");
        answer(c.st, f, state, null);
        if (state == 1 && !Store.isMember(a, f.from)) c.st.addMember(a, f.from, 3);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- contacts

    /**
     * Keeps the user's address book (commit_type 1 adds or replaces a contact, 4 removes it) and
     * replies with every kept contact, each number marked 1 when it belongs to a registered user
     * (with that user's id, icon and nickname) and 2 when it does not.
     */
    static JsonObject contacts(Call c) {
        User u = c.me();
        for (JsonObject item : Json.list(c.body, "contact_list")) {
            String id = Json.s(item, "contact_id");
            if (Json.i(item, "commit_type") == 4) {
                u.contacts.remove(id);
                continue;
            }
            Store.Contact k = new Store.Contact();
            k.id = id;
            k.name = Json.s(item, "contact_name");
            for (JsonObject n : Json.list(item, "contacts")) k.numbers.add(Json.s(n, "contact_number"));
            u.contacts.put(id, k);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Store.Contact k : u.contacts.values()) {
            List<JsonObject> numbers = new ArrayList<>();
            for (String number : k.numbers) {
                User match = c.st.userByContact(number);
                if (match == u) match = null;
                numbers.add(Json.of("contact_number", number, "contact_type", match != null ? 1 : 2,
                        "oper_id", match == null ? "" : match.operId, "oper_icon", match == null ? "" : match.icon,
                        "nickname", match == null ? "" : match.nickname));
            }
            out.add(Json.of("contact_id", k.id, "contact_name", k.name, "contacts", numbers));
        }
        return Json.of("contact_list", out, "last_request_time", Store.now());
    }
}
