package com.garteto.camera;

/** Receiver of a dialog's or child screen's event: an event code and its data. */
public interface EventSink {
	void dispatch(int what, Object data);
}
