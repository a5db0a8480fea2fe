// Stand-in for the app's cloud server (not the real service): all in-memory state and the shared rules on it.
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the server knows. API calls run one at a time under this object's lock; stored
 * objects (uploaded bytes) live in a concurrent map and are read and written without it.
 * Every change stamps the changed record with a new value of one global counter; a client's
 * sync token is that counter's value at its last sync, so "changed since" is "version > token".
 */
final class Store {
    static final long MB = 1024L * 1024;
    static final long GB = 1024 * MB;
    static final long DEFAULT_SPACE = 5 * GB;
    static final long INVITE_AWARD = GB;
    static final long CONCERN_AWARD = 500 * MB;

    /** One bucket for every user; the object-storage host name is built from it. */
    final String bucket = "photocloud-standin";
    final String accessKey = "standin-access-key";

    /**
     * A storage key as handed to a device: Triple DES (CBC, PKCS5 padding, the key's first 8 bytes
     * as IV) under a 24-byte key made of the device code's UTF-8 bytes repeated, Base64 without
     * line breaks. A request without a device code gets the key as it is.
     */
    static String forDevice(String storageKey, Api.Call c) {
        String device = Json.s(c.head, "device_code");
        if (device == null || device.isEmpty()) {
            return storageKey;
        }
        try {
            byte[] src = device.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] key = new byte[24];
            for (int i = 0; i < key.length; i++) {
                key[i] = src[i % src.length];
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    javax.crypto.SecretKeyFactory.getInstance("DESede").generateSecret(new javax.crypto.spec.DESedeKeySpec(key)),
                    new javax.crypto.spec.IvParameterSpec(java.util.Arrays.copyOf(key, 8)));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(storageKey.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
    final String secretKey = "standin-secret-key";
    final long tokenTtlMs;
    final long refreshTtlMs = 30L * 24 * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private long version;
    private long nextId = 10_000_000L;
    private long nextFlow = 1;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    /** Personal photos (the user's library), by photo id. */
    final Map<String, Photo> photos = new LinkedHashMap<>();
    /** Personal, together and family albums, by album id. */
    final Map<String, Album> albums = new LinkedHashMap<>();
    /** Together-album asks, invites and invitation messages, by flow id. */
    final Map<String, Flow> flows = new LinkedHashMap<>();
    final Map<String, Watchword> watchwords = new HashMap<>();
    /** Last reported position of a user looking for nearby together albums. */
    final Map<String, Place> people = new HashMap<>();
    /** Last reported position of a together album looking for nearby people. */
    final Map<String, Place> albumPlaces = new HashMap<>();
    /** Uploaded objects, keyed "bucket/key". */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Chat-server accounts kept in step with the users (none unless the server was given a chat config). */
    ChatAccounts chat = new ChatAccounts(null);
    /** Notices to the users over the chat server (none sent unless the server was given a chat config). */
    Notices notices = new Notices();

    Store(long tokenTtlMs) {
        this.tokenTtlMs = tokenTtlMs;
    }

    // ---------------------------------------------------------------- records

    static final class User {
        String operId, phone = "", email = "", password = "", nickname = "", sex = "0", birthday = "", icon = "";
        String inviteCode, createTime;
        /** The picked hobby ids as the app sent them (a JSON array). */
        String hobbies = "[]";
        String oauthPlatform = "", oauthUserid = "", oauthUsername = "", oauthEmail = "";
        long totalStorage = DEFAULT_SPACE;
        boolean canAward = true;
        int inviteUsed;
        final List<JsonObject> awards = new ArrayList<>();
        final Set<String> concerned = new HashSet<>();
        /** Safety questions: question id to answer. */
        final Map<String, String> questions = new LinkedHashMap<>();
        int loginFails, answerFails, passwordFails;
        String loginFailDay = "";
        long answerLockedUntil, passwordLockedUntil;
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        /** The device codes the user signed in from. */
        final Set<String> devices = new java.util.LinkedHashSet<>();
    }

    static final class Contact {
        String id, name;
        final List<String> numbers = new ArrayList<>();
    }

    static final class Session {
        String access, refresh, operId;
        long accessExpires, refreshExpires;
    }

    static final class Code {
        String code;
        long expires;
    }

    /** A photo or video: a library item, or a family-album copy of one (albumId, flowId set). */
    static final class Photo {
        String id, owner, fileKey = "", bucket = "", hashcode = "", longitude = "", latitude = "", altimeter = "";
        String desc = "", dropTime = "", createTime = "", assertUrl = "", location = "", metadata = "", oriFile = "";
        /** version: last change; born: the version it was created at. */
        long size, duration, lastUpdate, version, born;
        int width, height, type, favourite, source;
        /** 1 normal, 4 in the trash, 2 removed for good. */
        int status = 1;
        String albumId = "", joinTime = "";
        long flowId;
        /** Shared-album and friend-album photos: who praised it (oper id: praise time) and its comments. */
        final Map<String, Long> praises = new LinkedHashMap<>();
        final List<JsonObject> comments = new ArrayList<>();
    }

    /** kind is "personal", "together", "family", "share" or "friend". */
    static final class Album {
        String id, owner, kind, name = "", desc = "", createTime, cover = "";
        int type, togetherType;
        /** Shared albums: album_mode (10 closed to others) and album_right (1: every member may change the photos). */
        int mode, right;
        /** 1 live, 2 deleted or disbanded. */
        int status = 1;
        long lastUpdate, version;
        /** Library photos in a personal or together album. */
        final Map<String, Rel> photos = new LinkedHashMap<>();
        final Map<String, Member> members = new LinkedHashMap<>();
        /** Family-album copies, by their own id. */
        final Map<String, Photo> familyPhotos = new LinkedHashMap<>();
        /** Invited oper ids and phone numbers. */
        final Set<String> invited = new HashSet<>();
        /** Shared and friend albums: the oper_right each invited phone number gets once it registers. */
        final Map<String, Integer> invitedRights = new HashMap<>();
    }

    static final class Rel {
        /** 1 in the album, 2 taken out. */
        int status = 1;
        long lastUpdate, version;
        String time;
    }

    static final class Member {
        String operId, joinTime, alias = "";
        /** 0 creator, 1 invited, 2 by watchword, 3 asked or invited nearby, 4 joined directly. */
        int joinType;
        /** Shared albums: oper_right, 1 when the member may change the album's photos. */
        int right;
        /** 1 member, 2 left or removed. */
        int status = 1;
        long lastUpdate, version;
    }

    static final class Flow {
        /** "ask": a user asks to join an album; "invite": a nearby invitation; "message": an invitation from the album screen. */
        String id, kind, albumId, from, to, content = "", time, respondTime = "";
        /** 0 waiting, 1 accepted, 2 refused. */
        int state;
        boolean hiddenForTo;
    }

    static final class Watchword {
        String word, albumId;
        long expires;
    }

    static final class Place {
        double lat, lng;
        long time;
    }

    // ---------------------------------------------------------------- counters, ids, time

    long bump() {
        return ++version;
    }

    long version() {
        return version;
    }

    String newId() {
        return Long.toString(++nextId);
    }

    String newFlowId() {
        return Long.toString(nextFlow++);
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** The protocol's time text: local date and time followed by the zone offset. */
    static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmssZ").format(new Date(millis));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    // ---------------------------------------------------------------- users and sessions

    User user(String operId) {
        return operId == null ? null : users.get(operId);
    }

    /** Finds a user by phone number, e-mail or oper id. */
    User userByAccount(String account) {
        if (account == null || account.isBlank()) return null;
        User u = users.get(account.trim());
        return u != null ? u : userByContact(account);
    }

    /** Finds a user by phone number or e-mail only (address-book matching). */
    User userByContact(String account) {
        if (account == null || account.isBlank()) return null;
        String a = account.trim();
        String digits = phoneKey(a);
        for (User x : users.values()) {
            if (a.equalsIgnoreCase(x.email) && !x.email.isEmpty()) return x;
            if (!digits.isEmpty() && digits.equals(phoneKey(x.phone))) return x;
        }
        return null;
    }

    /** Compares phone numbers by their last eleven digits, so "+86 138..." matches "138...". */
    static String phoneKey(String number) {
        if (number == null || number.contains("@")) return "";
        String d = number.replaceAll("[^0-9]", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    User newUser(String operId) {
        User u = new User();
        u.operId = operId != null ? operId : newId();
        u.createTime = now();
        u.inviteCode = Long.toString(Math.abs((long) u.operId.hashCode() * 7919L + users.size()), 36).toUpperCase();
        users.put(u.operId, u);
        return u;
    }

    Session openSession(User u) {
        Session s = new Session();
        s.operId = u.operId;
        s.access = token();
        s.refresh = token();
        long t = System.currentTimeMillis();
        s.accessExpires = t + tokenTtlMs;
        s.refreshExpires = t + refreshTtlMs;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return s;
    }

    void closeSession(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
    }

    /** The user an access token belongs to, or null for an unknown or expired token. */
    User byToken(String access) {
        Session s = access == null ? null : byAccess.get(access);
        if (s == null) return null;
        if (s.accessExpires < System.currentTimeMillis()) {
            byAccess.remove(s.access);
            return null;
        }
        return users.get(s.operId);
    }

    void deleteUser(User u) {
        byAccess.values().removeIf(s -> s.operId.equals(u.operId));
        byRefresh.values().removeIf(s -> s.operId.equals(u.operId));
        photos.values().removeIf(p -> p.owner.equals(u.operId));
        for (Album a : albums.values()) {
            if (u.operId.equals(a.owner) && a.status == 1) {
                a.status = 2;
                a.version = bump();
            }
            Member m = a.members.get(u.operId);
            if (m != null && m.status == 1) {
                m.status = 2;
                m.version = a.version = bump();
            }
        }
        flows.values().removeIf(f -> u.operId.equals(f.from) || u.operId.equals(f.to));
        people.remove(u.operId);
        users.remove(u.operId);
    }

    /** Bytes held by the user's library, counting photos not yet removed for good. */
    long usedStorage(User u) {
        long sum = 0;
        for (Photo p : photos.values()) if (p.owner.equals(u.operId) && p.status != 2) sum += p.size;
        return sum;
    }

    boolean holdsFamily(User u) {
        for (Album a : albums.values()) {
            if ("family".equals(a.kind) && a.status == 1 && isMember(a, u.operId)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- albums and photos

    static boolean isMember(Album a, String operId) {
        Member m = a.members.get(operId);
        return m != null && m.status == 1;
    }

    Album album(String id, String kind) {
        Album a = id == null ? null : albums.get(id);
        return a != null && kind.equals(a.kind) ? a : null;
    }

    Album newAlbum(String kind, User owner, String name, String desc) {
        Album a = new Album();
        a.id = newId();
        a.kind = kind;
        a.owner = owner.operId;
        a.name = name == null ? "" : name;
        a.desc = desc == null ? "" : desc;
        a.createTime = now();
        a.lastUpdate = System.currentTimeMillis() / 1000;
        a.version = bump();
        albums.put(a.id, a);
        return a;
    }

    Member addMember(Album a, String operId, int joinType) {
        Member m = a.members.get(operId);
        if (m == null) {
            m = new Member();
            m.operId = operId;
            a.members.put(operId, m);
        }
        m.joinType = joinType;
        m.status = 1;
        m.joinTime = now();
        m.lastUpdate = System.currentTimeMillis() / 1000;
        m.version = a.version = bump();
        a.invited.remove(operId);
        return m;
    }

    void removeMember(Album a, String operId) {
        Member m = a.members.get(operId);
        if (m != null && m.status == 1) {
            m.status = 2;
            m.lastUpdate = System.currentTimeMillis() / 1000;
            m.version = a.version = bump();
        }
    }

    int memberCount(Album a) {
        int n = 0;
        for (Member m : a.members.values()) if (m.status == 1) n++;
        return n;
    }

    /** Puts a library photo into (status 1) or takes it out of (status 2) an album. */
    void relate(Album a, String photoId, int status, long lastUpdate) {
        Rel r = a.photos.computeIfAbsent(photoId, k -> new Rel());
        r.status = status;
        r.lastUpdate = lastUpdate != 0 ? lastUpdate : System.currentTimeMillis() / 1000;
        if (r.time == null || status == 1) r.time = now();
        r.version = a.version = bump();
    }

    /** A family-album copy of a library photo. */
    Photo familyCopy(Album a, Photo src, String by) {
        Photo c = copyOf(src);
        c.id = newId();
        c.owner = by;
        c.oriFile = src.id;
        c.albumId = a.id;
        c.flowId = nextFlowNumber(a);
        c.joinTime = now();
        c.status = 1;
        c.version = c.born = a.version = bump();
        a.familyPhotos.put(c.id, c);
        return c;
    }

    private long nextFlowNumber(Album a) {
        long max = 0;
        for (Photo p : a.familyPhotos.values()) max = Math.max(max, p.flowId);
        return max + 1;
    }

    /** A new library photo for the user with the bytes (file key) of another one. */
    Photo libraryCopy(Photo src, User to) {
        Photo c = copyOf(src);
        c.id = newId();
        c.owner = to.operId;
        c.oriFile = src.id;
        c.albumId = "";
        c.flowId = 0;
        c.status = 1;
        c.favourite = 0;
        c.lastUpdate = System.currentTimeMillis() / 1000;
        c.version = c.born = bump();
        photos.put(c.id, c);
        return c;
    }

    static Photo copyOf(Photo s) {
        Photo c = new Photo();
        c.fileKey = s.fileKey;
        c.bucket = s.bucket;
        c.hashcode = s.hashcode;
        c.longitude = s.longitude;
        c.latitude = s.latitude;
        c.altimeter = s.altimeter;
        c.desc = s.desc;
        c.createTime = s.createTime;
        c.assertUrl = s.assertUrl;
        c.location = s.location;
        c.metadata = s.metadata;
        c.size = s.size;
        c.duration = s.duration;
        c.width = s.width;
        c.height = s.height;
        c.type = s.type;
        c.source = s.source;
        c.lastUpdate = s.lastUpdate;
        return c;
    }

    /** Finds any photo the user may look at: their own, one in a family album they are in, one in a together album they are in. */
    Photo visiblePhoto(User u, String id) {
        Photo p = photos.get(id);
        if (p != null && p.owner.equals(u.operId)) return p;
        for (Album a : albums.values()) {
            if (!isMember(a, u.operId)) continue;
            Photo f = a.familyPhotos.get(id);
            if (f != null) return f;
            Rel r = a.photos.get(id);
            if (r != null && r.status == 1 && p != null) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------- reply shapes shared by several areas

    /** A library or album photo as the sync and detail calls send it. */
    JsonObject photoJson(Photo p) {
        JsonObject o = Json.of(
                "photo_id", p.id, "is_favourite", p.favourite, "file_status", p.status,
                "file_key", p.fileKey, "bucket_id", p.bucket, "drop_time", p.dropTime,
                "longitude", p.longitude, "latitude", p.latitude, "altimeter", p.altimeter,
                "photo_height", p.height, "photo_width", p.width, "video_duration", p.duration,
                "file_size", p.size, "file_type", p.type, "create_time", p.createTime,
                "last_update_time", p.lastUpdate, "assert_url", p.assertUrl, "hashcode", p.hashcode,
                "file_source", p.source, "ori_file", p.oriFile, "file_desc", p.desc,
                "photo_owner", p.owner);
        JsonObject loc = Json.parseObject(p.location);
        if (loc != null) o.add("location", loc);
        JsonObject meta = Json.parseObject(p.metadata);
        if (meta != null) o.add("metadata", meta);
        return o;
    }

    /** A family-album copy as the family sync and paging calls send it. */
    JsonObject familyPhotoJson(Photo p) {
        JsonObject o = photoJson(p);
        o.addProperty("flow_id", Long.toString(p.flowId));
        o.addProperty("join_time", p.joinTime);
        o.addProperty("album_id", p.albumId);
        return o;
    }

    /** A member of a family or together album with the member's profile. */
    JsonObject memberJson(Member m) {
        User u = users.get(m.operId);
        String nickname = u == null ? "" : u.nickname;
        return Json.of(
                "oper_id", m.operId, "member_id", m.operId, "nickname", nickname,
                "oper_icon", u == null ? "" : u.icon, "oper_sex", u == null ? "0" : u.sex,
                "birthday", u == null ? "" : u.birthday, "serial_number", u == null ? "" : u.phone,
                "oper_email", u == null ? "" : u.email, "join_type", m.joinType,
                "create_time", m.joinTime, "oper_alias", m.alias,
                "oper_alias_show", m.alias.isEmpty() ? nickname : m.alias,
                "relation_status", m.status, "last_update_time", m.lastUpdate);
    }

    /** Member icons, the together album's cover. */
    List<JsonObject> coverIcons(Album a) {
        List<JsonObject> out = new ArrayList<>();
        if (!a.cover.isEmpty()) out.add(Json.of("oper_icon", a.cover));
        for (Member m : a.members.values()) {
            User u = users.get(m.operId);
            if (m.status == 1 && u != null && out.size() < 4) out.add(Json.of("oper_icon", u.icon));
        }
        return out;
    }
}
