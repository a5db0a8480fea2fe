package com.garteto.camera.service;

import com.garteto.camera.domain.dto.user.ResQuestionIdBody;

import java.util.List;

/**
 * The ids of the safety questions set for an account, with the account's id.
 */
public interface QuestionIdsCallback {
    void onSuccess(List<ResQuestionIdBody.QuestionId> questionIds, String operId);

    void onError(Throwable throwable);
}
