package com.sysalin.core.service;

/**
 * SysaLinManager.init sets the load listener before start and skips start when the count is zero.
 */
public interface ServiceProvider {

    void start();

    BaseService getService(String name);

    void setLoadListener(LoadListener listener);

    int getServiceCount();

}
