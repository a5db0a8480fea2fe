/*
 * Holds the question list. Gson fills question_list by field name, while setOper_list writes that
 * same field for hand-built bodies.
 */
package com.garteto.camera.domain.dto.user;

import java.util.List;

public class ResSafeQuestionBody {
    private List<ReqSetQuestionBody.SubmitQuestion> question_list;

    public List<ReqSetQuestionBody.SubmitQuestion> getQuestion_list() {
        return question_list;
    }

    public void setOper_list(List<ReqSetQuestionBody.SubmitQuestion> question_list) {
        this.question_list = question_list;
    }
}
