/*
 * Holds a family sync reply: a sync token plus albums, each holding photos. fromJson first lets
 * Gson build head and body through a TypeToken, then selfparser walks the raw JSON again and
 * attaches each photo's location object to the matching Gson-built photo. The getters read the
 * body, so they depend on fromJson having set it.
 */
package com.garteto.camera.domain.dto.family;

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

public class ResQueryDiverseFamilyInfo extends
		BaseResponse<BaseResponseHead, ResQueryDiverseFamilyInfoBody> {

	public ResQueryDiverseFamilyInfo() {

	}

	@Override
	public void fromJson(String data) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResQueryDiverseFamilyInfoBody> newResponse = gson
				.fromJson(
						data,
						new TypeToken<BaseResponse<BaseResponseHead, ResQueryDiverseFamilyInfoBody>>() {
						}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
		// Must follow setResponse_body, because selfparser writes into the photo objects of the
		// body set just above.
		selfparser(data);
	}

	/**
	 * Returns the body's sync token; the body must have been set by fromJson.
	 */
	public String getSync_token() {
		ResQueryDiverseFamilyInfoBody body = this
				.getResponse_body();
		return body.getSync_token();
	}

	/**
	 * Returns the body's album list as Gson built it, with locations already attached by
	 * selfparser.
	 */
	public List<ResQueryDiverseFamilyInfoBody.SyncAlbum> getSync_album() {
		ResQueryDiverseFamilyInfoBody body = this
				.getResponse_body();
		return body.getSync_album();
	}

	// Parses each photo's "location" object separately and attaches it to the parsed photo.
	private void selfparser(String data) {
		JsonParser p = new JsonParser();
		JsonElement e = p.parse(data);
		JsonObject rootJo = e.getAsJsonObject();
		JsonObject body = rootJo.getAsJsonObject("response_body");
		if (body == null) {
			return;
		}
		JsonArray sync_album = body.getAsJsonArray("sync_album");
		if (sync_album == null) {
			return;
		}
		// Indexes i and x match the Gson-parsed lists because both walk the same JSON arrays in
		// order. A missing response_body, sync_album or sync_photo array is skipped.
		for (int i = 0; i < sync_album.size(); i++) {
			JsonObject index = sync_album.get(i).getAsJsonObject();
			JsonArray m_sync_photo = index.getAsJsonArray("sync_photo");
			if (m_sync_photo == null) {
				continue;
			}
			for (int x = 0; x < m_sync_photo.size(); x++) {
				JsonObject syncPhoto = m_sync_photo.get(x).getAsJsonObject();
				JsonElement jel = syncPhoto.get("location");
				if (jel != null) {
					// A location that is not a JSON object, such as a string or JSON null, leaves
					// the photo's location unset.
					if (jel.isJsonObject()) {
						Location location = new Gson().fromJson(jel,
								Location.class);
						// Finds the same photo in the Gson-built body by album index i and photo
						// index x.
						ResQueryDiverseFamilyInfoBody.SyncPhoto sync = this
								.getResponse_body().getSync_album().get(i)
								.getSync_photo().get(x);
						sync.setSelfParserLocation(location);
					}
				}
			}
		}
	}
}
