/*
 * Builds and parses a request whose body names a source album, an integer deal type, a destination
 * album and a list of photo ids. The constructor installs a default head and an empty body, and
 * the setters then fill that body. fromJson swaps in the head and body Gson reads from JSON, so
 * values set before it are replaced.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;
import com.garteto.camera.domain.dto.together.ReqSavePhotosBody.Photo;

import java.util.ArrayList;
import java.util.List;

public class ReqSavePhotos extends BaseRequest<BaseRequestHead, ReqSavePhotosBody>{

	
	
	public ReqSavePhotos()
	{
		BaseRequestHead head = new BaseRequestHead();
		
		ReqSavePhotosBody body = new ReqSavePhotosBody();
		
		setRequestHead(head);
		setRequestBody(body);
	}

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseRequest#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		
		
		BaseRequest<BaseRequestHead, ReqSavePhotosBody> baseRequest= 
				gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqSavePhotosBody>>() {}.getType());
		
		
		setRequestBody(baseRequest.getRequestBody());
		setRequestHead(baseRequest.getRequestHead());

	}
	
	public void setAlbumId(String albumId)
	{
		getRequestBody().setAlbum_id(albumId);
	}
	
	/**
	 * 保存类型
	 * @param dealType 保存类型
	 */
	public void setDealType(int dealType)
	{
		getRequestBody().setDeal_type(dealType);
	}
	
	public void setDestAlbumId(String albumId)
	{
		getRequestBody().setDest_album_id(albumId);
	}
	
	/**
	 * Wraps each id in its own Photo and keeps the order, so two ids give two Photo entries. A
	 * null or empty list still stores an empty list in the body, not null.
	 */
	public void setPhotos(List<String> photos)
	{
		List<Photo> photoList = new ArrayList<ReqSavePhotosBody.Photo>();
		
		if(photos != null && photos.size() != 0)
		{
			for(int i = 0; i < photos.size(); i++)
			{
				Photo photo = new Photo();
				photo.setPhoto_id(photos.get(i));
				
				photoList.add(photo);
			}
		}
		((ReqSavePhotosBody)getRequestBody()).setPhotos(photoList);
	}

}
