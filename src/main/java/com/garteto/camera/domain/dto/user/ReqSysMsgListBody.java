/*
 * Package-private body holding one max_flow_id string, so only classes in this package can name
 * the type.
 */
package com.garteto.camera.domain.dto.user;

class ReqSysMsgListBody {

    private String max_flow_id;

    public String getMax_flow_id() {
        return max_flow_id;
    }

    public void setMax_flow_id(String max_flow_id) {
        this.max_flow_id = max_flow_id;
    }
}
