/*
 * Request that searches operators by a text parameter and a numeric search type. Callers fill it
 * through setSearchParam and setSearchType, which write into the body that the constructor
 * created.
 */
package com.garteto.camera.domain.dto.friend;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqSearchOperList extends BaseRequest<BaseRequestHead, ReqSearchOperList.ReqSearchOperListBody> {
    public ReqSearchOperList(){
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqSearchOperListBody());
    }

    public void setSearchParam(String str){
        getRequestBody().setSearch_param(str);
    }

    public void setSearchType(int searchType){
        // The int is stored as decimal text because search_type is a String field, so 3 becomes
        // "3".
        getRequestBody().setSearch_type(searchType+"");
    }

    class ReqSearchOperListBody{
        private String search_param;

        private String search_type;

        /**
         * search_type starts as "0", so a request sent without setSearchType carries type 0.
         * search_param stays null until it is set.
         */
        ReqSearchOperListBody(){
            search_type="0";
        }

        public String getSearch_param() {
            return search_param;
        }

        public void setSearch_param(String search_param) {
            this.search_param = search_param;
        }

        public String getSearch_type() {
            return search_type;
        }

        public void setSearch_type(String search_type) {
            this.search_type = search_type;
        }
    }
}
