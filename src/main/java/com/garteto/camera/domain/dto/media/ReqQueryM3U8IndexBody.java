package com.garteto.camera.domain.dto.media;

/**
 * Body of {@link ReqQueryM3U8Index}. Field names are the JSON keys.
 */
public class ReqQueryM3U8IndexBody {
    private String bucket_name;
    private String index_name;

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public void setIndex_name(String index_name) {
        this.index_name = index_name;
    }
}
