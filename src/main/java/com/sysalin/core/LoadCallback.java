package com.sysalin.core;

/**
 * Either method may run synchronously inside addCallback or SysaLinManager.init.
 */
public interface LoadCallback {

    void onReady();

    void onError(Throwable error);

}
