/*
 * Flow id and ask state. flow_id stays null and ask_state reads 0 until they are set or parsed.
 */
package com.garteto.camera.domain.dto.together;

public class ReqProcessNearbyAskBody {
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
