/*
 * Parses a photo-list response in two passes. Gson first fills the head and body, then selfparser
 * walks the raw JSON again and attaches a Location to each photo whose entry has a location
 * object. The second pass matches photos by array position, so it relies on the body's photo_list
 * holding its entries in the same order as the JSON array.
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

public class ResInitialFamilyPhotoStep extends BaseResponse<BaseResponseHead, ResInitialFamilyPhotoStepBody> {
    @Override
    public void fromJson(String jsonString) {
        setResponse_body(((BaseResponse<BaseResponseHead,ResInitialFamilyPhotoStepBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResInitialFamilyPhotoStepBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResInitialFamilyPhotoStepBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResInitialFamilyPhotoStepBody>>() {}.getType())).getResponse_head());

        // location objects are parsed separately
        selfparser(jsonString);
    }

    public List<ResInitialFamilyPhotoStepBody.Photo> getPhoto_list() {
        return getResponse_body().getPhoto_list();
    }

    /**
     * Returns quietly when response_body or photo_list is absent or of the wrong JSON kind,
     * leaving the photos without locations.
     */
    private void selfparser(String jsonString){
        JsonElement bodyElement=new JsonParser().parse(jsonString).getAsJsonObject().get("response_body");
        if(bodyElement==null||!bodyElement.isJsonObject()){
            return;
        }
        JsonElement listElement=bodyElement.getAsJsonObject().get("photo_list");
        if(listElement==null||!listElement.isJsonArray()){
            return;
        }
        JsonArray photoListaArray=listElement.getAsJsonArray();
        // One Gson instance is reused for every location in the loop.
        Gson gson=new Gson();
        for(int i=0;i<photoListaArray.size();i++){
            JsonObject jsonObject=photoListaArray.get(i).getAsJsonObject();
            JsonElement jsonElement=jsonObject.get("location");
            // Entries without a location object are skipped, so their selfParserLocation stays
            // null.
            if(jsonElement!=null&&jsonElement.isJsonObject())
            {
                Location location=gson.fromJson(jsonElement,Location.class);
                // Index i points to the same photo in both the JSON array and the parsed list.
                getResponse_body().getPhoto_list().get(i).setSelfParserLocation(location);
            }
        }
    }
}
