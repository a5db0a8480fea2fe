/*
 * Fields of a process invite request. The strings are null until set, while ask_state is a
 * primitive int, so it reads 0 when never set or absent from parsed JSON.
 */
package com.garteto.camera.domain.dto.together;

public class ReqProcessInviteBody {
    private String album_id;
    private String respond_content;
    private String proposer;
    /**
     * Being primitive, it cannot express a missing value distinct from 0.
     */
    private int ask_state;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getRespond_content() {
        return respond_content;
    }

    public void setRespond_content(String respond_content) {
        this.respond_content = respond_content;
    }

    public String getProposer() {
        return proposer;
    }

    public void setProposer(String proposer) {
        this.proposer = proposer;
    }

    public int getAsk_state() {
        return ask_state;
    }

    public void setAsk_state(int ask_state) {
        this.ask_state = ask_state;
    }
}
