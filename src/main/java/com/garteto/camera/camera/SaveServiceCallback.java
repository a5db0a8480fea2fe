package com.garteto.camera.camera;

public interface SaveServiceCallback {

    /**
     * Reports a change in whether the save service is saving.
     */
    void onSavingChanged(boolean saving);

}
