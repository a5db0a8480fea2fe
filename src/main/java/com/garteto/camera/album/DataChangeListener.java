/*
 * A single no-argument callback signalling that data has changed.
 */
package com.garteto.camera.album;

public interface DataChangeListener {
	public void onDataChanged();

}
