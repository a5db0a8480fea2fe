/*
 * Reply payload of the sync exchange. Besides the sync token and used storage, it returns lists of
 * new, pushed and synced albums and photos, plus id pairs for albums, friend photos and partake
 * photos. A family section holds its own photo pairs and storage value. Every field is
 * getter-only, so any key the reply omits reads as null.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

/**
 * Body of {@link ResQueryDiverseSyncInfo}. Field names are the JSON keys.
 */
public class ResQueryDiverseSyncInfoBody {
    private List<ResQueryDiverseSyncInfoBody.QueryCallbackAlbum> callback_album;
    /**
     * A single object, not a list like the friend and partake callbacks, and it carries its own
     * used_storage next to the top-level one.
     */
    private ResQueryDiverseSyncInfoBody.CallbackFamily callback_family;
    private List<QueryNewAlbum> new_album;
    private List<QueryPushAlbum> push_album;
    private List<QueryPushPhoto> push_photo;
    private List<QuerySyncAlbum> sync_album;
    private List<QuerySyncPhoto> sync_photo;
    private String sync_token;
    private List<CallbackFriend> callback_friend;
    private List<CallbackPartake> callback_partake;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String used_storage;

    public List<ResQueryDiverseSyncInfoBody.QueryCallbackAlbum> getCallback_album() {
        return callback_album;
    }

    public ResQueryDiverseSyncInfoBody.CallbackFamily getCallback_family() {
        return callback_family;
    }

    public List<QueryNewAlbum> getNew_album() {
        return new_album;
    }

    public List<QueryPushAlbum> getPush_album() {
        return push_album;
    }

    public List<QueryPushPhoto> getPush_photo() {
        return push_photo;
    }

    public List<QuerySyncAlbum> getSync_album() {
        return sync_album;
    }

    public List<QuerySyncPhoto> getSync_photo() {
        return sync_photo;
    }

    public String getSync_token() {
        return sync_token;
    }

    public List<CallbackFriend> getCallback_friend() {
        return callback_friend;
    }

    public List<CallbackPartake> getCallback_partake() {
        return callback_partake;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public static class CallbackFamily {
        private List<ResQueryDiverseSyncInfoBody.CallbackFamily.Photo> photo_list;
        private String used_storage;

        public List<ResQueryDiverseSyncInfoBody.CallbackFamily.Photo> getPhoto_list() {
            return photo_list;
        }

        public String getUsed_storage() {
            return used_storage;
        }

        /**
         * Pairs a photo_id with a new_photo_id; the same two-field shape repeats in CallbackFriend
         * and CallbackPartake.
         */
        public static class Photo {
            private String new_photo_id;
            private String photo_id;

            public String getNew_photo_id() {
                return new_photo_id;
            }

            public String getPhoto_id() {
                return photo_id;
            }
        }
    }

    /**
     * Same shape as CallbackPartake and CallbackFamily.Photo, yet a distinct type, so shared
     * handling needs separate code for each.
     */
    public static class CallbackFriend {
        private String new_photo_id;
        private String photo_id;

        public String getNew_photo_id() {
            return new_photo_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }
    }

    public static class CallbackPartake {
        private String new_photo_id;
        private String photo_id;

        public String getNew_photo_id() {
            return new_photo_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }
    }

    /**
     * Pairs album_id with local_album_id, one entry per element of callback_album.
     */
    public static class QueryCallbackAlbum {
        private String album_id;
        private String local_album_id;

        public String getAlbum_id() {
            return album_id;
        }

        public String getLocal_album_id() {
            return local_album_id;
        }
    }
}
