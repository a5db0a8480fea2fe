package com.garteto.camera.domain.dto.user;

import java.util.List;

/**
 * Body of {@link ReqSetQuestion}. Field names are the JSON keys.
 */
public class ReqSetQuestionBody {
    private List<SubmitQuestion> question_list;

    public void setQuestion_list(List<SubmitQuestion> question_list) {
        this.question_list = question_list;
    }

    public static class SubmitQuestion {
        private String content;
        private String question_id;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }
    }
}
