// Stand-in for the app's cloud server (not the real service): the user's library, personal albums, sync and storage keys.
package standin;

import com.google.gson.JsonObject;
import standin.Api.Call;
import standin.Api.Failure;
import standin.Store.Album;
import standin.Store.Photo;
import standin.Store.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** album/*, photo/*, sync/* (the family ones are in GroupApi), storage/obtainKey and oper/queryAlbumList. */
final class MediaApi {
    private MediaApi() {
    }

    static void routes(Map<String, Api.Handler> r) {
        r.put("storage/obtainKey", MediaApi::obtainKey);
        r.put("photo/checkPhoto", MediaApi::checkPhoto);
        r.put("photo/uploadPhoto", MediaApi::uploadPhoto);
        r.put("photo/photo2Album", MediaApi::photoToAlbum);
        r.put("photo/cleanDropedPhoto", MediaApi::cleanDropped);
        r.put("photo/favorStackOfPhoto", MediaApi::favourite);
        r.put("photo/queryPhotoDetailInfo", MediaApi::photoDetails);
        r.put("photo/modifyVideoInfo", MediaApi::modifyVideoInfo);
        r.put("album/createAlbum", MediaApi::createAlbum);
        r.put("album/modifyAlbum", MediaApi::modifyAlbum);
        r.put("album/dropAlbum", MediaApi::dropAlbum);
        r.put("oper/queryAlbumList", MediaApi::albumList);
        r.put("sync/initialPhotoStep", MediaApi::initialPhotoStep);
        r.put("sync/initialAlbumPhotoList", MediaApi::initialAlbumPhotos);
        r.put("sync/queryDiverseSyncInfo", MediaApi::diverseSync);
    }

    static Photo ownPhoto(Store st, User u, String id) {
        Photo p = st.photos.get(id);
        return p != null && p.owner.equals(u.operId) ? p : null;
    }

    /** A personal or together album the user created. */
    static Album ownAlbum(Store st, User u, String id) {
        Album a = st.albums.get(id);
        if (a == null || !("personal".equals(a.kind) || "together".equals(a.kind)) || a.status != 1) throw new Failure(Api.ALBUM_GONE, "album " + id + " does not exist");
        if (!a.owner.equals(u.operId)) throw new Failure(Api.NOT_CREATOR, "album " + id + " belongs to someone else");
        return a;
    }

    // ---------------------------------------------------------------- storage and upload

    static JsonObject obtainKey(Call c) {
        c.me();
        return Json.of("access_key", Store.forDevice(c.st.accessKey, c), "secrect_key", Store.forDevice(c.st.secretKey, c), "bucket_id", c.st.bucket);
    }

    /** 1: the user already uploaded this content; 2: someone else did (both reuse that object); 0: upload it. */
    static JsonObject checkPhoto(Call c) {
        User u = c.me();
        String hash = c.s("hashcode");
        Photo found = null;
        if (!hash.isEmpty()) {
            for (Photo p : c.st.photos.values()) {
                if (hash.equals(p.hashcode) && p.status != 2 && !p.fileKey.isEmpty()) {
                    if (found == null || p.owner.equals(u.operId)) found = p;
                }
            }
        }
        if (found == null) return Json.of("check_result", 0, "file_key", "", "bucket_id", c.st.bucket);
        return Json.of("check_result", found.owner.equals(u.operId) ? 1 : 2, "file_key", found.fileKey, "bucket_id", found.bucket);
    }

