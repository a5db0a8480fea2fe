package com.garteto.camera.widget;

/** Told which action of a CommonDialog the user took (1 and 2 close it, 3 asks for more). */
public interface DialogListener {
	void onDialogAction(int dialogAction);
}
