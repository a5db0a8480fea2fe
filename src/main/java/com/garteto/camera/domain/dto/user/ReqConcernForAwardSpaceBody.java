package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqConcernForAwardSpace}. Field names are the JSON keys.
 */
public class ReqConcernForAwardSpaceBody {
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