    /** Records an uploaded file as a library photo, puts it into albums and family albums, and counts its space. */
    static JsonObject uploadPhoto(Call c) {
        User u = c.me();
        Store st = c.st;
        Photo p = new Photo();
        p.id = st.newId();
        p.owner = u.operId;
        p.fileKey = Json.firstNonBlank(c.s("file_key"), "f" + p.id);
        p.bucket = Json.firstNonBlank(c.s("bucket_id"), st.bucket);
        p.hashcode = c.s("hashcode");
        p.longitude = c.s("longitude");
        p.latitude = c.s("latitude");
        p.altimeter = c.s("altimeter");
        p.width = Json.i(c.body, "photo_width");
        p.height = Json.i(c.body, "photo_height");
        p.duration = Json.l(c.body, "video_duration");
        p.size = Json.l(c.body, "file_size");
        p.type = Json.i(c.body, "file_type");
        p.desc = c.s("file_desc");
        p.favourite = Json.i(c.body, "is_favourite");
        p.status = Json.has(c.body, "file_status") && Json.i(c.body, "file_status") != 0 ? Json.i(c.body, "file_status") : 1;
        p.lastUpdate = Json.l(c.body, "last_update_time");
        p.createTime = Json.firstNonBlank(c.s("create_time"), Store.now());
        p.assertUrl = c.s("assert_url");
        p.location = c.s("location");
        p.metadata = c.s("metadata");
        p.version = p.born = st.bump();
        st.photos.put(p.id, p);
        for (JsonObject rel : Json.list(c.body, "relation_album")) {
            Album a = st.albums.get(Json.s(rel, "album_id"));
            if (a != null && a.status == 1 && !"family".equals(a.kind)
                    && (a.owner.equals(u.operId) || Store.isMember(a, u.operId))) {
                st.relate(a, p.id, 1, 0);
            }
        }
        List<JsonObject> back = new ArrayList<>();
        for (JsonObject fa : Json.list(c.body, "family_album")) {
            String albumId = Json.s(fa, "album_id");
            Album a = st.album(albumId, "family");
            String copyId = "-70";
            if (a != null && a.status == 1 && Store.isMember(a, u.operId)) copyId = st.familyCopy(a, p, u.operId).id;
            back.add(Json.of("album_id", albumId, "family_photo_id", copyId));
        }
        System.out.println("[stand-in] photo " + p.id + " of " + u.operId + " uploaded, object " + p.bucket + "/" + p.fileKey);
        JsonObject out = Json.of("file_id", p.id, "file_key", p.fileKey, "sync_token", Long.toString(st.version()),
                "used_storage", Long.toString(st.usedStorage(u)), "family_back", back);
        if (!back.isEmpty()) {
            out.add("album_id", back.get(0).get("album_id"));
            out.add("family_photo_id", back.get(0).get("family_photo_id"));
        }
        return out;
    }

    // ---------------------------------------------------------------- photos

    /** modify_tag 1 puts each photo into the album, 2 takes it out. */
    static JsonObject photoToAlbum(Call c) {
        User u = c.me();
        Album a = ownAlbum(c.st, u, c.s("album_id"));
        long lu = Json.l(c.body, "last_update_time");
        for (JsonObject ph : Json.list(c.body, "photo_list")) {
            Photo p = ownPhoto(c.st, u, Json.s(ph, "photo_id"));
            if (p == null) continue;
            c.st.relate(a, p.id, Json.i(ph, "modify_tag") == 2 ? 2 : 1, lu);
        }
        if (lu > a.lastUpdate) a.lastUpdate = lu;
        return Json.of("sync_token", Long.toString(c.st.version()));
    }

    /** Removes photos for good (they were in the trash); their space is freed. */
    static JsonObject cleanDropped(Call c) {
        User u = c.me();
        for (JsonObject ph : Json.list(c.body, "photo_list")) {
            Photo p = ownPhoto(c.st, u, Json.s(ph, "photo_id"));
            if (p == null || p.status == 2) continue;
            p.status = 2;
            p.version = c.st.bump();
            for (Album a : c.st.albums.values()) {
                Store.Rel r = a.photos.get(p.id);
                if (r != null && r.status == 1) c.st.relate(a, p.id, 2, 0);
            }
        }
        return Json.of("sync_token", Long.toString(c.st.version()), "used_storage", Long.toString(c.st.usedStorage(u)));
    }

    static JsonObject favourite(Call c) {
        User u = c.me();
        int fav = Json.i(c.body, "is_favourite") == 1 ? 1 : 0;
        for (JsonObject ph : Json.list(c.body, "photo_list")) {
            Photo p = ownPhoto(c.st, u, Json.s(ph, "photo_id"));
            if (p == null) continue;
            p.favourite = fav;
            if (Json.l(c.body, "last_update_time") != 0) p.lastUpdate = Json.l(c.body, "last_update_time");
            p.version = c.st.bump();
        }
        return new JsonObject();
    }

