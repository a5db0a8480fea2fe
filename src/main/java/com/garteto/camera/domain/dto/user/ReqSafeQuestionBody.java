package com.garteto.camera.domain.dto.user;

/**
 * 安全问题请求
 */
public class ReqSafeQuestionBody {
}
