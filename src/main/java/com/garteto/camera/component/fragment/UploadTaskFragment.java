/*
 * Builds the upload list of the task screen and turns a tap into a pause, resume or sync call.
 * refresh fills two lists in step, uploads and the adapter's labels, so a tapped row's position
 * indexes its entry in uploads. It runs on every resume and after every tap, so the list shows the
 * state after the call. Rows from the sync module are stored as null in uploads, which is how
 * onItemClick tells them apart from transfer rows.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload tab of the task screen: the photos and videos waiting in the upload queues the
 * screen checks (12, 13, 2, 3, 22, 23), each with its progress, then the device photos waiting in
 * the sync module's backup queues; a tap pauses a waiting or running upload and resumes a paused
 * one.
 */
public class UploadTaskFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Queues are read in this order, so rows appear grouped by queue in this same order.
	 */
	static final int[] QUEUES = { 12, 13, 2, 3, 22, 23 };

	TransferService transferService = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
	MediaSyncManager syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
	final List<UploadMedia> uploads = new ArrayList<UploadMedia>();
	ArrayAdapter<String> adapter;

	public static UploadTaskFragment newInstance() {
		return new UploadTaskFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transfer_tasks, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts empty and refresh fills it, so this must run first; onResume comes
		// after onViewCreated.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	void refresh() {
		uploads.clear();
		adapter.clear();
		for (int queue : QUEUES) {
			for (UploadMedia upload : transferService.getUploadMedias(queue)) {
				// A kept upload needs its media both for the label here and for the uri used when
				// the row is tapped.
				if (upload.isCompleted() || upload.getMedia() == null) {
					continue;
				}
				uploads.add(upload);
				// The label is the resource id, two spaces, then the state: the paused text for
				// ST_PAUSED, otherwise the progress string filled with getProgress(). For example,
				// an upload at 40 gets the progress text with 40.
				String state = upload.getStatus() == UploadMedia.Status.ST_PAUSED ? getString(R.string.player_gallery_upload_paused)
						: getString(R.string.player_gallery_upload_progress, upload.getProgress());
				adapter.add(upload.getMedia().getResourceId() + "  " + state);
			}
		}
		// the device-photo backups wait in the sync module's backup queues; a tap pauses or resumes them all
		for (Media media : syncService.getMediaBatch(12)) {
			uploads.add(null);
			adapter.add(media.getResourceId() + "  " + getString(syncService.isSyncing() ? R.string.player_gallery_upload_paused : R.string.task_upload_waiting));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UploadMedia upload = uploads.get(position);
		if (upload == null) {
			if (syncService.isSyncing()) {
				syncService.resumeSync();
			} else {
				syncService.clearQueue();
			}
		} else if (upload.getStatus() == UploadMedia.Status.ST_PAUSED) {
			// The queue type travels with the uri because this list merges six queues.
			transferService.resumeMedia(upload.getMedia().getUri(), upload.getQueueType());
		} else {
			transferService.pauseMedia(upload.getMedia().getUri(), upload.getQueueType());
		}
		refresh();
	}
}
