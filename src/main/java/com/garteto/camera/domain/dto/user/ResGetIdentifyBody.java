/*
 * Holds one code string in the field indentify_code, which is the JSON key Gson matches; the
 * setter's parameter spelling has no effect on that key.
 */
package com.garteto.camera.domain.dto.user;

public class ResGetIdentifyBody {

    private String indentify_code;

    public String getIndentify_code() {
        return indentify_code;
    }

    public void setIndentify_code(String identify_code) {
        this.indentify_code = identify_code;
    }
}
