/*
 * Request carrying a sync_token and a list of album entries. The constructor creates the head and
 * body first, because both setters forward into the body built there.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqInitialAlbumPhotoList  extends BaseRequest<BaseRequestHead, ReqInitialAlbumPhotoListBody>{

    public ReqInitialAlbumPhotoList(){
    	BaseRequestHead head = new BaseRequestHead();
        ReqInitialAlbumPhotoListBody body = new ReqInitialAlbumPhotoListBody();
        setRequestHead(head);
        setRequestBody(body);
    }
    
    public void setSync_token(String sync_token){
    	getRequestBody().setSync_token(sync_token);
    }
    
    public void setAlbum_list(List<ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum> album_list){
    	getRequestBody().setAlbum_list(album_list);
    }
    
}
