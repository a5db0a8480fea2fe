/*
 * Reply payload carrying two album lists, family and friend, whose entries have the same three
 * fields but are kept as separate nested types.
 */
package com.garteto.camera.domain.dto.social;

import java.util.List;

/**
 * Body of {@link ResGetPersonalAlbums}. Field names are the JSON keys.
 */
public class ResGetPersonalAlbumsBody {
    /**
     * Null rather than empty when never assigned; the two lists are independent, so one can be
     * present while the other is null.
     */
    private List<ResGetPersonalAlbumsBody.FamilyAlbum> family_list;
    private List<ResGetPersonalAlbumsBody.FriendAlbum> friend_list;

    public List<ResGetPersonalAlbumsBody.FamilyAlbum> getFamily_list() {
        return family_list;
    }

    public List<ResGetPersonalAlbumsBody.FriendAlbum> getFriend_list() {
        return friend_list;
    }

    public static class FamilyAlbum {
        private String album_id;
        private String album_name;
        private int photo_num;

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getPhoto_num() {
            return photo_num;
        }
    }

    /**
     * Field for field the same as FamilyAlbum but unrelated by inheritance, so code cannot treat
     * both as one type without copying.
     */
    public static class FriendAlbum {
        private String album_id;
        private String album_name;
        private int photo_num;

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getPhoto_num() {
            return photo_num;
        }
    }
}
