/*
 * Checks how SysaLinManager starts services and reports the outcome. The app's own start must end
 * ready and serve its preference store. Separate managers, fed a DefaultServiceLocator holding the
 * small services defined here, show how a failure sent through the listener reaches callbacks
 * added before and after it. Each test first waits for the app's start pass, so the shared
 * singleton has settled before anything else runs.
 */
package com.garteto.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.b.a.c.service.DefaultServiceLocator;
import com.sysalin.core.LoadCallback;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's core start: CameraApp registers its services and SysaLinManager reports ready or the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    static void awaitReady() throws InterruptedException {
        // Idles the main looper and sleeps 10 ms per round, at most 500 rounds (about 5 s of
        // sleep); it returns quietly either way, so callers assert readiness themselves.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void cameraAppStartsItsServicesAndReportsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner's application is CameraApp or a subclass of it.
        assertTrue(app instanceof CameraApp);
        awaitReady();
        assertTrue(SysaLinManager.getInstance().isReady());
        final List<String> events = new ArrayList<>();
        SysaLinManager.getInstance().addCallback(new LoadCallback() {
            @Override
            public void onReady() {
                events.add("ready");
            }

            @Override
            public void onError(Throwable e) {
                events.add("error");
            }
        });
        // No looper ran after addCallback, so a callback added once the manager is ready is told
        // inside the call, exactly once.
        assertEquals("[ready]", events.toString());

        PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        preferences.putString("user", "alice");
        preferences.putBoolean("flag", true);
        assertEquals("alice", preferences.getString("user"));
        assertNull(preferences.getString("missing"));
        assertTrue(preferences.hasKey("flag"));
        // count was never stored, so the given default 7 is returned.
        assertEquals(7, preferences.getIntOr("count", 7));
    }

    static class FailingService extends BaseService {
        FailingService(Application app) {
            super(app, new ServiceConfig());
        }

        @Override
        public void onCreate() {
            // Fails from onCreate through the listener instead of throwing, with the message the
            // tests check.
            getListener().onFailed(this, new IllegalStateException("no disk"));
        }
    }

    /** Records each onReady as null and each onError as its error. */
    static LoadCallback recording(final List<Throwable> events) {
        return new LoadCallback() {
            @Override
            public void onReady() {
                events.add(null);
            }

            @Override
            public void onError(Throwable e) {
                events.add(e);
            }
        };
    }

    @Test
    public void aFailingServiceReportsTheErrorToQueuedAndLaterCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitReady();
        final List<Throwable> errors = new ArrayList<>();
        // An empty anonymous subclass gives a manager apart from the app's singleton, so its state
        // starts fresh.
        SysaLinManager manager = new SysaLinManager() { };
        LoadCallback callback = recording(errors);
        manager.addCallback(callback);
        // The same callback added twice before init is told of the failure only once, as the size
        // 1 below shows.
        manager.addCallback(callback);
        DefaultServiceLocator locator = new DefaultServiceLocator(app, new ServiceConfig());
        FailingService failing = new FailingService(app);
        locator.put("FAILING", failing);
        manager.init(app, new ServiceConfig(), locator);
        // getService waits for the creating pass before it answers
        assertSame(failing, locator.getService("FAILING"));
        assertEquals(1, errors.size());
        assertEquals("no disk", errors.get(0).getMessage());
        // Added after the failure, the callback is told again at once, raising the count to 2; the
        // manager stays not ready.
        manager.addCallback(callback);
        assertEquals(2, errors.size());
        assertTrue(!manager.isReady());
    }

    static class StartingService extends BaseService {
        StartingService(Application app) {
            super(app, new ServiceConfig());
        }

        @Override
        public void onCreate() {
            // Marks itself started during onCreate, unlike FailingService, which reports through
            // the listener.
            setStarted(true);
        }
    }

    @Test
    public void aFailureStaysReportedWhenTheOtherServicesStartAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitReady();
        final List<Throwable> errors = new ArrayList<>();
        SysaLinManager manager = new SysaLinManager() { };
        manager.addCallback(recording(errors));
        DefaultServiceLocator locator = new DefaultServiceLocator(app, new ServiceConfig());
        locator.put("FAILING", new FailingService(app));
        locator.put("STARTING", new StartingService(app));
        manager.init(app, new ServiceConfig(), locator);
        locator.getService("STARTING");
        // Even after the other service has started and the looper has run, the one failure stays
        // the only report and readiness stays false.
        ShadowLooper.idleMainLooper();
        assertEquals(1, errors.size());
        assertEquals("no disk", errors.get(0).getMessage());
        assertTrue(!manager.isReady());
    }
}
