/*
 * Parses a sync response whose body carries a sync token, used storage, lists of synced and pushed
 * photos and albums, new albums and several callback entries. fromJson lets Gson fill the head and
 * body through a TypeToken. selfparser then parses the raw text again and, for each element of
 * response_body.push_photo, maps any location and metadata objects and sets them on the
 * QueryPushPhoto at the same index. The getters only forward to the body, so they need fromJson to
 * have produced one.
 */
package com.garteto.camera.domain.dto.sync;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQueryDiverseSyncInfo extends BaseResponse<BaseResponseHead, ResQueryDiverseSyncInfoBody> {

	@Override
	public void fromJson(String json) {
		BaseResponse response = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResQueryDiverseSyncInfoBody>>() {
		}.getType());
		this.setResponse_body((ResQueryDiverseSyncInfoBody) response.getResponse_body());
		this.setResponse_head((BaseResponseHead) response.getResponse_head());
		// This runs last because it writes into the push_photo list created by the Gson pass
		// above.
		selfparser(json);
	}

	public String getSync_token() {
		return this.getResponse_body().getSync_token();
	}

	public List<QuerySyncPhoto> getSync_photo() {
		return this.getResponse_body().getSync_photo();
	}

	public List<QueryPushPhoto> getPush_photo() {
		return this.getResponse_body().getPush_photo();
	}

	public List<QuerySyncAlbum> getSync_album() {
		return this.getResponse_body().getSync_album();
	}

	public List<QueryPushAlbum> getPush_album() {
		return this.getResponse_body().getPush_album();
	}

	public List<QueryNewAlbum> getNew_album() {
		return this.getResponse_body().getNew_album();
	}

	public List<ResQueryDiverseSyncInfoBody.QueryCallbackAlbum> getCallback_album() {
		return this.getResponse_body().getCallback_album();
	}

	public ResQueryDiverseSyncInfoBody.CallbackFamily getCallback_family() {
		return this.getResponse_body().getCallback_family();
	}

	public List<ResQueryDiverseSyncInfoBody.CallbackFriend> getCallback_friend() {
		return this.getResponse_body().getCallback_friend();
	}

	public List<ResQueryDiverseSyncInfoBody.CallbackPartake> getCallback_partake() {
		return this.getResponse_body().getCallback_partake();
	}

	public String getUsed_storage() {
		return this.getResponse_body().getUsed_storage();
	}

	private void selfparser(String json) {
		JsonParser jParser = new JsonParser();
		JsonElement body = jParser.parse(json).getAsJsonObject().get("response_body");
		// The guard checks the raw JSON rather than the parsed body: a missing or non-object
		// response_body, or a push_photo that is absent or not an array, ends the method with
		// nothing attached.
		JsonElement pushEl = body != null && body.isJsonObject() ? body.getAsJsonObject().get("push_photo") : null;
		if (pushEl == null || !pushEl.isJsonArray()) {
			return;
		}
		JsonArray pushmsg = pushEl.getAsJsonArray();
		// Index k in the raw array is index k in the list Gson built from that same array, so each
		// parsed value lands on its own photo; for example, the third array element updates
		// getPush_photo().get(2).
		for (int k = 0; k < pushmsg.size(); k++) {

			JsonElement locObj = pushmsg.get(k).getAsJsonObject().get("location");
			if (locObj != null && locObj.isJsonObject()) {
				Location loc = new Gson().fromJson(locObj, Location.class);
				this.getResponse_body().getPush_photo().get(k).setSelfParserLocation(loc);
			}
			
		// Metadata is handled apart from location, so a photo may get metadata, a location, both
		// or neither.
		JsonElement metaObj = pushmsg.get(k).getAsJsonObject().get("metadata");
		if (metaObj != null && metaObj.isJsonObject()) {
			Metadata md = new Gson().fromJson(metaObj, Metadata.class);
			this.getResponse_body().getPush_photo().get(k).setSelfParserMetadata(md);
		}
		
		}
	}

}
