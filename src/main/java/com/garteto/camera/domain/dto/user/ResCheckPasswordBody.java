/*
 * getNum and setNum access error_num, which is the JSON key Gson matches.
 */
package com.garteto.camera.domain.dto.user;

public class ResCheckPasswordBody {

    // 密码错误次数
    private int error_num;

    public int getNum() {
        return error_num;
    }

    public void setNum(int num) {
        this.error_num = num;
    }
}
