/*
 * A plain dialog lists the titles of the share albums whose type matches the "type" argument, read
 * from the share album service when the dialog is built. A tap reports that album's remote id with
 * 1 and closes the dialog. onNewAlbumCreated reports a new album's id with 0 the same way.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteto.camera.callback.CameraActionListener;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's share albums of the requested type. The listener hears 1 with the
 * picked album's id, or 0 with the id of an album just created for the purpose.
 */
public class ChooseDialogFragment extends DialogFragment {
	private CameraActionListener listener;
	/**
	 * Filled in the same order as the titles given to the adapter, so a list position indexes
	 * both.
	 */
	private final List<ShareAlbum> albums = new ArrayList<ShareAlbum>();

	public static ChooseDialogFragment newInstance(int type) {
		ChooseDialogFragment fragment = new ChooseDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(CameraActionListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int type = getArguments().getInt("type");
		ShareAlbumService service = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		List<String> titles = new ArrayList<String>();
		// Cleared so that rebuilding the dialog does not append the albums twice and shift the
		// positions.
		albums.clear();
		for (ShareAlbum album : service.getShareAlbums()) {
			if (album.getType() == type) {
				albums.add(album);
				titles.add(album.getTitle());
			}
		}
		Dialog dialog = new Dialog(getActivity());
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(1, albums.get(position).getRemoteId());
			}
		});
		dialog.setContentView(list);
		return dialog;
	}

	public void onNewAlbumCreated(String albumId) {
		choose(0, albumId);
	}

	/**
	 * With no listener set, a choice only closes the dialog.
	 */
	private void choose(int optType, String albumId) {
		if (listener != null)
			listener.onDataChanged(optType, albumId);
		// Allows dismissing even after the activity's state is saved, where a plain dismiss would
		// throw.
		dismissAllowingStateLoss();
	}
}
