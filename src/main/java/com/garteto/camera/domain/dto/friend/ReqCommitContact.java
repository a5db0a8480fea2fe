/*
 * Request envelope that pairs a BaseRequestHead with a ReqCommitContactBody. The constructor
 * builds it empty, and fromJson replaces both parts.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCommitContact extends BaseRequest<BaseRequestHead,ReqCommitContactBody>{


    public ReqCommitContact(){
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqCommitContactBody());
    }

    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // jsonStr must hold a JSON object, because Gson returns null on an empty string and the
        // getter calls below would then throw NullPointerException. A part missing from the JSON
        // is set to null.
        BaseRequest<BaseRequestHead,ReqCommitContactBody> baseInfo=gson.fromJson(jsonStr,
                new TypeToken<BaseRequest<BaseRequestHead ,ReqCommitContactBody>>(){}.getType());

        setRequestBody(baseInfo.getRequestBody());
        setRequestHead(baseInfo.getRequestHead());

    }

}
