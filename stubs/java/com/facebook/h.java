/*
 * Stand-in for CallbackManager under this short name. Hands on to the CallbackManager stand-in.
 */
package com.facebook;

public interface h extends CallbackManager {
}
