/*
 * Declares a single no-argument callback, reChooseFragment, for implementing classes to supply.
 */
package com.garteto.camera.im;

public interface MessageFragmentListener {
    public void reChooseFragment();
}
