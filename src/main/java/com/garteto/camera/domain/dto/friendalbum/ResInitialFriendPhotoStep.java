/*
 * Parses the photo-step response twice. First Gson fills the typed head and body. Then selfparser
 * rereads the raw JSON and, for each photo_list entry that has a location object, builds a
 * Location and sets it on the photo at the same index. For this reason selfparser must run after
 * setResponse_body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.List;

public class ResInitialFriendPhotoStep extends BaseResponse<BaseResponseHead, ResInitialFriendPhotoStepBody> {

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResInitialFriendPhotoStepBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResInitialFriendPhotoStepBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
		selfparser(jsonResult);
	}

	public List<ResInitialFriendPhotoStepBody.Photo> getPhoto_list() {
		ResInitialFriendPhotoStepBody resBody =  (ResInitialFriendPhotoStepBody)getResponse_body();
		return resBody.getPhoto_list();
	}
	
	/**
	 * The no-argument JsonParser constructor and its instance parse method are deprecated in newer
	 * Gson, and this annotation silences that warning.
	 */
	@SuppressWarnings("deprecation")
	private void selfparser(String json_result) {
		JsonParser parser = new JsonParser();
		JsonObject o = parser.parse(json_result).getAsJsonObject();
		JsonObject body = o.getAsJsonObject("response_body");
		if (body == null) {
			return;
		}
		JsonArray logSegArray = body.getAsJsonArray("photo_list");
		if (logSegArray == null) {
			return;
		}

		// Index i is used for both the raw array and the list Gson built. This lines up because
		// both come from the same JSON array in the same order.
		for (int i=0; i<logSegArray.size(); i++) {
			JsonElement logSeg = logSegArray.get(i).getAsJsonObject().get("location");
			// Entries whose location is absent or not an object, such as JSON null, are skipped.
			if (logSeg != null && logSeg.isJsonObject()) {
				Gson gson = new Gson();
				Location loc = gson.fromJson(logSeg, Location.class);
				((ResInitialFriendPhotoStepBody.Photo)this.getPhoto_list().get(i)).setSelfParserLocation(loc);
			}
		}
	}
}
