/*
 * Holds a single flow_id string for a feedback reply query, null until set.
 */
package com.garteto.camera.domain.dto.friend;

public class ReqQueryFeedbackReplyBody {

    private String flow_id;

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }
}
