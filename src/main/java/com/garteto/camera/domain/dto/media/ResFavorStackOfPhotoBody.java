/*
 * Fieldless reply body; Gson ignores any keys parsed into it.
 */
package com.garteto.camera.domain.dto.media;

public class ResFavorStackOfPhotoBody {

    public ResFavorStackOfPhotoBody() {

    }

}
