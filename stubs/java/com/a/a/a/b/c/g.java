/*
 * Stand-in for the object-storage SDK's task handle under this short name: a() cancels the
 * transfer, which then ends through the callback's failure method. No served twin.
 */
package com.a.a.a.b.c;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

public class g {
    volatile boolean cancelled;
    volatile HttpURLConnection connection;
    volatile Future<?> future;

    public void a() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
        Future<?> running = future;
        if (running != null) {
            running.cancel(false);
        }
    }
}
