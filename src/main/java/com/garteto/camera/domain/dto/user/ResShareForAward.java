/*
 * Parses a share-for-award response from JSON and exposes its award space as a number. fromJson
 * lets Gson fill a generic response through a TypeToken, then copies head and body onto this
 * instance; getShareSpace reads the body's string field and converts it.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResShareForAward extends BaseResponse<BaseResponseHead, ResShareForAward.ResShareForAwardBody>{

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
        // the body as ResShareForAwardBody and not as a plain map.
        BaseResponse<BaseResponseHead, ResShareForAwardBody> res = gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResShareForAwardBody>>(){}.getType());
        setResponse_head(res.getResponse_head());
        setResponse_body(res.getResponse_body());
    }

    public long getShareSpace() {
        String awardSpace = getResponse_body().getAwardSpace();
        // Stays -1 when the award space is null or not a base-10 long: "abc" or "1.5" give -1,
        // while "2048" gives 2048.
        long res = -1;
        try {
            res = Long.valueOf(awardSpace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static class ResShareForAwardBody {
        /**
         * Kept as the raw JSON string; conversion to a number happens only in getShareSpace.
         */
        private String awardSpace;

        public String getAwardSpace() {
            return awardSpace;
        }

        public void setAwardSpace(String awardSpace) {
            this.awardSpace = awardSpace;
        }
    }

}
