package com.garteto.camera.domain.dto.sync;

/**
 * Body of {@link ReqCheckPhoto}. Field names are the JSON keys.
 */
public class ReqCheckPhotoBody {
    private String hashcode;

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }
}
