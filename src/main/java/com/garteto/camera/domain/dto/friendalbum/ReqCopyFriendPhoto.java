/*
 * Wraps a ReqCopyFriendPhotoBody in a BaseRequest with a fresh head. Each setter forwards to that
 * body, so callers fill the body without reaching it directly.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqCopyFriendPhoto extends BaseRequest<BaseRequestHead,ReqCopyFriendPhotoBody> {
      /**
       * Installs the head and body first. Every setter below writes through getRequestBody(), so
       * each relies on this body being in place.
       */
      public ReqCopyFriendPhoto(){
         BaseRequestHead head=new BaseRequestHead();
          ReqCopyFriendPhotoBody body=new ReqCopyFriendPhotoBody();
          setRequestHead(head);
          setRequestBody(body);
      }

    public void setDeal_type(int deal_type){
         getRequestBody().setDeal_type(deal_type);
    }

    public void setDest_album_id(String dest_album_id){
        getRequestBody().setDest_album_id(dest_album_id);
    }

    /**
     * Hands the list to the body, which keeps this same list object rather than a copy.
     */
    public void setPhotos(List<ReqCopyFriendPhotoBody.Photo> photos){
        getRequestBody().setPhotos(photos);
    }


}
