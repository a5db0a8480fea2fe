/*
 * JSON body of ResAddPhotos. photo_list reuses ResGetTogetherAlbumInfoBody.Photo, so both
 * responses map photo entries through one type.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

public class ResAddPhotosBody {
    private List<ResGetTogetherAlbumInfoBody.Photo> photo_list;

    public List<ResGetTogetherAlbumInfoBody.Photo> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<ResGetTogetherAlbumInfoBody.Photo> photo_list) {
        this.photo_list = photo_list;
    }
}
