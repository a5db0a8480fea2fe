/*
 * Shows the system-photos upload queue with a pause/resume button. onAttach registers
 * SystemPhotosTransferListener with the sync service. onViewCreated builds the adapter, thumbnail
 * loader, empty-view observer and button listener. onResume refreshes the button label, schedules
 * SystemPhotosTaskLoader and starts the one-second SystemPhotosRefreshTask, which onPause stops.
 * Transfer and queue callbacks drive updateMedia, updateCount and lastStatus, and onDetach resets
 * lastCount and unregisters the listener and observer.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.UploadTaskAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageWorker;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import org.apache.log4j.Logger;

public class UploadTaskSystemphotosFragment extends SizeAwareFragment implements View.OnClickListener {

    UploadTaskAdapter adapter;
    UserService userService;
    Button pauseButton;
    View bottomBar;
    private ListView listView;
    /**
     * -1 means no count has been reported, so the first updateCount always sets the button and
     * bar; reset on detach and also read by PauseButtonUpdater.
     */
    int lastCount = -1;
    MediaSyncManager syncService;
    Handler handler = new Handler();
    private Runnable refreshRunnable = new SystemPhotosRefreshTask(this);

    private ImageWorker thumbnailCache;

    View emptyView;

    /**
     * -1 forces the first updateMode call to apply its status to the adapter.
     */
    private int lastMode = -1;
    /**
     * -1 until a status is recorded; written by updateMode and onQueueStateChanged and replayed by
     * SystemPhotosTaskLoader.
     */
    int lastStatus = -1;

    private TransferCallback<Media> queueListener = new SystemPhotosTransferListener(this);
    private SystemPhotosAdapterObserver dataObserver;

    public static UploadTaskSystemphotosFragment newInstance() {
        return new UploadTaskSystemphotosFragment();
    }

    public UploadTaskSystemphotosFragment() {
    }

    static Logger getLogger() {
        return Logger.getLogger("UploadTaskSystemphotosFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_task_systemphotos, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pauseButton = (Button) view.findViewById(R.id.buttonPause);
        emptyView = view.findViewById(R.id.layout_empty);

        listView = (ListView) view.findViewById(R.id.list);

        adapter = new UploadTaskAdapter(getActivity());
        adapter.setMode(1);
        bottomBar = view.findViewById(R.id.bottomButtonLayout);

        thumbnailCache = AlbumUtil.createSystemThumbLoader(getActivity(), getFragmentManager());
        adapter.setImageLoader(thumbnailCache);

        dataObserver = new SystemPhotosAdapterObserver(this);
        adapter.registerDataSetObserver(dataObserver);

        listView.setAdapter(adapter);

        pauseButton.setOnClickListener(this);
    }

    void updateCount(int size) {
        // Only a changed count touches the views: 0 to 5 enables the button and shows the bar, and
        // 5 to 5 does nothing. It dereferences pauseButton and bottomBar, so onViewCreated must
        // have run.
        if (lastCount != size) {
            lastCount = size;
            pauseButton.setEnabled(lastCount > 0);
            bottomBar.setVisibility(lastCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.buttonPause) {
            // The service is looked up again on each click. When it is not syncing the queue is
            // cleared, otherwise resumeSync is called, and the button then follows isSyncing as
            // read after that call.
            syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            if (syncService != null) {
                if (!syncService.isSyncing()) {
                    syncService.clearQueue();
                } else {
                    syncService.resumeSync();
                }

                updatePauseButton(syncService.isSyncing());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A ClassCastException from the service casts is rethrown with the activity named in
            // the message.
            syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            if (syncService != null && queueListener != null) {
                syncService.addTransferListener(queueListener);
            }
            userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement UploadTaskListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume the service is looked up again; the button label and task list are
        // refreshed only when it is available.
        syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        if (syncService != null) {
            updatePauseButton(syncService.isSyncing());
            loadTasks();
        }

        if (refreshRunnable != null && handler != null) {
            handler.postDelayed(refreshRunnable, 1000l);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (refreshRunnable != null && handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * isSyncing true sets the task_resume_all text and false sets task_pause_all. The button is
     * then disabled for one second, and PauseButtonUpdater restores it. For example, an enabled
     * button with 5 queued items is re-enabled after the second, while with a count of 0 it stays
     * disabled and the bar is hidden.
     */
    void updatePauseButton(boolean isSyncing) {
        if (isSyncing) {
            pauseButton.setText(getString(R.string.task_resume_all));
        } else {
            pauseButton.setText(getString(R.string.task_pause_all));
        }

        // Read before disabling so the delayed updater can restore the earlier state.
        boolean enabled = pauseButton.isEnabled();

        pauseButton.setEnabled(false);

        pauseButton.postDelayed(new PauseButtonUpdater(this, enabled), 1000l);
    }

    void loadTasks() {
        SysaLinManager.getInstance().postDelayed(new SystemPhotosTaskLoader(this), 500l);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset so that after reattaching, the next count is applied to the new views even if it
        // equals the old one.
        lastCount = -1;

        if (syncService != null && queueListener != null) {
            syncService.removeTransferListener(queueListener);
        }

        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
    }

    void updateMedia(Media item, int totals, int page, int stage, int status, long progress) {
        // Events arriving before the view exists (adapter null) or after detach are ignored; each
        // applied event then calls updateMode(true).
        if (adapter != null && item != null && isAdded() && getActivity() != null) {
            adapter.onProgress(item, totals, page, stage, status, progress);

            updateMode(true);
        }
    }

    void updateMode(boolean animate) {
        int mode;
        final int status;
        // Offline gives mode 0 and status 21, and mobile data with upload-only-in-WiFi gives mode
        // 0 and status 22; otherwise mode 1 and status 4.
        if (!NetworkUtil.hasActiveNetwork()) {
            mode = 0;
            status = 21;
        } else if (NetworkUtil.isMobileConnected() && userService != null && userService.isUploadOnlyInWifi()) {
            // mobile network is disabled
            mode = 0;
            status = 22;
        } else {
            mode = 1;
            status = 4;
        }
        // The periodic refresh (animate false) updates the adapter only when the mode changes,
        // while per-item events reapply the blocked status with animation each time.
        if (mode != lastMode || (animate && mode != 1)) {
            lastMode = mode;
            // network mode changed
            adapter.setProgress(status, 2, animate && mode != 1);
        }
        // status is always 21, 22 or 4 here, so lastStatus is overwritten on every call, including
        // any value set by onQueueStateChanged.
        if (status != -1) {
            lastStatus = status;
        }
    }
}
