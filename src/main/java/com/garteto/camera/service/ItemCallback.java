/*
 * Tells one listener that a single item of type T was added or removed.
 */
package com.garteto.camera.service;

public interface ItemCallback<T> {
    void onItemAdded(T item);

    void onItemRemoved(T item);
}
