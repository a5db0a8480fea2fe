/*
 * Body of the invite friends request: an album id plus the invited ids, each wrapped in its own
 * OperId object.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

public class ReqInviteFriendsBody {
    private String album_id;
    private List<OperId> invite_opers;//受邀请好友id数组

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public List<OperId> getInvite_opers() {
        return invite_opers;
    }

    public void setInvite_opers(List<OperId> invite_opers) {
        this.invite_opers = invite_opers;
    }

    /**
     * Static, so OperId can be created without an enclosing body instance, as setFriendsId does.
     */
    public static class OperId {
        String oper_id;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }
    }
}
