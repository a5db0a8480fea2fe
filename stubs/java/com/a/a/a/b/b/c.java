/*
 * Stand-in for the object-storage SDK's client configuration under this short name:
 * c(n) most transfers at once, a(ms) connect timeout, b(ms) read timeout. No served twin.
 */
package com.a.a.a.b.b;

public class c {
    private int maxConcurrentTasks = 5;
    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;

    public void c(int maxTasks) {
        this.maxConcurrentTasks = maxTasks;
    }

    public void a(int connectTimeoutMillis) {
        this.connectTimeout = connectTimeoutMillis;
    }

    public void b(int socketTimeoutMillis) {
        this.socketTimeout = socketTimeoutMillis;
    }

    public int maxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int socketTimeout() {
        return socketTimeout;
    }
}
