/*
 * Reply payload with three lists: albums, invites and responses. Album, Invite and Response each
 * repeat the album id, name and description, a member count and a cover_photo list of OperIcon
 * entries. Invite adds the inviter, and Response adds the accepting operator, a state code and a
 * response time.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

/**
 * Body of {@link ResNearbyTogether}. Field names are the JSON keys.
 */
public class ResNearbyTogetherBody {
    /**
     * Each list stays null when never assigned; none has an initializer.
     */
    private List<Album> album_list;
    private List<Invite> invite_list;
    private List<Response> response_list;

    public List<Album> getAlbum_list() {
        return album_list;
    }

    public List<Invite> getInvite_list() {
        return invite_list;
    }

    public List<Response> getResponse_list() {
        return response_list;
    }

    public static class Album {
        private String album_desc;
        private String album_id;
        private String album_name;
        /**
         * A list of OperIcon objects, each wrapping one oper_icon string; Invite and Response use
         * the same nested type.
         */
        private List<OperIcon> cover_photo;
        private String create_oper;
        private String create_time;
        private int oper_num;

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public List<OperIcon> getCover_photo() {
            return cover_photo;
        }

        public String getCreate_oper() {
            return create_oper;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getOper_num() {
            return oper_num;
        }
    }

    /**
     * Adds flow_id and the inviter's id and name to the album fields, but has no create_oper.
     */
    public static class Invite {
        private String album_desc;
        private String album_id;
        private String album_name;
        private List<OperIcon> cover_photo;
        private String create_time;
        private String flow_id;
        private String invite_oper;
        private String invite_oper_name;
        private int oper_num;

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public List<OperIcon> getCover_photo() {
            return cover_photo;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public String getInvite_oper() {
            return invite_oper;
        }

        public String getInvite_oper_name() {
            return invite_oper_name;
        }

        public int getOper_num() {
            return oper_num;
        }
    }

    /**
     * Nested in this class; the together-album list reply declares its own OperIcon with the same
     * field, and the two types are not interchangeable.
     */
    public static class OperIcon {
        private String oper_icon;

        public String getOper_icon() {
            return oper_icon;
        }
    }

    /**
     * The widest entry: the album fields plus accept_oper with its icon and name, ask_state and
     * respond_time, but no create_time.
     */
    public static class Response {
        private String accept_oper;
        private String accept_oper_icon;
        private String accept_oper_name;
        private String album_desc;
        private String album_id;
        private String album_name;
        /**
         * An int state code that defaults to 0 when absent; this class does not interpret its
         * values.
         */
        private int ask_state;
        private List<OperIcon> cover_photo;
        private String flow_id;
        private int oper_num;
        /**
         * Kept as a raw string, so ordering responses by time needs parsing.
         */
        private String respond_time;

        public String getAccept_oper() {
            return accept_oper;
        }

        public String getAccept_oper_icon() {
            return accept_oper_icon;
        }

        public String getAccept_oper_name() {
            return accept_oper_name;
        }

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getAsk_state() {
            return ask_state;
        }

        public List<OperIcon> getCover_photo() {
            return cover_photo;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public int getOper_num() {
            return oper_num;
        }

        public String getRespond_time() {
            return respond_time;
        }
    }
}
