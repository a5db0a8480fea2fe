/*
 * Shows the nicknames of the share album's members as a plain list inside a dialog; onCreateDialog
 * creates the adapter and fills it, and refreshMembers can be called again to refill it.
 */
package com.garteto.camera.component.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.List;

/**
 * The members of the share album the camera was opened for ("INTENT_KEY_SHARE_ALBUM"), by name.
 * refreshMembers reads them again, e.g. after someone was invited.
 */
public class MembersFragment extends DialogFragment {
	private ArrayAdapter<String> adapter;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		dialog.setContentView(list);
		refreshMembers();
		return dialog;
	}

	public void refreshMembers() {
		ShareAlbum album = (ShareAlbum) getActivity().getIntent().getSerializableExtra("INTENT_KEY_SHARE_ALBUM");
		// Does nothing before onCreateDialog has created the adapter, or when the activity's
		// intent carries no album.
		if (adapter == null || album == null)
			return;
		ShareAlbumService service = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		// The members are fetched synchronously on the calling thread; a null result leaves the
		// list cleared.
		List<ShareMember> members = service.getMembers(album.getRemoteId());
		adapter.clear();
		if (members != null) {
			for (ShareMember member : members)
				adapter.add(member.getNickname());
		}
	}
}
