/*
 * Parses an award-history response. The body holds a list of ListItem entries, each carrying an
 * operate time, award content and award description as raw strings. fromJson fills head and body
 * through a TypeToken that names the nested body type.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResGetAwardHistory extends BaseResponse<BaseResponseHead,ResGetAwardHistory.ResGetAwardHistoryBody>{

    public static class ResGetAwardHistoryBody{
        /**
         * This is null if the JSON has no award_list key, while an empty JSON array gives an empty
         * list, so callers must handle both cases.
         */
        private List<ListItem> award_list;

        public List<ListItem> getAward_list() {
            return award_list;
        }

        public void setAward_list(List<ListItem> award_list) {
            this.award_list = award_list;
        }
    }

    public static class ListItem{
        /**
         * Times stay as strings; no date parsing happens here.
         */
        private String operate_time;
        private String award_content;
        private String award_desc;
        public String getOperate_time() {
            return operate_time;
        }
        public void setOperate_time(String operate_time) {
            this.operate_time = operate_time;
        }
        public String getAward_content() {
            return award_content;
        }
        public void setAward_content(String award_content) {
            this.award_content = award_content;
        }
        public String getAward_desc() {
            return award_desc;
        }
        public void setAward_desc(String award_desc) {
            this.award_desc = award_desc;
        }

    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // The nested classes are static, so Gson can create body and item instances without an
        // enclosing ResGetAwardHistory.
        BaseResponse<BaseResponseHead,ResGetAwardHistoryBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead,ResGetAwardHistoryBody>>(){}.getType());

        this.setResponse_head(baseRequest.getResponse_head());
        this.setResponse_body(baseRequest.getResponse_body());
    }
}
