/*
 * Watch-word response: after fromJson copies the parsed head and body, getWatchWord turns the
 * body's two strings into a WatchWord domain object.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCreateFamilyWatchWord extends BaseResponse<BaseResponseHead, ResCreateFamilyWatchWordBody> {

    @Override
    public void fromJson(String jsonString) {
        setResponse_body(((BaseResponse<BaseResponseHead,ResCreateFamilyWatchWordBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCreateFamilyWatchWordBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResCreateFamilyWatchWordBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCreateFamilyWatchWordBody>>() {}.getType())).getResponse_head());
    }

    /**
     * Builds a new WatchWord on each call, copying the word and end time as given; nothing is
     * cached on this response.
     */
    public WatchWord getWatchWord()
    {
        WatchWord watchWord =new WatchWord();
        watchWord.setWatchWord(getResponse_body().getWatchword());
        // The end time passes through unchanged; no date parsing happens here.
        watchWord.setEndTime(getResponse_body().getEnd_time());
        return watchWord;
    }
}
