/*
 * Request payload for handling an album request, naming the album and its type, the flow and the
 * operator, plus an int deal_type code.
 */
package com.garteto.camera.domain.dto.social;

/**
 * Body of {@link ReqDealAlbumAsk}. Field names are the JSON keys.
 */
public class ReqDealAlbumAskBody {
    private String album_id;
    private int album_type;
    /**
     * Defaults to 0 if never set, like every int field in this class.
     */
    private int deal_type;
    private String flow_id;
    private String oper_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_type(int album_type) {
        this.album_type = album_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }
}
