/*
 * getNum and setNum read and write error_num, whose field name is the JSON key Gson matches.
 */
package com.garteto.camera.domain.dto.user;

/**
 * 检查安全问题是否回答正确请求
 */
public class ReqsCheckAcctQuestionBody {

    // 安全问题错误次数
    private int error_num;

    public int getNum() {
        return error_num;
    }

    public void setNum(int num) {
        this.error_num = num;
    }
}
