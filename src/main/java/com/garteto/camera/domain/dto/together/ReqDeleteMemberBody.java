/*
 * Body of the delete-member request with album_id and oper_id; only the oper_id accessors are
 * synchronized, guarding that one field with this instance's monitor.
 */
package com.garteto.camera.domain.dto.together;

public class ReqDeleteMemberBody {
    private String album_id;
    private String oper_id;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public synchronized String getOper_id() {
        return oper_id;
    }

    public synchronized void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }
}
