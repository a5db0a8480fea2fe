/*
 * Body of the step response: a load_tag string and the push_photo list that ResInitialPhotoStep
 * fills through Gson and then adds separately parsed locations to.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

public class ResInitialPhotoStepBody {
    private String load_tag;
    private List<QueryPushPhoto> push_photo;

    public String getLoad_tag() {
        return load_tag;
    }

    public void setLoad_tag(String load_tag) {
        this.load_tag = load_tag;
    }

    public List<QueryPushPhoto> getPush_photo() {
        return push_photo;
    }

    public void setPush_photo(List<QueryPushPhoto> push_photo) {
        this.push_photo = push_photo;
    }

}
