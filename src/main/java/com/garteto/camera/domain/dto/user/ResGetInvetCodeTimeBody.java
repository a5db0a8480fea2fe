/*
 * Holds the award_num count. Gson fills the field by its name and does not call these accessors.
 */
package com.garteto.camera.domain.dto.user;

public class ResGetInvetCodeTimeBody {

    private int award_num;

    public int getNum() {
        return award_num;
    }

    public void setNum(int award_num) {
        this.award_num = award_num;
    }
}
