package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ResCheckRegistPhoneAndMail}. Field names are the JSON keys.
 */
public class ResCheckRegistPhoneAndMailBody {
    private int exists;

    public int getExists() {
        return exists;
    }
}
