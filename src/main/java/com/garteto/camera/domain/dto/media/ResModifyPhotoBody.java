/*
 * Fieldless reply body, so Gson keeps nothing from the body's JSON.
 */
package com.garteto.camera.domain.dto.media;

public class ResModifyPhotoBody {

    public ResModifyPhotoBody() {
        // 无参构造器
    }

}
