/*
 * Builds a request that adds photos to an album. The constructor installs an empty head and body,
 * so the setters can write into the body at once. setAlbumId, setModifyTag and setPhotosId fill
 * album_id, a modify_tag kept as text and a list of photo_id wrappers. fromJson instead replaces
 * both head and body with ones parsed from JSON.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.ArrayList;
import java.util.List;

public class ReqAddPhotos extends BaseRequest<BaseRequestHead, ReqAddPhotosBody> {

    public ReqAddPhotos() {
        BaseRequestHead head = new BaseRequestHead();
        ReqAddPhotosBody body = new ReqAddPhotosBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        BaseRequest request = new Gson().fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqAddPhotosBody>>() {
        }.getType());
        this.setRequestBody((ReqAddPhotosBody) request.getRequestBody());
        this.setRequestHead((BaseRequestHead) request.getRequestHead());
    }

    public void setAlbumId(String albumId) {
        this.getRequestBody().setAlbum_id(albumId);
    }

    public void setModifyTag(int modifyTag) {
        // The int is stored as its decimal text; for example, 7 becomes "7".
        this.getRequestBody().setModify_tag(String.valueOf(modifyTag));
    }

    public void setPhotosId(List<String> photosId) {
        List<ReqAddPhotosBody.PhotoId> list = new ArrayList<ReqAddPhotosBody.PhotoId>();
        // A null or empty argument still sets an empty list, so this method never leaves photos
        // null; ids are kept in input order, duplicates included.
        if (photosId != null && photosId.size() != 0) {
            for (String id : photosId) {
                ReqAddPhotosBody.PhotoId thirdPartyPlatform = new ReqAddPhotosBody.PhotoId();
                thirdPartyPlatform.setPhoto_id(id);
                list.add(thirdPartyPlatform);
            }
        }
        this.getRequestBody().setPhotos(list);
    }

}
