/*
 * Builds one Config in onCreate from the debug flag of the ServiceConfig given to the constructor,
 * and getConfig returns that same instance on every later call; before onCreate has run, getConfig
 * returns null.
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.garteto.camera.domain.Config;
import com.garteto.camera.domain.ConfigDebugSettings;
import com.garteto.camera.service.ConfigService;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

/**
 * Holds the app's Config: the debug settings in a debug build, else the defaults.
 */
public class ConfigServiceImpl extends BaseService implements ConfigService {

    final ServiceConfig serviceConfig;
    Config config;

    public ConfigServiceImpl(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
        this.serviceConfig = serviceConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug flag is read only here, once per onCreate.
        config = serviceConfig.getDebug() ? new Config(new ConfigDebugSettings()) : new Config();
        setStarted(true);
    }

    @Override
    public Config getConfig() {
        return config;
    }
}
