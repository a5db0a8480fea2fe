package com.garteto.camera.service;

import com.garteto.camera.domain.Config;

/**
 * The app's switches, such as whether invitations are texted from the phone itself.
 * Registered as CONFIG_SERVICE.
 */
public interface ConfigService {
    Config getConfig();
}
