/*
 * Reply body with a sync token and the used storage, both held as text.
 */
package com.garteto.camera.domain.dto.media;

public class ResCleanDropedPhotoBody {

    private String sync_token;
    private String used_storage;

    /**
     * Only the token gets a default; used_storage stays null unless the reply sets it.
     */
    public ResCleanDropedPhotoBody() {
        sync_token = "";
    }

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public void setUsed_storage(String used_storage) {
        this.used_storage = used_storage;
    }

}
