/*
 * Body of the initial query response, holding a load_tag together with lists of pushed photos and
 * pushed albums; ResQueryInitialInfo fills it through Gson and exposes the three values through
 * its own getters.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

public class ResQueryInitialBody {
    private String load_tag;
    private List<QueryPushPhoto> push_photo;
    private List<QueryPushAlbum> push_album;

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

    public List<QueryPushAlbum> getPush_album() {
        return push_album;
    }

    public void setPush_album(List<QueryPushAlbum> push_album) {
        this.push_album = push_album;
    }
}
