/*
 * Lists the transfer service's downloads as plain text rows, each made of the resource id and a
 * state that is either a done label or a progress text. The list is rebuilt from the service on
 * every onResume, so it shows the state as of the last resume and does not change while the page
 * stays visible.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.service.TransferService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;

/**
 * The download tab of the task screen: the photos and videos being saved from the cloud to the
 * device, each with its progress, or done.
 */
public class DownloadTaskFragment extends Fragment {

	/**
	 * Looked up once, when the fragment instance is created.
	 */
	TransferService transferService = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
	ArrayAdapter<String> adapter;

	public static DownloadTaskFragment newInstance() {
		return new DownloadTaskFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transfer_tasks, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts empty; onViewCreated runs before onResume, so the adapter exists when
		// onResume fills it.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first makes each resume replace the rows instead of adding to them.
		adapter.clear();
		for (DownloadMedia download : transferService.getDownloadMedias()) {
			String state = download.isCompleted() ? getString(R.string.player_gallery_download_done)
					: getString(R.string.player_gallery_upload_progress, download.getProgress());
			// Two spaces separate the resource id from the state text.
			adapter.add(download.getResourceId() + "  " + state);
		}
	}
}
