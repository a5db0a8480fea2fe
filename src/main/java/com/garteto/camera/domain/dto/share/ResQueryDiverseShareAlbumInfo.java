/*
 * Decodes a shared album sync reply and exposes its token, albums, browses, praises, comments and
 * storage figure, then re-reads the raw JSON to attach locations. fromJson runs Gson first.
 * selfparser then walks response_body.sync_album and each album's sync_photo array by index,
 * writing each decoded location onto the photo at the same position in the already parsed lists.
 * Each getter reads the stored body, so all of them need fromJson first.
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

public class ResQueryDiverseShareAlbumInfo extends BaseResponse<BaseResponseHead, ResQueryDiverseShareAlbumInfoBody> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResQueryDiverseShareAlbumInfoBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResQueryDiverseShareAlbumInfoBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());		
		this.selfparser(jsonString);
	}	
	
	public String getSync_token(){
		return getResponse_body().getSync_token();
	}
	
	public List<ResQueryDiverseShareAlbumInfoBody.SyncAlbum> getSync_album(){
		return getResponse_body().getSync_album();
	}
	
	public List<ResQueryDiverseShareAlbumInfoBody.SyncBrowse> getSync_browse(){
		return getResponse_body().getSync_browse();
	}
	
	public List<ResQueryDiverseShareAlbumInfoBody.SyncPraise> getSync_praise(){
		return getResponse_body().getSync_praise();
	}
	
	public List<ResQueryDiverseShareAlbumInfoBody.SyncComment> getSync_comment(){
		return getResponse_body().getSync_comment();
	}
	
	public long getUsed_storage(){
		return getResponse_body().getUsed_storage();
	}
	
	
	private void selfparser(String jsonString){
		JsonParser parser = new JsonParser();
		JsonObject root_obj = parser.parse(jsonString).getAsJsonObject();
		JsonObject body_obj = root_obj.getAsJsonObject("response_body");
		// A reply with no body or no sync_album stops the walk, leaving all locations null.
		if(body_obj == null){
			return;
		}
		JsonArray sync_album = body_obj.getAsJsonArray("sync_album");
		if(sync_album == null){
			return;
		}
		
		for(int i = 0; i < sync_album.size(); i ++){
			JsonObject album_obj = sync_album.get(i).getAsJsonObject();
			JsonArray photo_list = album_obj.getAsJsonArray("sync_photo");
			// An album without sync_photo is skipped, while the outer loop keeps its index i in
			// step with getSync_album().
			if(photo_list == null){
				continue;
			}
			for(int j = 0; j < photo_list.size(); j ++){
				JsonElement location = photo_list.get(j).getAsJsonObject().get("location");
				if(location == null || !location.isJsonObject()){
					continue;
				}
				Location selfParserLocation = new Gson().fromJson(location, Location.class);
				// The indices line up: for album i = 1 and photo j = 2, the JSON at
				// sync_album[1].sync_photo[2].location goes to
				// getSync_album().get(1).getSync_photo().get(2).
				getResponse_body().getSync_album().get(i).getSync_photo().get(j).setSelfParserLocation(selfParserLocation);
			}
		}
	}
}
