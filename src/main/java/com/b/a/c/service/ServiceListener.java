/*
 * Forwards each service's loaded or failed event to the LoadListener set on the owning locator,
 * logging the service's name on load; events are dropped while no listener is set.
 */
package com.b.a.c.service;

import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.LoadListener;

public class ServiceListener implements LoadListener {

    protected ServiceListener(DefaultServiceLocator manager) {
        this.manager = manager;
    }

    final DefaultServiceLocator manager;

    @Override
    public void onLoaded(BaseService service) {
        if (manager.listener != null) {
            if (service != null) {
                // nameOf returns null for a service not registered under any name, which then logs
                // as null.
                String name = manager.nameOf(service);
                DefaultServiceLocator.logger().debug(name + " is ready!");
            }
            manager.listener.onLoaded(service);
        }

    }

    @Override
    public void onFailed(BaseService service, Throwable t) {
        if (manager.listener != null) {
            manager.listener.onFailed(service, t);
        }
    }
}
