/*
 * Reports each service's outcome; ServiceLoadListener tallies these into the manager's state.
 */
package com.sysalin.core.service;

public interface LoadListener {

    void onLoaded(BaseService service);

    void onFailed(BaseService service, Throwable e);

}
