/*
 * Shows the media of the album with id "-4" as a grid with sticky section headers. It supports
 * pull-to-refresh, paged loading and a multi-select mode with delete, add-to-album, send and share
 * actions. loadMedia starts a MediaLoadTask on the AsyncTask thread pool. The sync service's
 * listeners, registered in onCreate and removed in onDestroy, insert newly transferred media at
 * the top of the adapter on the UI thread and adjust the two media counters. Selection state lives
 * in the adapter; after each change the action buttons and the parent's albumLoadListener are
 * updated. Delete, move and album creation run their service calls on the sync manager's upload
 * executor.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.album.GalleryPageToken;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.component.AlbumChooseDialog;
import com.garteto.camera.component.ChooseFriendSendPhotoActivity;
import com.garteto.camera.component.CustomAlertDialog;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.component.adapter.GalleryGridHeaderAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCacheManager;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.widget.GalleryEmptyView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Views are bound in onViewCreated and the image loader and services in onCreate, so any method
 * that touches the grid, buttons or adapter assumes both have run.
 */
public class AlbumTimelineFragment extends BaseAlbumFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EventSink, StickyGridHeadersGridView.OnHeaderClickListener {
    private static final String TAG = "AlbumTimelineFragment";

    /**
     * Pull-to-refresh container around the grid; pulling it, or showRefreshing's auto refresh,
     * calls loadMedia(1).
     */
    PtrClassicFrameLayout refreshFrame;
    StickyGridHeadersGridView gridView;

    /**
     * Holds the displayed media, the selection mode (0 normal, 1 selecting) and the per-item and
     * per-section selection; most other methods read or change it.
     */
    GalleryGridHeaderAdapter adapter;

    MediaSyncManager syncService;
    CloudMediaService storageService;

    /**
     * Read by mediaListener: while false, an arriving download is tagged with id "-4" and also
     * counted in loadedMediaCount and totalMediaCount.
     */
    boolean isLoaded = false;

    /**
     * The most recently started load; loadMedia cancels it when a new load begins while
     * queryLoading is still set.
     */
    private MediaLoadTask loadTask;

    /**
     * After a sync finishes, asks the parent listener to refresh. A failed sync only ends the
     * pull-to-refresh spinner, and only while the fragment is attached and its views exist.
     */
    private SyncStatusListener syncListener = new SyncStatusListener() {
        @Override
        public void onSyncStarted() {

        }

        @Override
        public void onSyncFinished(List<Album> album, List<Album> list2, List<Album> list3, List<Media> list4, List<Media> list5) {
            getLogger().warn("onSyncModCompletedListener");
            // Reads albumLoadListener from BaseAlbumFragment through the enclosing instance,
            // because this code sits inside an anonymous class.
            if (AlbumTimelineFragment.super.albumLoadListener != null) {
                AlbumTimelineFragment.super.albumLoadListener.onRefresh();
            }
        }

        @Override
        public void onSyncFailed(Throwable throwable) {
            if (isAdded()) {
                refreshFrame.refreshComplete();
            }
        }
    };

    private GalleryEmptyView emptyView;
    private TextView tipsView;
    private ImageCloudFetcher cacheManager;

    /**
     * Transfer callbacks that act only on download media, and only while the fragment is visible.
     * Each successful download not already in the grid is prepended to it.
     */
    private TransferCallback<Media> mediaListener = new TransferCallback<Media>() {

        @Override
        public void onQueueStateChanged(UploadQueueState state) {

        }

        @Override
        public void onProgress(Media entity, int current, int total, long progress) {

        }

        @Override
        public void onTransferSuccess(Media media, int current, int total, long size) {
            onFinished(media, size, true);
        }

        @Override
        public void onTransferError(Media media, int current, int total, long size) {
            onFinished(media, size, false);
        }

        void onFinished(final Media media, long progress, final boolean succ) {
            if (AlbumUtil.isDownloadMedia(media) && isVisible()) {
                // A failed transfer, or one whose media is already listed, stops here, before any
                // UI work is posted.
                if (!succ || adapter.hasMediaItem(media)) {
                    return;
                }
                // Before the first load the item is tagged with the timeline id "-4" and both
                // counters are bumped.
                if (isLoaded == false) {
                    media.setAlbumId("-4");
                    // Transfer callbacks may arrive off the main thread, so the adapter change and
                    // the header update are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.insertMedia(0, media);
                            adapter.notifyDataSetChanged();
                            loadedMediaCount++;
                            totalMediaCount++;
                            updateHeader(adapter.getItems().size());
                        }
                    });
                    return;
                }

