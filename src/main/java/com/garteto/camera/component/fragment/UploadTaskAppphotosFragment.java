/*
 * Shows upload tasks for app photos in a list. onAttach registers an AppPhotosTransferListener
 * with the sync service. onViewCreated builds the adapter, thumbnail loader and empty-view
 * observer, then schedules AppPhotosTaskLoader to fill the adapter. While resumed,
 * AppPhotosRefreshTask calls updateMode every second, and transfer events reach updateMedia, which
 * updates the row and also calls updateMode. updateMode writes the network-derived status into
 * queueStatus, which the loader replays; onDetach unregisters the listener and observer.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaChangeListener;
import com.garteto.camera.component.adapter.UploadTaskAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageWorker;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import org.apache.log4j.Logger;

public class UploadTaskAppphotosFragment extends SizeAwareFragment {

    /**
     * Set in onAttach and cleared in onDetach; the cast fails for an activity that is not a
     * MediaChangeListener.
     */
    private MediaChangeListener albumCallbacks;

    UploadTaskAdapter adapter;

    private MediaSyncManager syncService;
    private UserService userService;

    private ListView listView;
    Handler handler = new Handler();
    private Runnable refreshRunnable = new AppPhotosRefreshTask(this);

    private ImageWorker thumbnailCache;

    View emptyView;

    /**
     * -1 until the first updateMode call, so that call always applies a status to the adapter;
     * afterwards 0 means offline or mobile data blocked, 1 means uploads can run.
     */
    private int mode = -1;

    private TransferListener<Media> transferListener = new AppPhotosTransferListener(this);

    /**
     * -1 until updateMode runs; read by AppPhotosTaskLoader to replay the status onto freshly
     * loaded rows.
     */
    int queueStatus = -1;
    private AppPhotosAdapterObserver dataObserver;

    public UploadTaskAppphotosFragment() {
    }

    public static UploadTaskAppphotosFragment newInstance() {
        return new UploadTaskAppphotosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_task_appphotos, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh cycle runs only while resumed, with the first tick after one second.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity is not a MediaChangeListener, the ClassCastException is caught and
        // logged before the services are looked up, so no transfer listener is registered.
        try {
            albumCallbacks = (MediaChangeListener) activity;

            syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            if (syncService != null && transferListener != null) {
                syncService.addProgressListener(transferListener);
            }

            userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

        } catch (Exception e) {
            getLogger().info(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (syncService != null && transferListener != null) {
            syncService.removeProgressListener(transferListener);
        }

        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }

        albumCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.layout_empty);
        listView = (ListView) view.findViewById(R.id.list);

        adapter = new UploadTaskAdapter(getActivity());
        adapter.setMode(0);

        thumbnailCache = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
        adapter.setImageLoader(thumbnailCache);

        dataObserver = new AppPhotosAdapterObserver(this);
        // Registered before the list gets the adapter so the first data change already updates the
        // empty view; onDetach unregisters it.
        adapter.registerDataSetObserver(dataObserver);
        listView.setAdapter(adapter);

        loadTasks();
    }

    void loadTasks() {
        // Delayed by 500 ms through SysaLinManager; the loader checks isAdded before touching the
        // adapter.
        SysaLinManager.getInstance().postDelayed(new AppPhotosTaskLoader(this), 500l);
    }

    static Logger getLogger() {
        return Logger.getLogger("UploadTaskAppphotosFragment");
    }

    void updateMedia(Media media, int totals, int page, int stage, int status, long progress) {
        // Events arriving before the view is built (adapter still null) or after detach are
        // ignored.
        if (adapter != null && media != null && isAdded() && getActivity() != null) {
            adapter.onProgress(media, totals, page, stage, status, progress);

            updateMode(true);
        }
    }

    /**
     * Offline gives mode 0 and status 21, and mobile data with upload-only-in-WiFi gives mode 0
     * and status 22; otherwise mode 1 and status 4.
     */
    void updateMode(boolean animate) {
        int mode;
        final int status;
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
        // The periodic refresh (animate false) touches the adapter only when the mode changes,
        // while per-item events (animate true) reapply the blocked status with animation each
        // time; going offline from mode 1 calls setProgress(21, 2, false) on the next tick.
        if (mode != this.mode || (animate && mode != 1)) {
            this.mode = mode;
            // network mode changed
            adapter.setProgress(status, 2, animate && mode != 1);
        }
        // status is always 21, 22 or 4 here, so queueStatus is refreshed on every call.
        if (status != -1) {
            queueStatus = status;
        }
    }

    @Override
    public void onSizeChanged(int total, int loaded) {
        // Size updates are forwarded to the adapter only while the fragment is attached.
        if (isAdded() && getActivity() != null) {
            adapter.updateProgress(total, loaded);
        }
    }
}
