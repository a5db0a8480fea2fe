/*
 * Reply payload with three lists. Ask entries hold an operator, a state code, a time and a flow
 * id. Oper entries hold only an operator's id, name and icon. Response entries hold the accepting
 * operator, an album id, a state code, a flow id and a response time.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

/**
 * Body of {@link ResNearbyPeople}. Field names are the JSON keys.
 */
public class ResNearbyPeopleBody {
    /**
     * Each of the three lists is null, not empty, when never assigned, so a reply missing one list
     * leaves the other two usable.
     */
    private List<Ask> ask_list;
    private List<Oper> oper_list;
    private List<Response> response_list;

    public List<Ask> getAsk_list() {
        return ask_list;
    }

    public List<Oper> getOper_list() {
        return oper_list;
    }

    public List<Response> getResponse_list() {
        return response_list;
    }

    /**
     * Ask and Response both carry flow_id and ask_state, but they are separate classes with no
     * shared type.
     */
    public static class Ask {
        private int ask_state;
        private String ask_time;
        private String flow_id;
        private String oper_icon;
        private String oper_id;
        private String oper_name;

        public int getAsk_state() {
            return ask_state;
        }

        public String getAsk_time() {
            return ask_time;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public String getOper_id() {
            return oper_id;
        }

        public String getOper_name() {
            return oper_name;
        }
    }

    /**
     * Holds only identity fields, unlike Ask and Response, which add a flow id and a state.
     */
    public static class Oper {
        private String oper_icon;
        private String oper_id;
        private String oper_name;

        public String getOper_icon() {
            return oper_icon;
        }

        public String getOper_id() {
            return oper_id;
        }

        public String getOper_name() {
            return oper_name;
        }
    }

    public static class Response {
        private String accept_oper;
        private String accept_oper_icon;
        private String accept_oper_name;
        private String album_id;
        private int ask_state;
        private String flow_id;
        /**
         * Times here and in Ask are raw strings, not parsed dates.
         */
        private String respond_time;

        public String getAccept_oper() {
            return accept_oper;
        }

        public String getAccept_oper_icon() {
            return accept_oper_icon;
        }

        public String getAccept_oper_name() {
            return accept_oper_name;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public int getAsk_state() {
            return ask_state;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public String getRespond_time() {
            return respond_time;
        }
    }
}
