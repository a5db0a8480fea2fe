/*
 * Response to the operator lookup by oper_id. fromJson parses the JSON into a head and a
 * ResGetInfoByOperIdBody. Its oper_list holds one OperListItem per operator, with fields such as
 * nickname, oper_email and serial_number.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;


public class ResGetFriendByOperId extends BaseResponse<BaseResponseHead,ResGetFriendByOperId.ResGetInfoByOperIdBody> {
    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // An empty string makes Gson return null, so the following getter throws. A JSON that
        // lacks the body leaves it null.
        BaseResponse<BaseResponseHead,ResGetInfoByOperIdBody> baseResponse = gson.fromJson(jsonStr,
                new TypeToken<BaseResponse<BaseResponseHead,ResGetInfoByOperIdBody>>(){}.getType());
        setResponse_head(baseResponse.getResponse_head());
        setResponse_body(baseResponse.getResponse_body());

    }

    public static class ResGetInfoByOperIdBody{
        /**
         * This is null if the JSON has no oper_list key, so callers must handle null as well as an
         * empty list.
         */
        private List<OperListItem> oper_list;

        public List<OperListItem> getOper_list() {
            return oper_list;
        }

        public void setOper_list(List<OperListItem> oper_list) {
            this.oper_list = oper_list;
        }
    }

    public static class OperListItem{
        private String oper_id;
        private String nickname;
        private String oper_email;
        /**
         * oper_sex is an int, so a missing key reads as 0; ResAssortContactsBody.ResContactItem
         * holds the same key as a String.
         */
        private int oper_sex;
        private String oper_icon;
        /**
         * Gson reads the key brithday here by field name, whereas ResSearchOperList.ListItem reads
         * birthday.
         */
        private String brithday;
        private String serial_number;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getOper_email() {
            return oper_email;
        }

        public void setOper_email(String oper_email) {
            this.oper_email = oper_email;
        }

        public int getOper_sex() {
            return oper_sex;
        }

        public void setOper_sex(int oper_sex) {
            this.oper_sex = oper_sex;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public void setOper_icon(String oper_icon) {
            this.oper_icon = oper_icon;
        }

        public String getBrithday() {
            return brithday;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
