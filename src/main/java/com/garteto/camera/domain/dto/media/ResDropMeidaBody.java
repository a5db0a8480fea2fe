/*
 * Reply body holding only a sync token, which defaults to an empty string.
 */
package com.garteto.camera.domain.dto.media;

public class ResDropMeidaBody {
    private String sync_token;

    public ResDropMeidaBody() {
        sync_token = "";
    }

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }
}
