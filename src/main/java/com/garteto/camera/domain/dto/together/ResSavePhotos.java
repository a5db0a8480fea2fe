/*
 * Reply to a batch save of captured photos: fromJson fills the head and body from JSON, and
 * getPhotosId then reduces the body's new-photo entries to a list of their ids.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量保存抓拍照片后的返回结果
 * 
 */
public class ResSavePhotos extends BaseResponse<BaseResponseHead, ResSavePhotosBody>{

	/**
	 * 从json中初始化
	 */
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the generic head and body types, which Gson would otherwise lose.
		BaseResponse<BaseResponseHead, ResSavePhotosBody> baseResponse = gson
				.fromJson(json,
						new TypeToken<BaseResponse<BaseResponseHead, ResSavePhotosBody>>() {
						}.getType());
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}

	/**
	 * 获取到新保存的photo的id
	 */
	public List<String> getPhotosId()
	{
		List<String> photoIds = new ArrayList<String>();
		List<ResSavePhotosBody.NewPhoto> photos = getResponse_body().getNew_photos();
		// Absent or empty photos give an empty list, never null.
		if(photos == null || photos.size() == 0)
		{
			return photoIds;
		}
		for(int i = 0; i < photos.size(); i++)
		{
			String photoId = photos.get(i).getNew_photo_id();
			photoIds.add(photoId);
		}
		return photoIds;
		
	}
}
