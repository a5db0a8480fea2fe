/*
 * Request that looks up several operators at once by their oper_id values. The nested body holds
 * oper_list, and each item wraps one id. The constructor creates an empty body, and fromJson
 * replaces the head and body from a JSON string.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;


public class ReqGetFriendByOperId extends BaseRequest<BaseRequestHead,ReqGetFriendByOperId.ReqGetInfoByOperIdBody> {

    public ReqGetFriendByOperId(){
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqGetInfoByOperIdBody());
    }

    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // The TypeToken names the nested body class, so Gson fills oper_list with OperIdBean
        // objects.
        BaseRequest<BaseRequestHead,ReqGetInfoByOperIdBody> baseInfo=gson.fromJson(jsonStr,
                new TypeToken<BaseRequest<BaseRequestHead ,ReqGetInfoByOperIdBody>>(){}.getType());

        setRequestBody(baseInfo.getRequestBody());
        setRequestHead(baseInfo.getRequestHead());

    }

    public static class ReqGetInfoByOperIdBody{

        private List<OperIdBean> oper_list;

        public List<OperIdBean> getOper_list() {
            return oper_list;
        }

        public void setOper_list(List<OperIdBean> oper_list) {
            this.oper_list = oper_list;
        }
    }

    /**
     * Each id is wrapped in an object, so every list entry is an object with an oper_id key and
     * not a bare string.
     */
    public static class OperIdBean{
        private String oper_id;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }
    }
}
