package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

/**
 * Body of {@link ResCopyFriendPhoto}. Field names are the JSON keys.
 */
public class ResCopyFriendPhotoBody {
    private List<ResCopyFriendPhotoBody.NewPhoto> new_photos;
    private String used_storage;

    public List<ResCopyFriendPhotoBody.NewPhoto> getNew_photos() {
        return new_photos;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public static class NewPhoto {
    }
}