                if (!succ) {
                    return;
                }
                if (adapter.hasMediaItem(media)) {
                    return;
                }
                // After the first load the item is only inserted and the header redrawn; neither
                // counter changes here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.insertMedia(0, media);
                        adapter.notifyDataSetChanged();
                        updateHeader(adapter.getItems().size());
                    }
                });

            }
        }

        @Override
        public void onStateChanged(Media entity, int state) {

        }

    };
    /**
     * Progress-listener counterpart that handles finished media which are not downloads. It skips
     * failures, downloads (handled by mediaListener) and media already shown, then prepends the
     * new item.
     */
    private TransferListener<Media> mediaEventListener = new TransferListener<Media>() {

        @Override
        public void onProgress(Media entity, int current, int total, final long progress) {

        }

        @Override
        public void onTransferSuccess(Media media, int current, int total, long size) {
            onFinished(media, size, true);
        }

        @Override
        public void onTransferError(Media media, int current, int total, long size) {
            onFinished(media, size, false);
        }

        void onFinished(final Media media, long progress, boolean succ) {
            if (media != null && isVisible()) {

                if (!succ) {
                    return;
                }

                getLogger().warn("onFinished:" + media.getId());

                if (AlbumUtil.isDownloadMedia(media)) {
                    return;
                }

                if (adapter.hasMediaItem(media)) {
                    return;
                }

                if (isVisible()) {
                    // Captured before the insert is posted, so that it reflects where the user was
                    // looking when the transfer finished.
                    final int adpPosition = gridView.getFirstVisiblePosition();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.insertMedia(0, media);
                            adapter.notifyDataSetChanged();
                            // 只调整第一行到第一次显示位置的位置
                            if (adpPosition == 0) {
                                gridView.setSelection(0);
                            }
                            // Only the total grows here, so the first header figure (total minus
                            // loaded) rises by one. For example, total 10 and loaded 4 become 11
                            // and 4, and the figures shown go from 6 and 4 to 7 and 4.
                            totalMediaCount++;
                            updateHeader(adapter.getItems().size());
                        }
                    });
                }
            }
        }

        @Override
        public void onStateChanged(Media entity, int state) {

        }
    };
    /**
     * Drag-to-select on the grid. It is active only in selection mode 1, toggles each item the
     * drag crosses, and refreshes the whole data set once the drag ends.
     */
    private ListDragSelectListener dragSelectListener = new ListDragSelectListener() {
        @Override
        protected boolean isSelectionEnabled() {
            return adapter.getSelectionMode() == 1;
        }

        @Override
        protected void onPositionSelected(int index) {
            // Negative indexes mean no item is under the finger, so nothing is toggled.
            if (index >= 0) {
                final View itemview = getItemView(index);
                if (itemview != null) {
                    toggleSelection(itemview, index);
                }
            }
        }

        @Override
        protected View getItemView(int index) {
            // The index is used as a child index of the grid's currently laid-out cells. For
            // anything outside them getChildAt returns null, which onPositionSelected skips.
            return gridView.getChildAt(index);
        }

        @Override
        protected void onDragEnd() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Forwards scroll state to the adapter and asks for the next page when the end is reached.
     * Paging is suppressed in selection mode, so the list does not grow under an active selection.
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {

        @Override
        public void onScrollStateUpdated(int scrollState, int firstVisibleItem) {
            adapter.onScrollStateChanged(scrollState, firstVisibleItem);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            getLogger().warn("onLoadMore:" + page + ",totalItemsCount:" + totalItemsCount);
            if (adapter.getSelectionMode() != 1) {
                loadMore();
            }
        }
    };
    private View addToButton;
    private View sendToButton;
    private View shareButton;
    private View deleteButton;
    View loadMoreLayout;

    /**
     * totalMediaCount and loadedMediaCount are the two numbers behind the header text. Inserts and
     * deletes here adjust them, and loadMore compares the adapter size against totalMediaCount.
     */
    long totalMediaCount = 0;
    long loadedMediaCount = 0;
    /**
     * Set when a load task starts; while it is true, a new loadMedia call cancels the running task
     * first.
     */
    boolean queryLoading = false;

    /**
     * Passed to the media viewer inside the page token; loadMedia resets it to null for full
     * reloads.
     */
    List<Media> pageMedias = null;

    /**
     * Last requested load kind: 1 refresh, 2 full reload, 4 next page. loadMedia may rewrite it to
     * 2 when refreshing an empty grid.
     */
    int loadType = -1;
    /**
     * Cached slider bar height in pixels, read lazily on the first onScrolled call; 0 means it has
     * not been read yet.
     */
    private int sliderHeight = 0;
    /**
     * Its id is set only in the constructor, and deleteSelected, addToAlbum and the viewer all use
     * it.
     */
    private Album album = new Album();

    public AlbumTimelineFragment() {
        super();
        album.setId("-4");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter receives cacheManager, which onCreate has already built, since a fragment's
        // onCreate always runs before onViewCreated.
        super.onViewCreated(view, savedInstanceState);

        refreshFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        refreshFrame.setLastUpdateTimeRelateObject(this);
        // Pulling down asks for a refresh of type 1, which loadMedia turns into a full reload if
        // the grid is empty.
        refreshFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMedia(1);
            }
        });

        adapter = new GalleryGridHeaderAdapter(getActivity(), new ArrayList<>(), R.layout.layout_files_header, R.layout.layout_files_item);
        adapter.setImageLoader(cacheManager);
        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
        // Section headers scroll with the content instead of pinning to the top.
        gridView.setAreHeadersSticky(false);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnScrollListener(loadMoreListener);
        // This one-shot layout listener only unregisters itself on the first layout pass. It tries
        // the deprecated removal method first and falls back to the newer one if that throws.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                try {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        gridView.setOnHeaderClickListener(this);
        dragSelectListener.setListView(gridView);
        gridView.setOnTouchListener(dragSelectListener);

        emptyView = (GalleryEmptyView) view.findViewById(R.id.layout_empty);
        tipsView = (TextView) view.findViewById(R.id.textview_phototips);

        addToButton = view.findViewById(R.id.buttonAddTo);
        sendToButton = view.findViewById(R.id.buttonSendTo);
        shareButton = view.findViewById(R.id.buttonShare);
        deleteButton = view.findViewById(R.id.buttonDelete);
        addToButton.setOnClickListener(this);
        sendToButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        loadMoreLayout = view.findViewById(R.id.layout_loadmore);

        // Starts the empty view at minus the slider height, the same value onScrolled produces
        // when progress is 1.
        resetEmptyViewMargin();

        // Kicks off the first load through the refresh frame, so the spinner and the load begin
        // together.
        showRefreshing(refreshFrame);
    }

    /**
     * Flips one item's selection. The position comes from the adapter's view mapping, and the
     * visual change is decided by the state before the toggle: a selected item loses its check
     * mark and returns to full opacity, an unselected one gets the check mark and 0.7 alpha. The
     * parent is then told the count and whether everything is selected, for example 3 selected of
     * 3 gives true.
     */
    void toggleSelection(View item, int index) {
        int pos = adapter.getViewPosition(item);
        // Either index being negative means the view is not a mapped media cell, so nothing
        // changes.
        if (index < 0 || pos < 0) {
            return;
        }

        View view = item.findViewById(R.id.checkbox);
        if (view == null) {
            return;
        }
        ImageView checkImageView = (ImageView) view;
        if (adapter.isItemSelected(pos)) {
            checkImageView.setVisibility(View.GONE);
            item.findViewById(R.id.thumbnail).setAlpha(1.0f);
        } else {
            checkImageView.setVisibility(View.VISIBLE);
            checkImageView.setImageResource(R.drawable.choosed);
            item.findViewById(R.id.thumbnail).setAlpha(0.7f);
        }

        adapter.toggleItemSelection(pos);
        updateButtons();
        notifySelection(adapter.getSelectedCount(), adapter.getSelectedCount() == adapter.getCount());

        item.clearAnimation();
        // The previous animation is cleared first so that rapid toggles restart the click effect
        // instead of stacking.
        item.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gallery_cell_click));
    }

    /**
     * Keeps the spinner up for at least 1000 ms and starts the auto refresh 150 ms later, after
     * the view has had a chance to lay out. autoRefresh then calls onRefreshBegin, and so
     * loadMedia(1).
     */
    protected void showRefreshing(final PtrClassicFrameLayout refreshFrame) {
        refreshFrame.setLoadingMinTime(1000);
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued image fetches while paused, so off-screen thumbnails are not downloaded.
        cacheManager.cancelPending();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated hands cacheManager to the adapter.
        initMediaLoader();
        // Both services come from the SysaLinManager registry. The sync listeners are registered
        // only when the sync service exists, mirroring the null check in onDestroy.
        syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        if (syncService != null && syncListener != null) {
            syncService.addStatusListener(syncListener);
        }
        if (syncService != null && mediaEventListener != null) {
            syncService.addProgressListener(mediaEventListener);
        }
        if (syncService != null && mediaListener != null) {
            syncService.addTransferListener(mediaListener);
        }
    }

    void initMediaLoader() {
        // Uses the parent fragment's manager, so this fragment must be hosted as a child fragment;
        // a null parent would throw NullPointerException here.
        cacheManager = AlbumUtil.createTimelineLoader(getActivity(), getParentFragment().getFragmentManager());
        // Makes the timeline loader's memory cache the shared one in ImageCacheManager, so other
        // screens can reuse decoded thumbnails.
        ImageCacheManager.getInstance().setMemoryCache(cacheManager.getCache().getMemoryCache());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_timeline, container, false);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Switches between the grid and the empty view by item count, then formats the tips text. The
     * last call makes the tips line visible in both cases. Example: total 10 and loaded 4 pass 6
     * and 4 as the two format arguments.
     */
    void updateHeader(int itemCount) {
        if (itemCount == 0) {
            tipsView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE );
        } else {
            tipsView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        String uploadCount = String.format(getResources().getString(R.string.gallery_refresh__d_photos__d_videos_in_total__you_still_can_take_billions_of_photos), totalMediaCount - loadedMediaCount, loadedMediaCount);
        tipsView.setText(uploadCount);
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadStart() {
        // The base fragment's load start is treated as a refresh.
        loadMedia(1);
    }


    /**
     * Starts a load of the given kind. Type 1 resets paging and keeps page size -1 unless the grid
     * is empty. Type 2 clears pageMedias and uses page size 100. Type 4 shows the load-more footer
     * and also uses 100. A detached fragment does nothing; a logged-out user gets an empty grid.
     */
    void loadMedia(int type) {
        loadType = type;
        if (!isAdded()) {
            return;
        }

        if (!AlbumUtil.isUserLoggedIn()) {

            // Posted with zero delay so the clearing runs on the next UI loop pass, after the
            // current refresh callback has returned.
            refreshFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(new ArrayList<>());
                    updateHeader(0);
                    refreshFrame.refreshComplete();
                }
            }, 0);
            return;
        }

        String msg = "getGalleryByType:" + type;
        if (queryLoading) {
            msg += " -- > isQueryLoading:" + queryLoading;
            // Only a task that is neither cancelled nor marked done is cancelled; cancel(true) may
            // also interrupt its worker thread.
            if (loadTask != null && !loadTask.isCancelled() && !loadTask.done) {
                msg += "-->mAsyncLoadTask canceld";
                loadTask.cancel(true);
            }
        }

        getLogger().warn(msg);

        int pageSize = -1;
        if (type == 1) {
            // A refresh restarts the endless-scroll counting, so paging begins again from the top.
            loadMoreListener.reset();
        }

        if (type == 2) {
            pageMedias = null;
            pageSize = 100;
        } else if (type == 1) {
            // a refresh on an empty grid becomes a full reload
            if (adapter.getCount() == 0) {
                loadType = 2;
                pageMedias = null;
                pageSize = 100;
            }
        } else if (type == 4) {
            loadType = 4;
            loadMoreLayout.setVisibility(View.VISIBLE);
            pageSize = 100;
        }

        queryLoading = true;
        loadTask = new MediaLoadTask(this);
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not wait behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageSize);
    }

    /**
     * Asks for the next page only while fewer items are shown than the known total. For example,
     * 100 shown of 250 loads more; 250 of 250 does nothing.
     */
    void loadMore() {
        if (adapter.getCount() < totalMediaCount) {
            loadMedia(4);
        }
    }

    /**
     * Sets the adapter's selection mode (0 or 1), then refreshes the buttons and redraws the grid.
     */
    void removeItem(int mode) {
        adapter.setSelectionMode(mode);
        updateButtons();
        adapter.notifyDataSetChanged();
    }

    /**
     * In selection mode the header id is taken as a section index, and the whole section's
     * selection is flipped. Outside selection mode header clicks are ignored.
     */
    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
        if (adapter.getSelectionMode() == 1) {
            boolean isChoosed = adapter.isHeaderSelected((int) id);

            adapter.setSectionSelected((int) id, !isChoosed);

            adapter.notifyDataSetChanged();
            updateButtons();
            notifySelection(adapter.getSelectedCount(), adapter.getSelectedCount() == adapter.getCount());
        }
    }

    /**
     * Returns false and shows a toast when nothing is selected; the delete, add-to and share paths
     * use it as their guard.
     */
    boolean hasSelection() {
        if (adapter.getSelectedCount() == 0) {
            String msg = getResources().getString(R.string.gallery_nofilechoosed);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks for confirmation, with the selected count formatted into the message. Only the positive
     * button runs deleteSelected.
     */
    void confirmDelete() {
        if (!hasSelection()) {
            return;
        }
        List<String> idList = adapter.getSelectedIds();
        if (idList.size() > 0) {
            String title = getResources().getString(R.string.gallery_delete);
            String message = getResources().getString(R.string.gallery_sure_telroto_to_delete__d_photo_);
            new CustomAlertDialog(getActivity()).build().setCancelable(true).setMessage(String.format(message, idList.size()))
                    .setCancelText(getResources().getString(R.string.common_cancel))
                    .setPositiveButton(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelected();
                                }
                            }
                    ).show();
        }
    }

    /**
     * Removes the selected media from the grid right away and then asks the storage service to
     * delete them in the background. The album id and the selected ids are read before
     * clearSelection runs, because clearing wipes the adapter's selection.
     */
    void deleteSelected() {
        final String deletingAlbumId = album.getId();
        final List<String> list = adapter.getSelectedIds();

        resetProgress();
        clearSelection();

        int photoCount = 0;
        int videoCount = 0;
        for (String id : list) {
            // removeMedia returns null for an id no longer in the adapter, and such ids do not
            // change the counters.
            Media media = adapter.removeMedia(id);
            if (media != null) {
                if (media.getType() == MediaType.PHOTO) {
                    photoCount++;
                } else if (media.getType() == MediaType.VIDEO) {
                    videoCount++;
                }
            }
        }
        // Example: removing 3 photos and 2 videos lowers totalMediaCount by 5 and loadedMediaCount
        // by 2.
        int countCut = photoCount + videoCount;
        if (countCut > 0) {
            adapter.notifyDataSetChanged();
            totalMediaCount -= countCut;
            loadedMediaCount -= videoCount;
            updateHeader(adapter.getItems().size());
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (list.size() > 0) {
                    try {
                        StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {
                            @Override
                            public void onSuccess(List<Media> result) {
                                // On success the same media are cancelled in the sync manager
                                // before the parent reloads.
                                cancelAndRefresh(result);
                            }

                            @Override
                            public void onError(List<Media> result) {
                                showDeleteFailed(result);

                            }

                            @Override
                            public void onCancel(List<Media> result) {
                                ignoreList(result);
                            }

                            public void ignoreList(List<Media> result) {
                            }

                            public void cancelAndRefresh(List<Media> result) {
                                ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).cancelMedia(result);
                                refreshAfterChange();
                            }

                            public void showDeleteFailed(List<Media> result) {
                                String msg = getResources().getString(R.string.gallery_delete_failed);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        };

                        // The service call is chosen by album id. Because this fragment's album id
                        // is only ever "-4", the final deleteMediaByIds branch is the one taken.
                        if (deletingAlbumId.equals("-2")) {
                            storageService.fetchMediaByIdList(list, false, callback);
                        } else if (!deletingAlbumId.equals("-4")
                                && !deletingAlbumId.equals("-1")) {
                            storageService.fetchMediaByIds(deletingAlbumId, list, callback);
                        } else {
                            storageService.deleteMediaByIds(list, callback);
                        }
                    } catch (NotInitializedException e) {
                        getLogger().info(e.toString());
                    }
                }
            }
        };

        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getUploadExecutor().execute(task);
    }

    /**
     * Event codes from EventSink: 2 deletes the selection, 1 moves it to the album whose id is in
     * result, 0 creates an album named by result.
     */
    @Override
    public void dispatch(int what, final Object result) {
        if (what == 2) {
            deleteSelected();
        } else if (what == 1) {
            moveToAlbum(result);
        } else if (what == 0) {
            createAlbum(result);
        }
    }

    /**
     * An empty name is ignored; result itself must not be null. The album is created through
     * fetchAlbums with the custom type on the upload executor. On success the add-to-album dialog
     * opens again so the new album can be picked; on failure a toast shows the returned album's
     * title.
     */
    void createAlbum(Object result) {
        if (result.toString().isEmpty()) {
            return;
        }

        // The name is copied into a final local so the background runnable can capture it.
        final String albumName = new String(result.toString());
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    storageService.fetchAlbums(albumName, AlbumType.TYPE_CUSTOM, new StorageResultCallback<Album>() {

                        @Override
                        public void onSuccess(final Album result) {
                            onCancelAlbum(result);
                        }

                        @Override
                        public void onError(Album result) {
                            showCreateFailed(result);
                        }

                        @Override
                        public void onCancel(Album result) {
                            ignoreAlbum(result);
                        }

                        public void ignoreAlbum(Album result) {
                        }

                        public void onCancelAlbum(Album result) {
                            addToAlbum();
                        }

                        public void showCreateFailed(Album result) {
                            String text = String.format(getResources().getString(R.string.gallery_album_create_failed), result.getTitle());
                            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (NotInitializedException e) {
                    getLogger().info(e.toString());
                }

            }
        };

        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getUploadExecutor().execute(task);
    }

    /**
     * Delete and share do their own selection checks; add-to checks here; sendToFriend does
     * nothing when the selection is empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonDelete) {
            confirmDelete();
        } else if (v.getId() == R.id.buttonAddTo) {
            if (hasSelection()) {
                addToAlbum();
            }
        } else if (v.getId() == R.id.buttonSendTo) {
            sendToFriend();
        } else if (v.getId() == R.id.buttonShare) {
            shareSelected();
        }
    }

    /**
     * Opens the album chooser, excluding this album and passing the selected count and the last
     * selected media. Request code 2 sends the chosen album back to onActivityResult.
     */
    void addToAlbum() {
        Bundle args = new Bundle();
        args.putString("UnExceptAlbumId", album.getId());
        args.putInt("ChoosedNum", adapter.getSelectedCount());
        args.putSerializable("BUNDLEKEY_MEDIA", adapter.getLastSelected());
        args.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", true);
        AlbumChooseDialog newFragment = new AlbumChooseDialog();
        newFragment.setTargetFragment(this, 2);
        newFragment.showDialog(getFragmentManager(), args);
    }

    /**
     * Shares only the first selected item, and only when it is a photo. updateButtons enables the
     * share button only for a single non-video selection.
     */
    void shareSelected() {
        if (!hasSelection()) {
            return;
        }
        List<Media> mediaList = adapter.getSelectedMedia();
        if (mediaList.size() > 0) {
            Media media = mediaList.get(0);
            if (media.getType() == MediaType.PHOTO) {
                ArrayList<Media> medias = new ArrayList<>();
                medias.add(media);
                ShareFragment shareFragment = new ShareFragment();
                Bundle args = new Bundle();
                args.putString("ARGS_TITLE", getString(R.string.gallery_share));
                args.putString("ARGS_TEXT", getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + getString(R.string.sendphoto_from_telroto));
                args.putString("ARGS_SUBJECT", getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
                args.putSerializable("ARGS_MEDIAS", medias);
                shareFragment.show("AlbumTimelineFragment", getActivity().getSupportFragmentManager(), args);
            }
        }
    }

    void sendToFriend() {
        List<Media> mediaList = adapter.getSelectedMedia();
        if (mediaList.size() > 0) {
            // More than 300 selected items are refused with a toast instead of starting the
            // picker.
            if (mediaList.size() > 300) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.camera_selection_notification,
                            300), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(getActivity(), ChooseFriendSendPhotoActivity.class);
                // The list is cast to Serializable for the intent extra, so the adapter must
                // return a serializable List implementation, or the cast throws
                // ClassCastException.
                intent.putExtra("list_media", (Serializable) mediaList);
                startActivityForResult(intent, 8);
            }
        }
    }

    /**
     * Selects everything unless everything is already selected, in which case it clears the
     * selection. The parent is then told the new count and the all-selected flag.
     */
    void toggleSelectAll() {
        boolean isSelectALL = false;
        if (adapter.getSelectedCount() != adapter.getCount()) {
            adapter.selectAll();
            isSelectALL = true;
        } else {
            adapter.clearSelection();
            isSelectALL = false;
        }
        adapter.notifyDataSetChanged();
        updateButtons();
        notifySelection(adapter.getSelectedCount(), isSelectALL);
    }

    /**
     * Add-to and delete need any selection. Send is disabled once any video is selected. The loop
     * stops at the first video, so videoCount is 0 or 1. Share is enabled only for exactly one
     * selected photo: 1 photo gives 0 != 1, enabled; 1 video gives 1 == 1, disabled; 0 selected
     * gives 0 == 0, disabled.
     */
    void updateButtons() {
        int selectedCount = adapter.getSelectedCount();
        boolean hasSelection = selectedCount > 0;
        addToButton.setEnabled(hasSelection);
        deleteButton.setEnabled(hasSelection);
        int videoCount = 0;
        List<Media> list = adapter.getSelectedMedia();
        for (Media media : list) {
            if (media.getType() == MediaType.VIDEO) {
                ++videoCount;
            }
            if (videoCount > 0) {
                break;
            }
        }
        sendToButton.setEnabled(videoCount > 0 ? false : hasSelection);
        shareButton.setEnabled(selectedCount > 1 || videoCount == selectedCount ? false : true);
    }

    /**
     * Only cells currently laid out are updated; off-screen cells pick up their state from the
     * adapter when they are next bound.
     */
    void setCheckboxesVisible(boolean visible) {
        int first = gridView.getFirstVisiblePosition();
        int count = gridView.getLastVisiblePosition() - first + 1;
        // The visible range is capped by the real child count, so getChildAt is never asked for an
        // index past the last child.
        if (count > gridView.getChildCount()) {
            count = gridView.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            View view = gridView.getChildAt(i);
            view = view.findViewById(R.id.checkbox);
            // Cells without a checkbox, such as header rows, are skipped.
            if (view == null) {
                continue;
            }
            ImageView checkImageView = (ImageView) view;
            if (visible) {
                checkImageView.setImageResource(R.drawable.choosed);
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                checkImageView.setVisibility(View.GONE);
            }
        }
    }

    void clearSelection() {
        adapter.clearSelection();
        setCheckboxesVisible(false);
        notifySelection(adapter.getSelectedCount(), false);
        updateButtons();
    }

    /**
     * Pull-to-refresh is turned off while selecting so a downward drag selects instead of
     * reloading. The parent is told nothing is selected before the mode switches.
     */
    void prepareSelectionMode() {
        refreshFrame.setPullToRefresh(false);
        notifySelection(0, false);
        removeItem(1);
        showHeaderCheckbox();
    }

    void showHeaderCheckbox() {
        // Only the currently stickied header, if any, gets its check box shown.
        View v = gridView.getStickiedHeader();
        if (v != null) {
            View headCheckBox = v.findViewById(R.id.headerCheckbox);
            if (headCheckBox != null) {
                headCheckBox.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) headCheckBox;
                imageView.setImageResource(R.drawable.header_notchoosed);
            }
        }
    }

    /**
     * Undoes prepareSelectionMode and resets the endless-scroll state so paging can resume after
     * the selection.
     */
    protected void exitSelectionMode() {
        refreshFrame.setPullToRefresh(true);
        removeItem(0);
        hideHeaderCheckbox();
        loadMoreListener.reset();
    }

    private void resetProgress() {
        // Tells the parent that the current operation has completed; it is called before delete,
        // move and refresh actions.
        super.albumLoadListener.onComplete();
    }

    void hideHeaderCheckbox() {
        View v = gridView.getStickiedHeader();
        if (v != null) {
            View headCheckBox = v.findViewById(R.id.headerCheckbox);
            if (headCheckBox != null) {
                headCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the selection count and the all-selected flag to the parent listener.
     */
    void notifySelection(int count, boolean allSelected) {
        super.albumLoadListener.onSelectionChanged(count, allSelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from the album chooser. Only custom or shared-together albums, or
        // id "-2", lead to a move.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Album album = (Album) data.getSerializableExtra("BUNDLEKEY_ALBUM");
                if (album.getType() == AlbumType.TYPE_CUSTOM
                        || album.getType() == AlbumType.TYPE_TOGETHER
                        || album.getId().equals("-2")) {
                    moveToAlbum(album.getId());
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                resetProgress();
            }
        }
    }

    /**
     * Requires a selection and a non-null target album id. The storage call runs on the upload
     * executor; its callbacks do nothing, and the refresh follows once the call returns, whether
     * or not NotInitializedException was thrown.
     */
    void moveToAlbum(Object result) {
        if (!hasSelection() || result == null) {
            return;
        }
        final String albumId = result.toString();
        final List<String> ids = adapter.getSelectedIds();
        resetProgress();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds the photos to the album (relation status 1).
                    storageService.fetchFamilyMediaByIds(albumId, ids, new StorageResultCallback<List<Media>>() {
                        public void onSuccess(List<Media> result) {
                        }

                        public void onError(List<Media> result) {
                        }

                        public void onCancel(List<Media> result) {
                        }
                    });
                } catch (NotInitializedException e) {
                    getLogger().warn("moveToAlbum", e);
                }
                refreshAfterChange();
            }
        };

        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getUploadExecutor().execute(task);
    }

    @Override
    protected void onLoadMore() {
        AlbumUtil.limitListPosition(gridView);

    }

    /**
     * Signals completion and then asks the parent to reload; it is called from background
     * callbacks after deletes and moves.
     */
    void refreshAfterChange() {
        resetProgress();
        super.albumLoadListener.onRefresh();
    }

    /**
     * Looks up the log4j logger by TAG on each call instead of caching it in a field.
     */
    static Logger getLogger() {
        return Logger.getLogger(TAG);
    }

    /**
     * Outside selection mode a long press notifies the parent through onEmpty. It returns false,
     * so the long press is reported as not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getSelectionMode() != 1) {
            super.albumLoadListener.onEmpty();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncService != null) {
            syncService.removeStatusListener(syncListener);
            syncService.removeProgressListener(mediaEventListener);
            syncService.removeTransferListener(mediaListener);
        }
    }

    /**
     * Only in normal mode. All current items go into the AlbumCache singleton so the viewer can
     * page through them, starting from the tapped position with the total count and pageMedias in
     * the token.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getSelectionMode() == 0) {
            final Intent intent;
            AlbumCache.getInstance().setAlbumItems(adapter.getItems());
            intent = new Intent(view.getContext(), MediaViewPagerActivity.class);
            intent.putExtra("BUNDLEKEY_ALBUMID", "-4");
            intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
            intent.putExtra("BUNDLEKEY_PAGETOKEN", new GalleryPageToken(totalMediaCount, pageMedias));
            startActivity(intent);
        }
    }

    /**
     * True only in selection mode.
     */
    @Override
    protected boolean canLoadMore() {
        return adapter.getSelectionMode() == 1;
    }

    /**
     * Moves the empty view's line with the slider while it is visible. With a slider height of 120
     * and process 0.25, the bottom margin is 90 and the line margin is -30; process 1 gives -120,
     * the same as resetEmptyViewMargin, and process 0 gives 0.
     */
    @Override
    protected void onScrolled(float process) {
        if (sliderHeight == 0) {
            sliderHeight = getResources().getDimensionPixelOffset(R.dimen.sliderbar_height);
        }

        if (emptyView.getVisibility() == View.VISIBLE) {
            int marginBottom = (int) ((1 - process) * sliderHeight);
            emptyView.setLineBottomMargin(-sliderHeight + marginBottom);
        }

    }

    /**
     * Places the empty view's line fully under the slider bar, matching a scroll progress of 1.
     */
    void resetEmptyViewMargin() {
        emptyView.setLineBottomMargin(-getResources().getDimensionPixelOffset(R.dimen.sliderbar_height));
    }
}
