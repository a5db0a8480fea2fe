/*
 * Reply payload holding a list of invite messages. Each message names an album, the proposer by id
 * and name, a flow id, an int state code, and start and end times.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

/**
 * Body of {@link ResGetMessageList}. Field names are the JSON keys.
 */
public class ResGetMessageListBody {
    private List<Message> invite_list;

    public List<Message> getInvite_list() {
        return invite_list;
    }

    public static class Message {
        private String album_desc;
        private String album_id;
        private String album_name;
        /**
         * An int code that reads 0 when absent; this class does not interpret its values.
         */
        private int ask_state;
        private String flow_id;
        private String proposer;
        private String proposer_name;
        /**
         * Start and end times are kept as raw strings, so comparing or ordering them needs parsing
         * first.
         */
        private String start_time;
        private String end_time;

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getAsk_state() {
            return ask_state;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public String getProposer() {
            return proposer;
        }

        public String getProposer_name() {
            return proposer_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
