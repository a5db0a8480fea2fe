package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqRemoveOperDevice}. Field names are the JSON keys.
 */
public class ReqRemoveOperDeviceBody {
    private String device_code;
    private String device_name;
    private String model_name;

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
}
