package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ResQueryCurrentVersion}. Field names are the JSON keys.
 */
public class ResQueryCurrentVersionBody {
    private String desc;
    private String mandatory_upgrade;
    private int ver_code;
    private String ver_name;

    public String getDesc() {
        return desc;
    }

    public String getMandatory_upgrade() {
        return mandatory_upgrade;
    }

    public int getVer_code() {
        return ver_code;
    }

    public String getVer_name() {
        return ver_name;
    }
}
