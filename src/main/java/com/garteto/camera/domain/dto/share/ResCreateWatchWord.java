/*
 * Parses a watchword reply into a head and a ResCreateShareWatchWordBody, then copies the two body
 * fields into a new WatchWord domain object when asked.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCreateWatchWord extends BaseResponse<BaseResponseHead, ResCreateShareWatchWordBody> {
    @Override
    public void fromJson(String json) {
        // If json is null or empty, Gson returns null and the next line throws
        // NullPointerException; malformed JSON throws JsonSyntaxException before either setter
        // runs.
        BaseResponse<BaseResponseHead, ResCreateShareWatchWordBody> shareWatchWord = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCreateShareWatchWordBody>>(){}.getType());
        setResponse_body(shareWatchWord.getResponse_body());
        setResponse_head(shareWatchWord.getResponse_head());
    }

    /**
     * Builds a fresh WatchWord on each call, so edits to the returned object do not touch the
     * parsed body.
     */
    public WatchWord getWatchWord() {
        WatchWord watchWord = new WatchWord();
        watchWord.setWatchWord(getResponse_body().getWatchword());
        watchWord.setEndTime(getResponse_body().getEnd_time());
        return watchWord;
    }
}
