/*
 * Plain holder for the two body fields, whose snake_case names become the JSON keys Gson writes
 * and reads.
 */
package com.garteto.camera.domain.dto.together;

public class ReqProcessNearbyInviteBody {

    private String flow_id;
    private int ask_state;

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public int getAsk_state() {
        return ask_state;
    }

    public void setAsk_state(int ask_state) {
        this.ask_state = ask_state;
    }
}
