/*
 * Package-private holder for the awardSpace string read by ResGetAwardSpace.getAwardSpace.
 */
package com.garteto.camera.domain.dto.user;

class ResGetAwardSpaceBody {
    private String awardSpace;

    public String getAwardSpace() {
        return awardSpace;
    }

    public void setAwardSpace(String awardSpace) {
        this.awardSpace = awardSpace;
    }
}
