/*
 * Parses a response whose body carries a load_tag and a list of pushed photos. fromJson first lets
 * Gson fill the head and body through a TypeToken. selfparser then reads the raw JSON a second
 * time, builds a Location for each pushed photo that has a location object, and hands it to the
 * matching QueryPushPhoto. The getters read straight from the body, so they need fromJson to have
 * run and produced a non-null body.
 */
package com.garteto.camera.domain.dto.sync;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResInitialPhotoStep extends BaseResponse<BaseResponseHead, ResInitialPhotoStepBody> {

    @Override
    public void fromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
        // a ResInitialPhotoStepBody for the body.
        BaseResponse response = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResInitialPhotoStepBody>>() {
        }.getType());
        this.setResponse_body((ResInitialPhotoStepBody) response.getResponse_body());
        this.setResponse_head((BaseResponseHead) response.getResponse_head());
        // This must run after the body is set, because selfparser checks and writes into the
        // push_photo list that Gson just built.
        selfparser(json);
    }

    public String getLoad_tag() {
        return this.getResponse_body().getLoad_tag();
    }

    public List<QueryPushPhoto> getPush_photo() {
        return this.getResponse_body().getPush_photo();
    }

    /**
     * Reads response_body.push_photo as an array when present. Entry k of the raw JSON array matches entry
     * k of the list Gson built from that same array, so the indexes line up.
     */
    private void selfparser(String json) {
        // With no body or no list there is nothing to attach to, and returning here keeps the raw
        // lookups below from running on a missing key.
        if (this.getResponse_body() == null || this.getResponse_body().getPush_photo() == null) {
            return;
        }
        JsonParser jParser = new JsonParser();
        JsonArray pushmsg = jParser.parse(json).getAsJsonObject().getAsJsonObject("response_body").getAsJsonArray(
                "push_photo");
        for (int k = 0; k < pushmsg.size(); k++) {
            JsonElement locObj = pushmsg.get(k).getAsJsonObject().get("location");
            // Only a JSON object under location is mapped; an absent key, or a null, string or
            // array value, leaves that photo unchanged.
            if (locObj != null && locObj.isJsonObject()) {
                Location loc = new Gson().fromJson(locObj, Location.class);
                this.getResponse_body().getPush_photo().get(k).setSelfParserLocation(loc);

            }
        }
    }

}
