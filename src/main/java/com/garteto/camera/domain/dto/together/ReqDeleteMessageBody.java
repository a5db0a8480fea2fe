/*
 * Body of the delete-message request: a single invite_list whose entries are static nested Flow
 * objects, each holding one flow_id string, filled by ReqDeleteMessage.setFlowId.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

public class ReqDeleteMessageBody {

    private List<Flow> invite_list;

    public List<Flow> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<Flow> invite_list) {
        this.invite_list = invite_list;
    }

    public static class Flow {
        private String flow_id;

        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

    }

}
