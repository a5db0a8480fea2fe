/*
 * Asks for an album name in an alert with one single-line field, and sends the trimmed name as
 * event 0 to the EventSink the arguments select. Cancel sends nothing.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.garteto.camera.EventSink;
import com.telroto.cloudcamera.china.R;

/**
 * Asks for a new album's name. OK dispatches event 0 with the name to the target fragment when
 * "BUNDLEKEY_FRAGMENT_HANDLE" is set, else to the activity.
 */
public class CreateAlbumDialog extends DialogFragment {
	private EditText nameEdit;

	public void showDialog(FragmentManager fragmentManager, Bundle args) {
		// Any earlier dialog under the same tag is removed in the same transaction, so a second
		// call replaces the dialog instead of stacking another one; commitAllowingStateLoss lets
		// this run even after the host has saved its state.
		Fragment prev = fragmentManager.findFragmentByTag("CreateAlbumDialog");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (prev != null) {
			ft.remove(prev);
		}
		setArguments(args);
		ft.add(this, "CreateAlbumDialog");
		ft.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		nameEdit = new EditText(getActivity());
		nameEdit.setSingleLine(true);
		nameEdit.setHint(R.string.player_gallery_album_name);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.player_gallery_create_album)
				.setView(nameEdit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventSink sink = sink();
						if (sink != null) {
							// The name may be empty, because trimming is the only check made here
							// and the event is sent anyway.
							sink.dispatch(0, nameEdit.getText().toString().trim());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private EventSink sink() {
		// The target fragment is used only when the flag is true, so the caller must also have set
		// it with setTargetFragment; with no arguments the activity is used.
		boolean fromFragment = getArguments() != null && getArguments().getBoolean("BUNDLEKEY_FRAGMENT_HANDLE", false);
		Object host = fromFragment ? getTargetFragment() : getActivity();
		// A null host, or one that does not implement EventSink, gets nothing, and OK just closes
		// the dialog.
		return host instanceof EventSink ? (EventSink) host : null;
	}
}
