/*
 * Decodes the initial-photo-step reply, then reads the raw JSON a second time to attach a Location
 * to each photo. Gson fills head and body first. selfparser then walks response_body.photo_list by
 * index and writes each decoded location onto the photo at the same index of the already parsed
 * list, so it must run after the body is set.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResInitialPhotoStep extends BaseResponse<BaseResponseHead, ResInitialPhotoStepBody> {

	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResInitialPhotoStepBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResInitialPhotoStepBody>>(){}.getType());	
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
		this.selfparser(jsonString);
	}	
	
	public List<ResInitialPhotoStepBody.Photo> getPhoto_list(){
		return getResponse_body().getPhoto_list();
	}	
	
	private void selfparser(String jsonString){
		JsonParser parser = new JsonParser();
		JsonObject root_obj = parser.parse(jsonString).getAsJsonObject();
		JsonObject body_obj = root_obj.getAsJsonObject("response_body");
		// A reply without a body or photo list leaves every selfParserLocation null.
		if(body_obj == null){
			return;
		}
		JsonArray photo_list = body_obj.getAsJsonArray("photo_list");		
		if(photo_list == null){
			return;
		}
		for(int i = 0; i < photo_list.size(); i ++){
			JsonElement photo = photo_list.get(i).getAsJsonObject().get("location");
			// Entries with no location key or a non-object value, such as a string, are skipped.
			if(photo == null || !photo.isJsonObject()){
				continue;
			}
			Location selfParserLocation = new Gson().fromJson(photo, Location.class);
			getResponse_body().getPhoto_list().get(i).setSelfParserLocation(selfParserLocation);
		}
	}
}
