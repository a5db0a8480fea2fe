package com.garteto.camera.widget;

/**
 * Hears which action a CommonDialog's button stands for (the dialog's type).
 */
public interface DialogListener {
	void onDialogAction(int action);
}
