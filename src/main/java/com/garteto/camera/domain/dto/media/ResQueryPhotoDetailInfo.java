/*
 * Parses a photo-detail reply in two passes. Gson first maps the whole JSON into the head and a
 * body whose photo_list holds QueryPushPhoto entries. selfparser then reads the same raw JSON
 * again and decodes each entry's location and metadata objects into Location and Metadata.
 * getPhoto_list reads the body that fromJson stored, so fromJson has to run first.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.util.List;

public class ResQueryPhotoDetailInfo extends
		BaseResponse<BaseResponseHead, ResQueryPhotoDetailInfoBody> {
	@Override
	public void fromJson(String json) {
		// The TypeToken keeps the generic body type, so Gson builds a ResQueryPhotoDetailInfoBody
		// instead of untyped maps.
		BaseResponse<BaseResponseHead, ResQueryPhotoDetailInfoBody> res = new Gson().fromJson(json,
				new TypeToken<BaseResponse<BaseResponseHead, ResQueryPhotoDetailInfoBody>>() {
				}.getType());
		setResponse_head(res.getResponse_head());
		setResponse_body(res.getResponse_body());
		// This has to run after setResponse_body, because selfparser writes into the photo_list
		// stored there.
		selfparser(json);
	}

	public List<QueryPushPhoto> getPhoto_list() {
		return getResponse_body().getPhoto_list();
	}

	// Location and metadata objects are parsed separately and attached to the photos by index.
	private void selfparser(String json) {
		JsonObject jobj = new JsonParser().parse(json).getAsJsonObject();
		JsonElement body = jobj.get("response_body");
		if (body == null || !body.isJsonObject()) {
			return;
		}
		JsonElement list = body.getAsJsonObject().get("photo_list");
		if (list == null || !list.isJsonArray()) {
			return;
		}
		JsonArray jarr = list.getAsJsonArray();
		for (int i = 0; i < jarr.size(); i++) {
			// Element i of the raw array is assumed to line up with element i of the parsed
			// photo_list. Where location or metadata is absent or is not an object, that entry's
			// field is left unset.
			JsonElement element = jarr.get(i).getAsJsonObject().get("location");
			if (element != null && element.isJsonObject()) {
				Location location = new Gson().fromJson(element, Location.class);
				getResponse_body().getPhoto_list().get(i)
						.setSelfParserLocation(location);
			}

			JsonElement element1 = jarr.get(i).getAsJsonObject()
					.get("metadata");
			if (element1 != null && element1.isJsonObject()) {
				Metadata metadata = new Gson().fromJson(element1,
						Metadata.class);
				getResponse_body().getPhoto_list().get(i)
						.setSelfParserMetadata(metadata);
			}
		}

	}
}
