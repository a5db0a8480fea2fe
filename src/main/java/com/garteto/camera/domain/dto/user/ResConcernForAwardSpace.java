/*
 * Parses a response whose nested body carries awardSpace as a string. getShareSpace turns that
 * string into a long, falling back to -1 when it cannot be parsed.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

/**
 * 关注后获取容量
 */
public class ResConcernForAwardSpace  extends BaseResponse<BaseResponseHead, ResConcernForAwardSpace.ResConcernForAwardSpaceBody> {

    public static class ResConcernForAwardSpaceBody {

       private String awardSpace;

        public String getAwardSpace() {
            return awardSpace;
        }

        public void setAwardSpace(String awardSpace) {
            this.awardSpace = awardSpace;
        }
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        BaseResponse<BaseResponseHead, ResConcernForAwardSpaceBody> baseResponse =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResConcernForAwardSpaceBody>>(){}.getType());
        this.setResponse_head(baseResponse.getResponse_head());
        this.setResponse_body(baseResponse.getResponse_body());
    }

    public long getShareSpace(){

        // A null body throws NullPointerException here, outside the try.
        String space = getResponse_body().getAwardSpace();
        long shareSpace = -1;
        try{
            // For example, "2048" gives 2048. A null string, "2 GB", or anything above
            // Long.MAX_VALUE throws NumberFormatException, which is caught and printed, and the
            // result stays -1.
            shareSpace = Long.valueOf(space);
        }catch (Exception e){
            e.printStackTrace();
        }

        return shareSpace;
    }
}
