/*
 * Builds a request that adds photos to an album. The constructor pairs a new head with a
 * ReqPhoto2FriendAlbumBody, and the setters forward the album id, a modify_tag string and a list
 * of TPhoto entries.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqPhoto2FriendAlbum extends BaseRequest<BaseRequestHead,ReqPhoto2FriendAlbumBody> {
          public ReqPhoto2FriendAlbum(){
              BaseRequestHead head=new BaseRequestHead();
              ReqPhoto2FriendAlbumBody body=new ReqPhoto2FriendAlbumBody();
              setRequestHead(head);
              setRequestBody(body);
          }

          public void setAlbum_id(String album_id){
              getRequestBody().setAlbum_id(album_id);
          }

          /**
           * modify_tag is passed as a string, with no check on its content.
           */
          public void setModify_tag(String modify_tag){
                 getRequestBody().setModify_tag(modify_tag);
          }

          /**
           * The body keeps this list object itself, so later edits to it change what the body
           * returns.
           */
          public void setPhotos(List<ReqPhoto2FriendAlbumBody.TPhoto> tPhotos){
              ((ReqPhoto2FriendAlbumBody)getRequestBody()).setPhotos(tPhotos);
          }
}
