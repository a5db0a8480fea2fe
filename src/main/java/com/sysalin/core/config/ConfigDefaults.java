package com.sysalin.core.config;

/**
 * Default values of ServiceConfig.
 */
public final class ConfigDefaults {
    public static final String HOST = "localhost";

    private ConfigDefaults() {
    }
}
