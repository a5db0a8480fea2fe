/*
 * Response to an operator search. fromJson parses the JSON into a head and a
 * ResSearchOperListBody, which holds a count and a list of ListItem entries, each with an
 * operator's id, serial number and profile fields. The accessors only move values; nothing here
 * checks or derives them.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResSearchOperList extends BaseResponse<BaseResponseHead, ResSearchOperList.ResSearchOperListBody> {

    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // The TypeToken keeps the nested body type, so Gson builds ListItem objects in oper_list
        // instead of maps.
        BaseResponse<BaseResponseHead,ResSearchOperListBody> bodyBaseResponse = gson.fromJson(jsonStr,
                new TypeToken<BaseResponse<BaseResponseHead,ResSearchOperListBody>>(){}.getType());
        setResponse_head(bodyBaseResponse.getResponse_head());

        setResponse_body(bodyBaseResponse.getResponse_body());
    }
	

    public static class ResSearchOperListBody{

        /**
         * Stored as sent and not checked against oper_list.size(). A missing key gives 0.
         */
        private int oper_num;

        /**
         * Null when the JSON omits oper_list.
         */
        private List<ListItem> oper_list;

        public int getOper_num() {
            return oper_num;
        }

        public void setOper_num(int oper_num) {
            this.oper_num = oper_num;
        }

        public List<ListItem> getOper_list() {
            return oper_list;
        }

        public void setOper_list(List<ListItem> oper_list) {
            this.oper_list = oper_list;
        }

    }

    public static class ListItem{
        private String oper_id;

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

        /**
         * These fields sit below the first accessors, but Gson binds by name, so their order has
         * no effect on parsing.
         */
        private String serial_number;
        private String nickname;

        private String oper_email;

        /**
         * Held as an int, so a missing key reads as 0.
         */
        private int oper_sex;

        private String oper_icon;

        /**
         * Named birthday, so Gson reads that key here, unlike the brithday field of the other
         * operator items in this package.
         */
        private String birthday;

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

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

}
