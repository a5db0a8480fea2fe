/*
 * Decodes a snap-info response in two passes over the same string. fromJson first lets Gson map
 * the head and a ResQuerySnapInfoBody whose photo_list holds PhotoItem objects. Then selfparser
 * re-reads the text as a JSON tree and attaches Location and Metadata objects to the matching
 * PhotoItem by array index. The second pass must run after the first, since it writes into the
 * list the first pass created.
 */
package com.garteto.camera.domain.dto.friend;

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

public class ResQuerySnapInfo extends
		BaseResponse<BaseResponseHead, ResQuerySnapInfoBody> {
	@Override
	public void fromJson(String jsonStr) {
		BaseResponse<BaseResponseHead, ResQuerySnapInfoBody> bean = new Gson()
				.fromJson(
						jsonStr,
						new TypeToken<BaseResponse<BaseResponseHead, ResQuerySnapInfoBody>>() {
						}.getType());
		this.setResponse_head(bean.getResponse_head());
		this.setResponse_body(bean.getResponse_body());

		selfparser(jsonStr);

	}

	/**
	 * Fills in location and metadata, which no PhotoItem field matches by name. Does nothing
	 * when response_body or its photo_list is absent.
	 */
	private void selfparser(String json) {

		JsonParser parser = new JsonParser();
		// The top-level JSON value must be an object, otherwise getAsJsonObject throws
		// IllegalStateException.
		JsonElement bodyElement = parser.parse(json).getAsJsonObject()
				.get("response_body");
		if (bodyElement == null || !bodyElement.isJsonObject()) {
			return;
		}
		JsonObject object = bodyElement.getAsJsonObject();
		JsonElement listElement = object.get("photo_list");
		if (listElement == null || !listElement.isJsonArray()) {
			return;
		}
		JsonArray photo_list = listElement.getAsJsonArray();

		// Index i of the JSON array lines up with index i of photo_list because Gson built that
		// list from this same array in order; the third JSON element, for example, updates get(2).
		for (int i = 0; i < photo_list.size(); i++) {

			JsonObject child = photo_list.get(i).getAsJsonObject();

			JsonElement locationElement = child.get("location");
			JsonElement metadataElement = child.get("metadata");
			if (locationElement != null && locationElement.isJsonObject()) {
				Gson gson = new Gson();
				Location location = gson.fromJson(locationElement,
						Location.class);

				this.getResponse_body().getPhoto_list().get(i)
						.setSelfParserLocation(location);
			}
			if (metadataElement != null && metadataElement.isJsonObject()) {
				Gson gson = new Gson();
				Metadata metadata = gson.fromJson(metadataElement,
						Metadata.class);

				this.getResponse_body().getPhoto_list().get(i)
						.setSelfParserMetadata(metadata);
			}

		}
	}

}
