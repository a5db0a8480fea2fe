/*
 * Lets the user select media in a sticky-header grid and add the selection to a together album.
 * Lifecycle order matters: onCreate builds the image loader, onViewCreated binds the views and the
 * adapter that use it, and onActivityCreated fetches the services, starts loadAlbums and, when a
 * sync service exists, registers three listeners that onDestroy removes. Loading runs through
 * LoadAlbumsTask on an executor and returns to the UI by a post on the refresh layout. The helper
 * classes read and write the package-private fields here directly. Done runs AddToAlbumTask on the
 * upload executor.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.DataChangeListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.component.adapter.GalleryGridHeaderAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.together.TogetherActionListener;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TogetherChooseTimelineFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, StickyGridHeadersGridView.OnHeaderClickListener {

    GalleryGridHeaderAdapter mediaAdapter; // 元素适配器

    CloudMediaService storageService;

    MediaSyncManager syncService;

    View bottomBarView;

    PtrClassicFrameLayout pullRefreshLayout; // ptr下拉刷新容器
    View emptyView;
    StickyGridHeadersGridView gridView; // ptr内置的画廊


    private View processView;

    private Button chooseAllButton;
    private Button doneButton;

    /**
     * Set from outside; SyncStatusHandler calls it after each finished sync and skips it when it
     * is null.
     */
    DataChangeListener albumListener;

    /**
     * Stays null unless arguments exist; with arguments but no key it becomes empty.
     * AddToAlbumTask compares it to "-2" to choose its fetch call.
     */
    String togetherAlbumId = null;

    /**
     * Receives onRefresh after a successful add and onDismiss after a failed one.
     */
    TogetherActionListener togetherCallback;

    public void setTogetherCallback(TogetherActionListener togetherCallback) {
        this.togetherCallback = togetherCallback;
    }

    /**
     * Created in onCreate; onViewCreated, onResume and onPause all use it, so it must exist before
     * the view is built.
     */
    private ImageCloudFetcher cacheManager;

    public void setAlbumListener(DataChangeListener listener) {
        this.albumListener = listener;
    }

    private Album defaultAlbum;
    {
        defaultAlbum = new Album();
        defaultAlbum.setId("-4");
    }

    /**
     * 媒体数据事件监听
     */
    private TransferListener<Media> mediaListener = new MediaChoiceHandler(this);
    /**
     * The three listener fields keep fixed identities, so onDestroy can remove exactly the objects
     * that onActivityCreated added.
     */
    private TransferCallback<Media> mediaEventListener = new MediaEventHandler(this);

    /**
     * 同步状态监听
     */
    private SyncStatusListener syncListener = new SyncStatusHandler(this);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // syncService is null when onActivityCreated never ran or got no service; in that case
        // nothing was registered.
        if (this.syncService != null) {
            this.syncService.removeStatusListener(syncListener);
            this.syncService.removeProgressListener(mediaListener);
            this.syncService.removeTransferListener(mediaEventListener);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        // Mode 1 toggles the selection in place; any other mode opens the full-screen viewer at
        // the tapped position.
        if (this.mediaAdapter.getSelectionMode() == 1) {
            ImageView checkBoxView = (ImageView) view.findViewById(R.id.checkbox);
            // The checkbox is set from the selection state before the toggle, so a selected item
            // hides its mark and an unselected one shows it.
            if (this.mediaAdapter.isItemSelected(position)) {
                checkBoxView.setVisibility(View.GONE);
            } else {
                checkBoxView.setImageResource(R.drawable.choosed);
                checkBoxView.setVisibility(View.VISIBLE);
            }

            // 更新元素选择状态
            this.mediaAdapter.toggleItemSelection(position);
            updateSelectAllButton();

            MediaItem item = (MediaItem) this.mediaAdapter.getItem(position);
            int sectionId = item.getDayIndex();

            // 是否改变了区域选择状态
            this.mediaAdapter.isSectionFullySelected(sectionId);

            // 更新视图
            this.mediaAdapter.notifyDataSetChanged();
        } else {
            // The viewer gets the fixed album id "-4", the same label LoadAlbumsTask gives trashed
            // items, plus the grid position.
            Intent intent = new Intent(view.getContext(),
                    MediaViewPagerActivity.class);
            intent.putExtra("BUNDLEKEY_ALBUMID", "-4");
            intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
            startActivity(intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 注册同步引擎事件响应
        this.syncService = (MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE");
        this.storageService = (CloudMediaService) SysaLinManager
                .getInstance().getService("STORAGE_SERVICE");

        loadAlbums();

        // Without a sync service the load still runs, but no sync, progress or transfer events
        // reach this fragment.
        if (this.syncService != null) {
            this.syncService.addStatusListener(this.syncListener); // 同步状态
            this.syncService.addProgressListener(this.mediaListener); // 同步进度
            this.syncService.addTransferListener(this.mediaEventListener); // 元素事件
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            this.togetherAlbumId = getArguments().getString("BUNDLEKEY_TOGETHER_ALBUM_ID", "");
        }

        this.pullRefreshLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.rotate_header_grid_view_frame);
        this.pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        // Built with this fragment, so a pull starts a sync rather than a page refresh.
        this.pullRefreshLayout.setPtrHandler(new PullRefreshHandler(this));
        this.pullRefreshLayout.setResistance(1.7F);
        this.pullRefreshLayout
                .setRatioOfHeaderHeightToRefresh(1.2F);
        this.pullRefreshLayout.setDurationToClose(200);
        this.pullRefreshLayout.setDurationToCloseHeader(1000);
        this.pullRefreshLayout.setPullToRefresh(false);
        this.pullRefreshLayout.setKeepHeaderWhenRefresh(true);

        // 绑定元素适配器
        int headerResId = R.layout.layout_files_header;
        int itemResId = R.layout.layout_files_item;
        this.mediaAdapter = new GalleryGridHeaderAdapter(getActivity(),
                new ArrayList<MediaItem>(), headerResId, itemResId);
        this.mediaAdapter.setImageLoader(this.cacheManager);
        // Mode 1 is the value that onItemClick and onHeaderClick check, so taps select items
        // instead of opening the viewer.
        this.mediaAdapter.setSelectionMode(1);

        this.gridView = (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
        this.gridView.setAdapter(this.mediaAdapter);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setAreHeadersSticky(true);
        this.gridView.setOnHeaderClickListener(this);

        // 空页面
        this.emptyView = view.findViewById(R.id.layout_empty);

        // 底部栏
        this.bottomBarView = view.findViewById(R.id.bottomBar);
        this.chooseAllButton = (Button) view.findViewById(R.id.buttonChooseAll);
        this.chooseAllButton.setOnClickListener(this);

        this.doneButton = (Button) view.findViewById(R.id.buttonDone);
        this.doneButton.setOnClickListener(this);

        // 同步处理提示
        this.processView = view.findViewById(R.id.layout_process);

        // Sets a 1000 ms minimum for the loading header through the overridable hook below.
        applyLoadingMinTime(this.pullRefreshLayout);
    }

    /**
     * 设置刷新头最小时间
     * 
     * @param frame
     */
    protected void applyLoadingMinTime(PtrClassicFrameLayout frame) {

        frame.setLoadingMinTime(1000);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {

        super.onResume();

        // 启动图片异步加载
        this.cacheManager.setExitTasksEarly(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {

        super.onPause();

        // 结束图片加载
        this.cacheManager.setPaused(false);
        // While the fragment is hidden, image tasks are told to exit early and the cache is
        // flushed; onResume clears the early-exit flag again.
        this.cacheManager.setExitTasksEarly(true);
        this.cacheManager.flushCache();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onViewCreated, which hands this loader to the adapter.
        initCacheManager();
    }

    void initCacheManager() {
        // 初始化图片加载缓存管理
        this.cacheManager = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View galleryView = inflater.inflate(R.layout.fragment_together_choose_timeline, container,
                false);

        return galleryView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {

        // Header ids are used as section indexes, so tapping a header flips its whole section
        // between all selected and none selected.
        if (this.mediaAdapter.getSelectionMode() == 1) {
            boolean selected = this.mediaAdapter.isHeaderSelected((int) id);

            this.mediaAdapter.setSectionSelected((int) id, !selected);
            this.mediaAdapter.notifyDataSetChanged();

            updateSelectAllButton();
        }
    }

    /**
     * Shows or hides the progress overlay; LoadAlbumsUiTask hides it when loading ends.
     */
    void setProcessVisibility(int visibility) {
        this.processView.setVisibility(visibility);
    }

    /**
     * Returns quietly when the fragment is not attached. Without sync it posts the empty state;
     * otherwise the cached list only decides whether to show the progress view, and a new empty
     * list is filled in the background. Example: with 5 cached items the spinner is skipped, yet
     * the grid still shows whatever LoadAlbumsTask finds.
     */
    public void loadAlbums() {
        if (!isAdded()) {
            return;
        }

        if (!AlbumUtil.isSyncAvailable()) {
            pullRefreshLayout.postDelayed(new EmptyStateRunnable(this), 0);
            return;
        }

        List<MediaItem> albumItems = AlbumCache.getInstance().getAlbumItems();

        if (albumItems != null && albumItems.size() != 0) {
            // 已有缓存数据
        } else {
            setProcessVisibility(View.VISIBLE);
        }

        // The cached list is dropped here; LoadAlbumsTask fills this fresh list and replaces the
        // cache with it.
        albumItems = new ArrayList<MediaItem>();

        SysaLinManager.getInstance().getExecutor().execute(new LoadAlbumsTask(this, albumItems));
    }

    /**
     * Shows a toast and returns false when nothing is selected, so Done goes no further.
     */
    boolean checkHasSelection() {
        boolean hasSelection = true;
        if (this.mediaAdapter.getSelectedCount() == 0) {
            String msg = getResources().getString(R.string.gallery_nofilechoosed);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

            hasSelection = false;
        }

        return hasSelection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonChooseAll) {
            toggleSelectAll();
        } else if (view.getId() == R.id.buttonDone) {
            addSelectedToAlbum();
        }
    }

    /**
     * Selects all items unless every item is already selected, and sets the label to the opposite
     * action. Example: with 3 of 10 selected, all 10 become selected and the label becomes
     * deselect; with 10 of 10, the selection is cleared.
     */
    void toggleSelectAll() {
        if (this.mediaAdapter.getSelectedCount() != this.mediaAdapter.getCount()) {
            this.mediaAdapter.selectAll();
            this.chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
        } else {
            this.mediaAdapter.clearSelection();
            this.chooseAllButton.setText(getResources().getString(
                    R.string.gallery_select_select_all));
        }
        this.mediaAdapter.notifyDataSetChanged();
    }

    void updateSelectAllButton() {
        // The double negation means the label says deselect when the selected count equals the
        // item count, which also holds for an empty grid at 0 of 0.
        if (!(this.mediaAdapter.getSelectedCount() != this.mediaAdapter.getCount())) {
            this.chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
        } else {
            this.chooseAllButton.setText(getResources().getString(
                    R.string.gallery_select_select_all));
        }
    }

    /**
     * Changes only the checkmarks of cells now on screen, without notifying the adapter.
     */
    void updateCheckboxes(boolean selected) {
        int startPosition = this.gridView.getFirstVisiblePosition();

        // Visible positions can outnumber attached children, so the count is capped. Example:
        // first 10 and last 24 give 15, cut to 12 if only 12 children exist.
        int itemCount = this.gridView.getLastVisiblePosition() - startPosition + 1;
        if (itemCount > this.gridView.getChildCount()) {
            itemCount = this.gridView.getChildCount();
        }

        View view = null;
        for (int i = 0; i < itemCount; i++) {
            view = this.gridView.getChildAt(i);

            // Children without a checkbox view are skipped by the null check below.
            view = view.findViewById(R.id.checkbox);

            if (view != null) {
                ImageView checkBoxView = (ImageView) view;
                if (selected) {
                    checkBoxView.setImageResource(R.drawable.choosed);
                    checkBoxView.setVisibility(View.VISIBLE);
                } else {
                    checkBoxView.setVisibility(View.GONE);
                }
            }
        }
    }

    void clearSelection() {
        this.mediaAdapter.clearSelection();

        updateCheckboxes(false);
    }

    void addSelectedToAlbum() {
        // 至少应该选择一个文件
        boolean hasSelection = checkHasSelection();
        if (!hasSelection) {
            return;
        }

        // The add runs on the sync manager's upload executor, off the UI thread, and
        // AddToAlbumTask reads the selection there.
        Executor executor = ((MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE")).getUploadExecutor();
        executor.execute(new AddToAlbumTask(this));
    }

}
