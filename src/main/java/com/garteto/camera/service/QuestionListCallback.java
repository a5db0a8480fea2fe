package com.garteto.camera.service;

import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;

import java.util.List;

/**
 * The safety questions the user has set; an error carries the server's message.
 */
public interface QuestionListCallback {
    void onSuccess(List<ReqSetQuestionBody.SubmitQuestion> questions);

    void onError(String message);
}
