/*
 * Holds the body of a login reply. Its fields and keys match ResLoginThirdPartyUserBody one for
 * one, though the two are separate types.
 */
package com.garteto.camera.domain.dto.user;

public class ResLoginUserBody {
    /**
     * Gson sets these private fields directly by name, so renaming one changes the JSON key it
     * reads. Absent keys leave the field null.
     */
    private String sync_token;

    private String access_token;

    private String refresh_token;

    private String oper_id;

    private String access_key;

    /**
     * The field name secrect_key is the exact key read, so changing it here alone would stop the
     * value being filled.
     */
    private String secrect_key;

    private String bucket_id;

    private String hold_family;

    public String getSync_token() {
        return sync_token;
    }

    /**
     * Gson does not use the setters; they serve code that builds a body directly.
     */
    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }


    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }


    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOper_id() {
        return oper_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getSecrect_key() {
        return secrect_key;
    }

    public void setSecrect_key(String secrect_key) {
        this.secrect_key = secrect_key;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getHold_family() {
        return hold_family;
    }

    public void setHold_family(String hold_family) {
        this.hold_family = hold_family;
    }
}
