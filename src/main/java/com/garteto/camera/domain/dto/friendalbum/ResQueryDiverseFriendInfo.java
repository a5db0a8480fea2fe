/*
 * Parses a friend album sync response in two passes. Gson first binds the whole JSON into typed
 * head and body objects, which the sync getters expose. selfparser then reparses the raw string
 * and, for each photo in each sync_album entry, turns its location object into a Location stored
 * on the typed photo at the same album and photo index. The second pass writes into the lists the
 * first pass built.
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

public class ResQueryDiverseFriendInfo extends BaseResponse<BaseResponseHead, ResQueryDiverseFriendInfoBody> {
    @Override
    public void fromJson(String strJson) {

        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResQueryDiverseFriendInfoBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResQueryDiverseFriendInfoBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());

        //selfParser
        selfparser(strJson);
    }

    public String getSync_token() {
        return getResponse_body().getSync_token();
    }

    public List<ResQueryDiverseFriendInfoBody.SyncAlbum> getSync_album() {
        return getResponse_body().getSync_album();
    }

    public long getUsed_storage() {
        return getResponse_body().getUsed_storage();
    }

    public List<ResQueryDiverseFriendInfoBody.SyncBrowse> getSync_browse() {
        return getResponse_body().getSync_browse();
    }

    public List<ResQueryDiverseFriendInfoBody.SyncPraise> getSync_praise() {
        return getResponse_body().getSync_praise();
    }

    public List<ResQueryDiverseFriendInfoBody.SyncComment> getSync_comment() {
        return getResponse_body().getSync_comment();
    }

    /**
     * Works on a raw JsonParser tree rather than the typed objects so it can inspect the location
     * element as-is. It pairs raw and typed entries purely by position i and j.
     */
    private void selfparser(String strJson) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(strJson).getAsJsonObject();
        JsonObject responseBody = jsonObject.getAsJsonObject("response_body");
        JsonArray array0 = responseBody.getAsJsonArray("sync_album");
        // With no sync_album key there is nothing to attach, and the typed body stays as the first
        // pass left it.
        if (array0 == null) {
            return;
        }
        for (int i = 0; i < array0.size(); i++) {
            JsonArray array1 = array0.get(i).getAsJsonObject().getAsJsonArray("sync_photo");
            if (array1 == null) {
                continue;
            }
            for (int j = 0; j < array1.size(); j++) {
                JsonElement jsonLocation = array1.get(j).getAsJsonObject().get("location");
                // A location that is absent, JSON null, or not an object, such as a string or an
                // array, is skipped, and that photo's selfParserLocation is left unset.
                if (jsonLocation != null && jsonLocation.isJsonObject()) {
                    Location location = new Gson().fromJson(jsonLocation, Location.class);
                    // Relies on the typed lists having the same order and length as the raw
                    // arrays, since both passes read the same string.
                    getSync_album().get(i).getSync_photo().get(j).setSelfParserLocation(location);
                }
            }
        }
    }
}
