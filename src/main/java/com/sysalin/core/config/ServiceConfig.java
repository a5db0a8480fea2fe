/*
 * Carries network and logging settings with defaults: no proxy, port 8080, a semicolon-separated
 * bypass host list, and debug and certificate trust off. isDebugMode and getDebug return the same
 * field; SysaLinManager.initLogger reads getDebug to pick the log level.
 */
package com.sysalin.core.config;

public class ServiceConfig {

    private boolean proxy = false;
    private String host = ConfigDefaults.HOST;
    private int port = 8080;
    private String bypassHosts = "192.168.*.*;localhost;127.0.0.1;";
    private boolean verbose = false;

    private boolean debug;
    private boolean trustAllCerts = false;

    public boolean isDebugMode() {
        return debug;
    }

    public boolean isTrustAllCerts() {
        return trustAllCerts;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean getProxy() {
        return proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getBypassHosts() {
        return bypassHosts;
    }
}
