package com.garteto.camera.testing;

import com.sysalin.core.SysaLinManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the app's shared pool (its 4 threads), so that work the app hands it waits until the
 * returned latch is counted down: a screen can be left before its work is answered.
 */
public final class HeldPool {

    private HeldPool() {
    }

    public static CountDownLatch hold() throws InterruptedException {
        final CountDownLatch held = new CountDownLatch(4);
        final CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 4; i++)
            SysaLinManager.getInstance().getExecutor().execute(() -> {
                held.countDown();
                try { release.await(); } catch (InterruptedException e) { }
            });
        if (!held.await(60, TimeUnit.SECONDS))
            throw new IllegalStateException("the pool stayed busy");
        return release;
    }
}
