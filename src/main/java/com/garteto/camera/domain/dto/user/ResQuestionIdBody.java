package com.garteto.camera.domain.dto.user;

import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class ResQuestionIdBody {
    private String oper_id;
    private List<ResQuestionIdBody.QuestionId> question_list;

    public String getOper_id() {
        return oper_id;
    }

    public List<ResQuestionIdBody.QuestionId> getQuestion_list() {
        return question_list;
    }

    public static class QuestionId {
        private String question_id;

        public String getQuestion_id() {
            return question_id;
        }
    }
}
