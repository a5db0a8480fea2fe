/*
 * Builds a request whose only body field is a max flow id; setMaxFlowid writes that id into the
 * body the constructor created.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqSysMessage extends BaseRequest<BaseRequestHead, ReqSysMsgListBody> {

    public ReqSysMessage(){
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqSysMsgListBody());
    }

    public void setMaxFlowid(String id){
        getRequestBody().setMax_flow_id(id);
    }
}