    static JsonObject photoDetails(Call c) {
        User u = c.me();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : Json.list(c.body, "photo_list")) {
            Photo p = c.st.visiblePhoto(u, Json.s(ph, "photo_id"));
            if (p != null) out.add(p.albumId.isEmpty() ? c.st.photoJson(p) : c.st.familyPhotoJson(p));
        }
        return Json.of("photo_list", out);
    }

    /**
     * Sets the length, size and content hash of the user's videos: library items (no album_id) and
     * their copies in family albums (album_id given). Items of others or unknown ones are skipped.
     */
    static JsonObject modifyVideoInfo(Call c) {
        User u = c.me();
        long duration = Json.l(c.body, "video_duration"), size = Json.l(c.body, "file_size");
        String hash = c.s("hash_code");
        for (JsonObject item : Json.list(c.body, "photo_list")) {
            String id = Json.s(item, "photo_id"), albumId = Json.s(item, "album_id");
            Photo p;
            if (albumId.isEmpty()) {
                p = ownPhoto(c.st, u, id);
            } else {
                Album a = c.st.albums.get(albumId);
                p = a == null ? null : a.familyPhotos.get(id);
                if (p != null && !p.owner.equals(u.operId)) p = null;
            }
            if (p == null || p.status == 2) continue;
            if (duration > 0) p.duration = duration;
            if (size > 0) p.size = size;
            if (!hash.isEmpty()) p.hashcode = hash;
            p.version = c.st.bump();
            if (!albumId.isEmpty()) c.st.albums.get(albumId).version = p.version;
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- albums

    /** album_type 3 makes a together album (the creator its first member, share_opers invited); others are personal. */
    static JsonObject createAlbum(Call c) {
        User u = c.me();
        int type = Json.i(c.body, "album_type");
        Album a = c.st.newAlbum(type == 3 ? "together" : "personal", u, c.s("album_name"), c.s("album_desc"));
        a.type = type;
        if (Json.l(c.body, "last_update_time") != 0) a.lastUpdate = Json.l(c.body, "last_update_time");
        if (type == 3) c.st.addMember(a, u.operId, 0);
        for (JsonObject ph : Json.list(c.body, "photo_list")) {
            Photo p = ownPhoto(c.st, u, Json.s(ph, "photo_id"));
            if (p != null) c.st.relate(a, p.id, 1, 0);
        }
        if (type == 3) {
            for (JsonObject o : Json.list(c.body, "share_opers")) GroupApi.inviteMessage(c.st, a, u, Json.s(o, "oper_id"));
        }
        return Json.of("album_id", a.id, "sync_token", Long.toString(c.st.version()));
    }

    static JsonObject modifyAlbum(Call c) {
        Album a = ownAlbum(c.st, c.me(), c.s("album_id"));
        if (Json.has(c.body, "album_name")) a.name = c.s("album_name");
        if (Json.has(c.body, "album_desc")) a.desc = c.s("album_desc");
        long lu = Json.l(c.body, "last_update_time");
        a.lastUpdate = lu != 0 ? lu : System.currentTimeMillis() / 1000;
        a.version = c.st.bump();
        return new JsonObject();
    }

    static JsonObject dropAlbum(Call c) {
        Album a = ownAlbum(c.st, c.me(), c.s("album_id"));
        a.status = 2;
        long lu = Json.l(c.body, "last_update_time");
        a.lastUpdate = lu != 0 ? lu : System.currentTimeMillis() / 1000;
        a.version = c.st.bump();
        return Json.of("album_id", a.id, "sync_token", Long.toString(c.st.version()));
    }

    static List<Album> personalAlbums(Store st, User u) {
        List<Album> out = new ArrayList<>();
        for (Album a : st.albums.values()) if ("personal".equals(a.kind) && a.owner.equals(u.operId)) out.add(a);
        return out;
    }

    static JsonObject albumList(Call c) {
        User u = c.me();
        List<JsonObject> out = new ArrayList<>();
        for (Album a : personalAlbums(c.st, u)) {
            if (a.status != 1) continue;
            out.add(Json.of("album_id", a.id, "album_name", a.name, "album_type", Integer.toString(a.type),
                    "album_status", Integer.toString(a.status), "album_desc", a.desc, "create_time", a.createTime,
                    "last_update_time", a.lastUpdate, "share_id", "", "share_type", "", "create_oper", a.owner,
                    "parent_id", "", "photo_num", activePhotos(a).size()));
        }
        return Json.of("album_num", Integer.toString(out.size()), "album_list", out);
    }

    static List<String> activePhotos(Album a) {
        List<String> ids = new ArrayList<>();
        a.photos.forEach((id, r) -> {
            if (r.status == 1) ids.add(id);
        });
        return ids;
    }

    // ---------------------------------------------------------------- sync

    /** The whole library in pages; load_tag "offset:N" continues after the first N photos. */
    static JsonObject initialPhotoStep(Call c) {
        User u = c.me();
        String tag = c.s("load_tag");
        int offset = tag.startsWith("offset:") ? (int) Json.toLong(tag.substring(7)) : 0;
        int limit = Json.i(c.body, "query_num") > 0 ? Json.i(c.body, "query_num") : 500;
        List<JsonObject> page = new ArrayList<>();
        int n = 0;
        for (Photo p : c.st.photos.values()) {
            if (!p.owner.equals(u.operId) || p.status == 2) continue;
            if (n++ < offset) continue;
            if (page.size() >= limit) break;
            page.add(c.st.photoJson(p));
        }
        return Json.of("load_tag", "offset:" + (offset + page.size()), "push_photo", page);
    }

    static JsonObject initialAlbumPhotos(Call c) {
        User u = c.me();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject req : Json.list(c.body, "album_list")) {
            Album a = c.st.albums.get(Json.s(req, "album_id"));
            if (a == null || "family".equals(a.kind) || !(a.owner.equals(u.operId) || Store.isMember(a, u.operId))) continue;
            List<JsonObject> photos = new ArrayList<>();
            a.photos.forEach((id, r) -> {
                if (r.status == 1) photos.add(Json.of("photo_id", id, "create_time", r.time));
            });
            out.add(Json.of("album_id", a.id, "photo_list", photos));
        }
        return Json.of("album_list", out);
    }

    static JsonObject pushAlbumJson(Album a) {
        List<JsonObject> photos = new ArrayList<>();
        for (String id : activePhotos(a)) photos.add(Json.of("photo_id", id));
        return Json.of("album_id", a.id, "album_name", a.name, "album_type", a.type, "album_desc", a.desc,
                "create_time", a.createTime, "last_update_time", a.lastUpdate, "album_status", a.status,
                "create_oper", a.owner, "sync_album_photo", photos);
    }

    static JsonObject syncAlbumJson(Album a) {
        List<JsonObject> photos = new ArrayList<>();
        a.photos.forEach((id, r) -> photos.add(Json.of("photo_id", id, "file_status", r.status, "last_update_time", r.lastUpdate)));
        return Json.of("album_id", a.id, "album_name", a.name, "album_type", a.type, "album_status", a.status,
                "last_update_time", a.lastUpdate, "sync_album_photo", photos);
    }

    /**
     * Two-way sync. The client sends its token and what it changed (new albums, changed albums and
     * photos, photos it saved from family, shared and friend albums); the reply carries what changed
     * on the server since that token (push_*), the server's state of what the client sent (sync_*),
     * the ids given to new albums and saved photos (callback_*), the used space and the new token.
     * A change applies only when its last_update_time is not older than the server's.
     */
    static JsonObject diverseSync(Call c) {
        User u = c.me();
        Store st = c.st;
        long since = Json.toLong(c.s("sync_token"));
        Set<String> sent = new HashSet<>();
        List<JsonObject> callbackAlbum = new ArrayList<>();
        for (JsonObject n : Json.list(c.body, "new_album")) {
            Album a = st.newAlbum("personal", u, Json.s(n, "album_name"), Json.s(n, "album_desc"));
            a.type = Json.i(n, "album_type");
            a.createTime = Json.firstNonBlank(Json.s(n, "create_time"), a.createTime);
            if (Json.l(n, "last_update_time") != 0) a.lastUpdate = Json.l(n, "last_update_time");
            for (JsonObject ph : Json.list(n, "sync_album_photo")) {
                if (ownPhoto(st, u, Json.s(ph, "photo_id")) != null) st.relate(a, Json.s(ph, "photo_id"), 1, a.lastUpdate);
            }
            callbackAlbum.add(Json.of("local_album_id", Json.s(n, "local_album_id"), "album_id", a.id));
            sent.add(a.id);
        }

        List<JsonObject> syncAlbum = new ArrayList<>();
        for (JsonObject s : Json.list(c.body, "sync_album")) {
            Album a = st.albums.get(Json.s(s, "album_id"));
            if (a == null || !"personal".equals(a.kind) || !a.owner.equals(u.operId)) continue;
            long lu = Json.l(s, "last_update_time");
            if (lu >= a.lastUpdate) {
                if (Json.has(s, "album_name")) a.name = Json.s(s, "album_name");
                if (Json.i(s, "album_status") == 2) a.status = 2;
                else if (Json.i(s, "album_status") == 1) a.status = 1;
                a.lastUpdate = lu;
                a.version = st.bump();
            }
            for (JsonObject ph : Json.list(s, "sync_album_photo")) {
                String id = Json.s(ph, "photo_id");
                Store.Rel r = a.photos.get(id);
                int want = Json.i(ph, "file_status") == 2 ? 2 : 1;
                if (ownPhoto(st, u, id) == null || (r != null && r.status == want)) continue;
                if (r == null || Json.l(ph, "last_update_time") >= r.lastUpdate) st.relate(a, id, want, Json.l(ph, "last_update_time"));
            }
            syncAlbum.add(syncAlbumJson(a));
            sent.add(a.id);
        }

        List<JsonObject> syncPhoto = new ArrayList<>();
        for (JsonObject s : Json.list(c.body, "sync_photo")) {
            Photo p = ownPhoto(st, u, Json.s(s, "photo_id"));
            if (p == null) continue;
            long lu = Json.l(s, "last_update_time");
            if (p.status != 2 && lu >= p.lastUpdate) {
                p.favourite = Json.i(s, "is_favourite") == 1 ? 1 : 0;
                int status = Json.i(s, "file_status");
                if (status == 1 || status == 4) p.status = status;
                p.dropTime = status == 4 ? Json.s(s, "drop_time") : "";
                p.lastUpdate = lu;
                p.version = st.bump();
            }
            sent.add(p.id);
            syncPhoto.add(Json.of("photo_id", p.id, "is_favourite", p.favourite, "file_status", p.status,
                    "drop_time", p.dropTime, "last_update_time", p.lastUpdate, "file_size", p.size,
                    "video_duration", p.duration, "hashcode", p.hashcode));
        }

        List<JsonObject> family = saveCopies(st, u, Json.list(c.body, "family_photos"));
        List<JsonObject> friend = saveCopies(st, u, Json.list(c.body, "friend_photos"));
        List<JsonObject> partake = saveCopies(st, u, Json.list(c.body, "partake_photos"));
        for (List<JsonObject> saved : List.of(family, friend, partake)) for (JsonObject o : saved) sent.add(Json.s(o, "new_photo_id"));
        // What changed on the server since the client's token, leaving out what the client just sent (answered in sync_* and callback_*).
        List<JsonObject> pushPhoto = new ArrayList<>(), pushAlbum = new ArrayList<>();
        for (Photo p : st.photos.values()) {
            if (p.owner.equals(u.operId) && p.version > since && !sent.contains(p.id) && (p.status != 2 || p.born <= since)) {
                pushPhoto.add(st.photoJson(p));
            }
        }
        for (Album a : personalAlbums(st, u)) if (a.version > since && !sent.contains(a.id)) pushAlbum.add(pushAlbumJson(a));
        return Json.of("sync_token", Long.toString(st.version()), "sync_photo", syncPhoto, "push_photo", pushPhoto,
                "sync_album", syncAlbum, "push_album", pushAlbum, "new_album", new ArrayList<>(),
                "callback_album", callbackAlbum, "callback_family", Json.of("photo_list", family),
                "callback_friend", friend, "callback_partake", partake,
                "used_storage", Long.toString(st.usedStorage(u)));
    }

    /** Saves photos of shared albums into the library (favourite, into the listed albums); "-70" marks one that failed. */
    static List<JsonObject> saveCopies(Store st, User u, List<JsonObject> entries) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries) {
            String id = Json.s(e, "photo_id");
            Photo src = st.visiblePhoto(u, id);
            String newId = "-70";
            if (src != null) {
                Photo copy = st.libraryCopy(src, u);
                copy.favourite = Json.i(e, "is_favourite") == 1 ? 1 : 0;
                for (JsonObject al : Json.list(e, "album_list")) {
                    Album a = st.albums.get(Json.s(al, "album_id"));
                    if (a != null && "personal".equals(a.kind) && a.owner.equals(u.operId)) st.relate(a, copy.id, 1, 0);
                }
                newId = copy.id;
            }
            out.add(Json.of("photo_id", id, "new_photo_id", newId));
        }
        return out;
    }
}
