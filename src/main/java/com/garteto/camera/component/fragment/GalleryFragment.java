/*
 * Shows one album's media in a grid, loads it in pages through GalleryPageLoadTask, and offers a
 * selection mode (adapter mode 1) for deleting, adding to another album, sending or sharing items.
 * onCreateView wires the views and listeners, onViewCreated builds the adapter and reads the album
 * from the host activity's intent, and onResume starts a fresh load. Scrolling to the end asks for
 * more pages, but only while not selecting. Selection changes go through updateItemSelection or
 * toggleSelectAll, and updateButtonStates and updateSelectedTitle then keep the bars in step.
 * Storage changes run as Runnables on the sync manager's upload executor and report back through
 * StorageResultCallback objects, while request codes 2, 7 and 8 and EventSink actions 0 to 2 bring
 * in results from other screens and dialogs.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.album.GalleryPageToken;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.component.AlbumChooseDialog;
import com.garteto.camera.component.ChooseFriendSendPhotoActivity;
import com.garteto.camera.component.ChoosePhotoActivity;
import com.garteto.camera.component.CustomAlertDialog;
import com.garteto.camera.component.GalleryActivity;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.component.adapter.MediaGridAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DeviceUtils;
import com.garteto.camera.widget.GalleryEmptyView;
import com.sysalin.core.SysaLinManager;

import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the grid's click and long-click listener, the click listener for every button and as
 * an EventSink for dialogs; adapter mode 0 is browsing and mode 1 is selection, and most handlers
 * branch on that value.
 */
public class GalleryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EventSink  {

    /**
     * Read from the KEY_CONTEXT argument, or -1 when it is absent; the value 0 switches the back
     * button text, and the text measured by fitTitleWidth, to the album label.
     */
    private int contextType;
    Album album;
    Handler handler;
    private Button backButton;
    private Button chooseButton;
    private Button chooseAllButton;
    private TextView titleView;
    private TextView chooseTitleView;
    View deleteButton;
    private View addToButton;
    private View sendToButton;
    private View shareButton;

    GridView assetGrid;
    private View emptyLayout;
    private View processLayout;
    View loadingMoreLayout;
    private View addPhotoLayout;

    private View topBar;
    private View bottomBar;

    MediaGridAdapter mediaAdapter;
    private ImageCloudFetcher cacheManager;

    /**
     * Passed to the media viewer inside a GalleryPageToken; loadMedia sets it to null before each
     * full reload.
     */
    List<Media> mediaList;

    CloudMediaService storageService;

    /**
     * Total number of items in the album; loadMore fetches another page only while the adapter
     * holds fewer items than this.
     */
    long totalCount = 0;

    private int gridSelection;

    private int startPosition = -1;

    /**
     * Passes scroll state to the adapter for thumbnail loading and requests the next page when the
     * end of the list is reached.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onScrollStateUpdated(int scrollState, int firstVisibleItem) {
            mediaAdapter.loadOnScroll(scrollState, firstVisibleItem);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // No new pages are loaded in selection mode, so the grid does not grow under the
            // user's selection.
            if (mediaAdapter.getMode() != 1) {
                loadMore();
            }
        }
    };

    /**
     * Drag-to-select over the grid, active only in selection mode; the positions it reports are
     * child indexes among the visible cells, not adapter positions.
     */
    private ListDragSelectListener touchListener = new ListDragSelectListener() {

        @Override
        protected boolean isSelectionEnabled() {
            return mediaAdapter.getMode() == 1;
        }

        @Override
        protected void onPositionSelected(int position) {
            // Negative positions mean the drag is not over any cell and are ignored.
            if (position < 0){
                return;
            }

            View childView = getItemView(position);

            if (childView != null) {
                // The child index is turned into an adapter position before toggling: with the
                // first visible item at 40, child 3 becomes item 43.
                updateItemSelection(childView, transformPosition(position));
                updateButtonStates();
                updateSelectedTitle(mediaAdapter.getSelectedCount());
            }
        }

        @Override
        protected int transformPosition(int position) {
            return assetGrid.getFirstVisiblePosition() + position;
        }

        @Override
        protected View getItemView(int position) {
            return assetGrid.getChildAt(position);
        }

    };

    /**
     * Gets the storage service at construction and again in onActivityCreated; the Handler binds
     * to the looper of the thread that constructs the fragment.
     */
    public GalleryFragment() {
        startPosition = -1;
        mediaList = null;
        storageService = ((CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE"));
        handler = new Handler();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Empties the shared AlbumCache section items before this gallery fills them; onDestroy
        // empties them again.
        AlbumCache.getInstance().clearSectionItems(); //clear existed cache
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photos, container, false);

        Bundle args = getArguments();
        // getArguments must not be null here, because the bundle is used without a check.
        contextType = args.getInt("KEY_CONTEXT", -1);

        addPhotoLayout = rootView.findViewById(R.id.layout_addphoto);
        backButton = (Button) rootView.findViewById(R.id.buttonBack);

        if(contextType == 0)
        {
            backButton.setText(getString(R.string.common_album));
        }

        chooseButton = (Button) rootView.findViewById(R.id.buttonChoose);
        backButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(this);
        rootView.findViewById(R.id.buttonAddPhoto).setOnClickListener(this);
        rootView.findViewById(R.id.buttonTakePhoto).setOnClickListener(this);

        addToButton = rootView.findViewById(R.id.buttonAddTo);
        addToButton.setOnClickListener(this);
        sendToButton = rootView.findViewById(R.id.buttonSendTo);
        sendToButton.setOnClickListener(this);
        shareButton = rootView.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.buttonDelete);
        deleteButton.setOnClickListener(this);

        topBar = rootView.findViewById(R.id.layout_topBar);
        bottomBar = rootView.findViewById(R.id.layout_bottomBar);

        chooseAllButton = (Button) rootView.findViewById(R.id.buttonChooseAll);
        chooseAllButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.textViewTitle);
        chooseTitleView = (TextView) rootView.findViewById(R.id.textViewChooseTitle);

        emptyLayout = rootView.findViewById(R.id.layout_empty);
        processLayout = rootView.findViewById(R.id.layout_process);
        loadingMoreLayout = rootView.findViewById(R.id.layout_loading_more);

        assetGrid = (GridView) rootView.findViewById(R.id.asset_grid);

        assetGrid.setOnItemClickListener(this);
        assetGrid.setOnItemLongClickListener(this);
        assetGrid.setOnScrollListener(scrollListener);

        // Cell size depends on the real display width, so it is set once the grid has been laid
        // out.
        assetGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Wait until layout to calculate dimensions
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        // Allows for three margins between four columns: a 1080-pixel-wide screen
                        // with a 4-pixel margin gives (1080 - 12) / 4 = 267-pixel cells, used as
                        // the cell height.
                        int paddings = getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin) * 3;
                        int colWidth = ((point.x - paddings)) / 4;
                        mediaAdapter.setCellHeight(colWidth);
                        // The listener removes itself after the first layout so the size is set
                        // only once; before Jelly Bean the older method name is the one available.
                        if (DeviceUtils.isJellyBeanOrLater()) {
                            assetGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            assetGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        assetGrid.setOnTouchListener(touchListener);

        titleView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        storageService = ((CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCacheManager();
    }

    /**
     * Runs in onCreate so the fetcher already exists when onViewCreated hands it to the adapter.
     */
    void initCacheManager() {
        cacheManager = AlbumUtil.createTimelineLoader(getActivity(), this.getFragmentManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no items; pages are added later by the load task.
        mediaAdapter = new MediaGridAdapter(getActivity(), new ArrayList<MediaItem>());
        mediaAdapter.setImageLoader(cacheManager);

        assetGrid.setAdapter(mediaAdapter);
        assetGrid.setSelection(gridSelection);
        assetGrid.setDrawSelectorOnTop(true);

        // The album comes from the host activity's intent, not from the fragment arguments, and
        // must be present, since its title is read on the next line.
        album = (Album) getActivity().getIntent().getSerializableExtra("BUNDLEKEY_ALBUM");

        titleView.setText(album.getTitle());

        GalleryEmptyView emptyView = (GalleryEmptyView) emptyLayout;
        // Only custom albums get empty layout variant 1 and the add-photo bar; every other type
        // gets variant 0 and no bar.
        if (album.getType() == AlbumType.TYPE_CUSTOM) {
            emptyView.setLayoutType(1);
            addPhotoLayout.setVisibility(View.VISIBLE);

        } else {
            emptyView.setLayoutType(0);
            addPhotoLayout.setVisibility(View.GONE);
        }

        touchListener.setListView(assetGrid);

        String photos = getString(R.string.common_select_photos);
        // The back button text to measure: the album label when contextType is 0, otherwise the
        // select-photos text.
        String addto = contextType == 0 ? getString(R.string.common_album) : photos;

        fitTitleWidth(addto, album.getTitle());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Lets the image fetcher run its tasks again before the reload; onPause tells it to exit
        // early.
        cacheManager.setExitTasksEarly(false);
        loadMedia();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fetcher is unpaused, told to end running tasks early, and then given the pause
        // event.
        cacheManager.setPaused(false);
        cacheManager.setExitTasksEarly(true);
        cacheManager.onPause();
    }

    /**
     * Stops both load methods from starting a second GalleryPageLoadTask; the task is given this
     * fragment and no method in this class writes the flag.
     */
    boolean isLoading = false;

    void loadMedia(){

        // Starts a full reload only while attached, with a logged-in user and no load running; the
        // scroll listener and mediaList are reset so paging starts over from the first page.
        if(isAdded() && AlbumUtil.isUserLoggedIn()
                && !isLoading)
        {
            scrollListener.reset();
            mediaList = null;
            setProcessVisibility(View.VISIBLE);
            new GalleryPageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    void loadMore(){

        // Does nothing while a load is running or when every item is already in the adapter, for
        // example 120 of 120.
        if(!isLoading && mediaAdapter.getCount() < totalCount) {
            loadingMoreLayout.setVisibility(View.VISIBLE);
            new GalleryPageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id){

        // Taps open the media viewer only in browse mode; in selection mode this handler does
        // nothing.
        if(mediaAdapter.getMode() == 0) {
            Context context = itemView.getContext();
            Intent intent = new Intent(context, MediaViewPagerActivity.class);
            intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
            intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
            // The token gives the viewer the known total and the list loaded so far, and the
            // position selects the item that opens first.
            intent.putExtra("BUNDLEKEY_PAGETOKEN", new GalleryPageToken(totalCount, mediaList));
            startActivity(intent);
        }
    }

    /**
     * The new look is chosen from the state before the toggle: a selected item loses its checkbox
     * and returns to full opacity, an unselected one shows the checkbox at 0.7 alpha, and only
     * then does toggleSelection flip the state.
     */
    void updateItemSelection(View itemView, int position){

        ImageView checkBox = (ImageView)itemView.findViewById(R.id.checkbox);
        if(mediaAdapter.isSelected(position)) {
            checkBox.setVisibility(View.GONE);
            itemView.findViewById(R.id.thumbnail).setAlpha(1.0f);

        }else{
            checkBox.setImageResource(R.drawable.choosed);
            checkBox.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.thumbnail).setAlpha(0.7f);
        }
        mediaAdapter.toggleSelection(position);

        // Checked after the toggle, so the button offers deselect only when every item is
        // selected, for example 12 of 12.
        if(mediaAdapter.getSelectedCount() != mediaAdapter.getCount())
        {
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));

        }else {
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
        }

        // Any animation still running on the cell is cleared so the click animation restarts from
        // the beginning.
        itemView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gallery_cell_click);
        itemView.startAnimation(animation);
    }

    /**
     * A count of zero hides the grid, shows the empty layout and disables the button that enters
     * selection mode.
     */
    void setEmptyState(int count) {

        if (count == 0) {
            assetGrid.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            chooseButton.setEnabled(false);

        } else {
            assetGrid.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            chooseButton.setEnabled(true);
        }
    }

    /**
     * Shows a toast and returns false when nothing is selected, so callers can just return.
     */
    boolean hasSelection(){

        if (mediaAdapter.getSelectedCount() == 0) {

            String toast = getResources().getString(R.string.gallery_nofilechoosed);
            Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Asks for confirmation before deleteSelected runs; albums with id "-4" or "-1" get the delete
     * wording, any other album gets the remove wording, and both messages are formatted with the
     * number of selected ids.
     */
    void confirmDelete(){

        if(hasSelection()) {

            List<String> idList = mediaAdapter.getSelectedIds();
            
            if (idList.size() > 0) {
                
                String deleteText = getString(R.string.gallery_delete);
                String deleteMessage = getString(R.string.gallery_sure_telroto_to_delete__d_photo_);

                if (!album.getId().equals("-4")
                        && !album.getId().equals("-1")) {
                    deleteText = getString(R.string.gallery_remove);
                    deleteMessage = getString(R.string.gallery_sure_telroto_to_remove__d_photo);
                }

                new CustomAlertDialog(getActivity())
                        .build()
                        .setCancelable(true)
                        .setMessage(String.format(deleteMessage, idList.size()))
                        .setCancelText(getResources().getString(R.string.common_cancel))
                        .setPositiveButton(deleteText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteSelected();
                            }
                        }).show();
            }
        }
    }

    /**
     * Shares only the first selected item, and only when it is a photo; updateButtonStates enables
     * the share button only when exactly one photo is selected.
     */
    void shareSelected(){

        if(hasSelection()) {

            List<Media> selectedMedias = mediaAdapter.getSelectedMedia();
            if (selectedMedias.size() <= 0)
                return;

            Media selectedMedia = selectedMedias.get(0);
            if (selectedMedia.getType() == MediaType.PHOTO) {
                GalleryActivity activity = ((GalleryActivity) getActivity());
                List<Media> sharedMediaList = new ArrayList<>();
                sharedMediaList.add(selectedMedia);
                ShareFragment shareFragment = new ShareFragment();
                Bundle args = new Bundle();
                args.putString("ARGS_TITLE", getString(R.string.gallery_share));
                StringBuilder shareText = new StringBuilder();
                shareText.append(getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage));
                shareText.append("\n");
                shareText.append(getString(R.string.sendphoto_from_telroto));
                args.putString("ARGS_TEXT", shareText.toString());
                args.putString("ARGS_SUBJECT", getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
                args.putSerializable("ARGS_MEDIAS", (Serializable) sharedMediaList);
                shareFragment.show("GalleryFragment", getFragmentManager(), args);
            }
        }
    }
    
    /**
     * Largest selection sendSelected passes to the friend chooser.
     */
    final static int MAX_SEND_NUM = 300;
    
    /**
     * An empty selection does nothing, more than MAX_SEND_NUM items shows a toast naming the
     * limit, and anything else opens the friend chooser under request code 8.
     */
    void sendSelected(){
        
        List<Media> selectedMedias = mediaAdapter.getSelectedMedia();

        if (selectedMedias.size() > 0) {
            
            if(selectedMedias.size() > MAX_SEND_NUM)
            {
                if(getActivity() != null)
                {
                    Toast.makeText(getActivity(), getString(R.string.camera_selection_notification, MAX_SEND_NUM), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Intent intent = new Intent(getActivity(), ChooseFriendSendPhotoActivity.class);
                intent.putExtra("list_media", (Serializable) selectedMedias);
                startActivityForResult(intent, 8);
            }
        }
    }

    void setProcessVisibility(int vi) {
        processLayout.setVisibility(vi);
    }

    /**
     * Removes the selected items from the grid at once and then runs the storage call in the
     * background, so the grid changes before the service answers.
     */
    void deleteSelected(){

        final String currentAlbumId = album.getId();

        deleteButton.setEnabled(false);

        // The ids are read before exitSelectMode runs, so the list the background call uses is
        // fixed at this point.
        final List<String> idList = mediaAdapter.getSelectedIds();
        
        exitSelectMode();
        deleteButton.setEnabled(true);
        
        // Each id is removed from the adapter before the storage call; the empty state is then set
        // from what is left.
        for (String mediaId : idList) {
            mediaAdapter.removeById(mediaId);
        }
        
        mediaAdapter.notifyDataSetChanged();
        setEmptyState(mediaAdapter.getItems().size());

        // Runs on the sync manager's upload executor, posted at the end of this method.
        Runnable deleteAction = new Runnable() {
            @Override
            public void run() {

                if (idList.size() > 0) {

                    try {

                        StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {

                            public void onError(List<Media> resultList) {//failed

                                // Callbacks check isAdded because the fragment may have left its
                                // activity by the time the service answers.
                                if(isAdded()) {
                                    deleteButton.setEnabled(true);
                                    String def = getResources().getString(R.string.gallery_delete_failed);
                                    Toast.makeText(getActivity(), def, Toast.LENGTH_SHORT).show();
                                }
                            }

                            public void onCancel(List<Media> resultList) {

                            }

                            public void onSuccess(List<Media> resultList) {

                                if(isAdded())
                                {
                                    // Reloads only when the delete left the grid empty; otherwise
                                    // the grid, already trimmed, stays as it is.
                                    if (mediaAdapter.getItems().size() == 0) {
                                        loadMedia();
                                    }
                                    BroadcastHelper.sendDeviceChanged();

                                }

                            }
                        };

                        // The album id selects the storage call: "-2" uses fetchMediaByIdList with
                        // false, "-4" and "-1" use deleteMediaByIds, and any other id uses
                        // fetchMediaByIds scoped to this album.
                        if (currentAlbumId.equals("-3")) {

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        } else if (currentAlbumId.equals("-2")) {

                            storageService.fetchMediaByIdList(idList, false, callback);

                        } else if (currentAlbumId.equals("-4")
                                || currentAlbumId.equals("-1")) {

                            storageService.deleteMediaByIds(idList, callback);

                        } else {
                            storageService.fetchMediaByIds(currentAlbumId, idList, callback);
                        }

                    } catch (NotInitializedException error) {
                        // A service that is not initialised is only logged; the items already
                        // removed from the grid stay removed.
                        getLogger().info(error.toString());
                    }
                }
            }
        };

        final MediaSyncManager syncManager = (MediaSyncManager)SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        syncManager.getUploadExecutor().execute(deleteAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumCache.getInstance().clearSectionItems(); //clear existed cache
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs RESULT_OK; codes 2, 7 and 8 belong to the album dialog, the photo
        // chooser and the friend chooser that this fragment starts.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                Album album = (Album) data.getSerializableExtra("BUNDLEKEY_ALBUM");
                // Items are added only when the chosen album is a custom or together album, or is
                // the album with id "-2".
                if (
                        album.getType() == AlbumType.TYPE_CUSTOM
                                || album.getType() == AlbumType.TYPE_TOGETHER
                                || album.getId().equals("-2")
                        ) {
                    addItemsToAlbum(album.getId());
                }
            } else if (requestCode == 7) {
                if (data.getExtras() != null) {
                    // ChoosePhotoActivity returns the chosen ids as a string array under
                    // list_media, copied into a mutable list.
                    String[] array = data.getExtras().getStringArray("list_media");
                    List<String> selectedList = new ArrayList<>(Arrays.asList(array));
                    addItemsToCurrentAlbum(selectedList);
                }
            } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
                exitSelectMode();
            }
        }
    }

    /**
     * Adds ids picked in ChoosePhotoActivity to the shown album through fetchFamilyMediaByIds and
     * reloads the grid on success; when the shown album's id is "-2", no call is made.
     */
    void addItemsToCurrentAlbum(final List<String> selectedList) {

        Runnable addAction = new Runnable() {

            @Override
            public void run() {

                if (selectedList.size() > 0) {

                    StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {

                        public void onError(List<Media> resultList) {

                            String toastText = getResources().getString(R.string.gallery_addto_failed);
                            Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();

                        }

                        public void onCancel(List<Media> resultList) {

                        }

                        public void onSuccess(List<Media> resultList) {
                            loadMedia();
                        }
                    };

                    try {
                        if (!album.getId().equals("-2")) {
                            storageService.fetchFamilyMediaByIds(album.getId(), selectedList, callback);
                        }

                    } catch (NotInitializedException error) {
                        getLogger().info(error.toString());
                    }
                }
            }
        };

        ((MediaSyncManager)SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getUploadExecutor().execute(addAction);
    }

    /**
     * Adds the current selection to the album whose id is args.toString(); without a selection, or
     * with null args, it returns at once.
     */
    void addItemsToAlbum(final Object args) {

        if (!hasSelection() || args == null)
        {
            return;
        }

        final String albumId = args.toString();
        // The ids are read before exitSelectMode so the background call works on a fixed list.
        final List<String> selectedList = mediaAdapter.getSelectedIds();
        exitSelectMode();

        Runnable addAction = new Runnable() {

            @Override
            public void run() {

                StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {
                    
                    public void onError(List<Media> resultList) {

                        String toastText = getResources().getString(R.string.gallery_addto_failed);
                        Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                    }

                    public void onCancel(List<Media> resultList) {

                    }

                    public void onSuccess(List<Media> resultList) {

                        resetSelection();
                        updateSelectedTitle(mediaAdapter.getSelectedCount());
                    }
                };

                // Album id "-2" goes through fetchMediaByIdList with true, and every other album
                // id through fetchFamilyMediaByIds.
                if (selectedList.size() > 0) {
                    if (!albumId.equals("-2")) {

                        try {
                            storageService.fetchFamilyMediaByIds(albumId, selectedList, callback);
                        } catch (NotInitializedException error) {
                            getLogger().warn(error.toString());
                        }

                    } else {

                        try {
                            storageService.fetchMediaByIdList(selectedList, true, callback);
                        } catch (NotInitializedException error) {
                            getLogger().info(error.toString());
                        }
                    }
                }
            }
        };

        final MediaSyncManager syncManager = (MediaSyncManager)SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        syncManager.getUploadExecutor().execute(addAction);

    }

    /**
     * Routes clicks by view id; the take-photo button opens the camera with module 16 and the
     * current album, and then finishes this activity.
     */
    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.buttonBack) {
            getActivity().finish();
        }else if(v.getId() == R.id.buttonChoose){
            enterSelectMode();
        }else if(v.getId() == R.id.buttonDelete){

            confirmDelete();
        }else if(v.getId() == R.id.buttonAddTo){

            if(hasSelection()){
                
                addSelectedToAlbum();            
            }
        }else if(v.getId() == R.id.buttonCancel){
            exitSelectMode();
        }else if(v.getId() == R.id.buttonChooseAll){
            toggleSelectAll();

        }else if(v.getId() == R.id.buttonSendTo){

            sendSelected();
        }else if(v.getId() == R.id.buttonShare){

            shareSelected();
        }
        else if(v.getId() == R.id.textViewTitle){
            AlbumUtil.limitListPosition(assetGrid);
        }else if(v.getId() == R.id.buttonAddPhoto){
            Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
            // The request code is also sent as an extra; the result comes back through
            // onActivityResult with code 7.
            intent.putExtra("request_code", 7);
            intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
            startActivityForResult(intent, 7);
        }
        else if(v.getId() == R.id.buttonTakePhoto){

            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("INTENT_KEY_START_MODULE", 16);
            intent.putExtra("INTENT_KEY_ALBUM", album);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Opens AlbumChooseDialog with this fragment as target under request code 2, passing the
     * current album id to leave out, the selected count and the first selected media.
     */
    void addSelectedToAlbum(){

        Bundle args = new Bundle();
        args.putString("UnExceptAlbumId", album.getId());// except current
        args.putInt("ChoosedNum", mediaAdapter.getSelectedCount());
        args.putSerializable("BUNDLEKEY_MEDIA", mediaAdapter.getFirstSelectedMedia());
        args.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", true);

        AlbumChooseDialog chooseDialog = new AlbumChooseDialog();
        chooseDialog.setTargetFragment(this, 2);
        chooseDialog.showDialog(getFragmentManager(), args);
    }

    /**
     * Selects everything unless everything is already selected, in which case it clears: 3 of 10
     * selected becomes 10, and 10 of 10 becomes 0.
     */
    void toggleSelectAll(){

        if(mediaAdapter.getSelectedCount() != mediaAdapter.getCount())
        {
            mediaAdapter.selectAll();
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
        }else {
            mediaAdapter.clearSelection();
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
        }

        // The whole grid is redrawn because every item's selection may have changed, not only the
        // visible ones.
        mediaAdapter.notifyDataSetChanged();
        updateButtonStates();
        updateSelectedTitle(mediaAdapter.getSelectedCount());

    }
    /**
     * Only the grid's current child views are changed; the visible range is capped at the child
     * count, so positions 40 to 59 give 20, but 18 children give 18.
     */
    void setCheckboxesVisible(boolean visible) {
        int frPosition = assetGrid.getFirstVisiblePosition();
        int visibleCount = assetGrid.getLastVisiblePosition() - frPosition + 1;
        if (visibleCount > assetGrid.getChildCount()) {
            visibleCount = assetGrid.getChildCount();
        }

        for (int i=0; i < visibleCount; i++) {

            View parentView = assetGrid.getChildAt(i);
            View view = parentView.findViewById(R.id.checkbox);
            if (view != null) {

                ImageView checkBox = (ImageView) view;
                if (visible) {

                    checkBox.setImageResource(R.drawable.choosed);
                    checkBox.setVisibility(View.VISIBLE);

                } else {

                    checkBox.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Clears the adapter selection, hides the visible checkboxes and brings the title and buttons
     * into line; runs after a successful add to album.
     */
    void resetSelection() {
        mediaAdapter.clearSelection();
        setCheckboxesVisible(false);
        updateSelectedTitle(mediaAdapter.getSelectedCount());
        updateButtonStates();
    }
    /**
     * Shows both bars, sets the title to its zero-count text and switches the adapter to mode 1,
     * so a new selection always starts with the select-all label.
     */
    void enterSelectMode(){

        updateSelectedTitle(0);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        setSelectMode(1);
        chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
    }

    /**
     * Hides both bars, returns the adapter to mode 0 and resets the scroll listener, which does
     * not request pages during selection.
     */
    void exitSelectMode(){

        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        setSelectMode(0);

        scrollListener.reset();
    }
    /**
     * A positive count shows the formatted number of selected photos; zero or less shows the
     * prompt to select.
     */
    void updateSelectedTitle(int selectedCount) {
        if (selectedCount > 0) {
            String result = getString(R.string.gallery_select__d_photos_selected, selectedCount);
            chooseTitleView.setText(result);
        } else {
            String result = getResources().getString(R.string.gallery_select_select_photo);
            chooseTitleView.setText(result);
        }
    }
    /**
     * Add-to and delete need at least one selected item, send also needs no video in the
     * selection, and share needs exactly one photo.
     */
    void updateButtonStates(){

        int selectedCount = mediaAdapter.getSelectedCount();
        boolean enabled = selectedCount > 0;

        addToButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);

        int videoCount = 0;

        // The loop stops at the first video it finds, so videoCount is only ever 0 or 1.
        for (Media media : mediaAdapter.getSelectedMedia()) {

            if (media.getType() == MediaType.VIDEO) {
                videoCount++;
            }

            if (videoCount > 0) {
                break;
            }

        }

        if (videoCount > 0) {
            enabled = false;
        }

        sendToButton.setEnabled(enabled);

        // Share check traced: 0 selected gives 0 != 0, false; one photo gives 0 != 1, true; one
        // video gives 1 != 1, false; two or more is always false.
        if (selectedCount > 1) {
            enabled = false;
        }
        else{
            enabled = videoCount != selectedCount;
        }
        shareButton.setEnabled(enabled);
    }

    /**
     * Visible cells are reset only when leaving mode 1, with checkboxes hidden and thumbnails back
     * to full opacity; entering mode 1 leaves the cells as they are, and updateItemSelection marks
     * them one at a time.
     */
    void setSelectMode(int mode){

        mediaAdapter.setMode(mode);

        int frPosition = assetGrid.getFirstVisiblePosition();

        int visibleCount = assetGrid.getLastVisiblePosition() - frPosition + 1;

        if (visibleCount > assetGrid.getChildCount()) {
            visibleCount = assetGrid.getChildCount();
        }

        int visibility = View.GONE;
        int addPhotoLayoutVi = View.VISIBLE;
        
        if (mode == 1) {
            visibility = View.VISIBLE;
            addPhotoLayoutVi = View.GONE;
        }

        if(visibility == View.GONE) {
            // reset the visible items when leaving selection mode
            for (int i = 0; i < visibleCount; i++) {

                View parentView = assetGrid.getChildAt(i);
                View view = parentView.findViewById(R.id.checkbox);
                if (view != null) {
                    view.setVisibility(visibility);
                }

                View thumbnail = parentView.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                {
                    thumbnail.setAlpha(1.0f);
                }
            }
        }
        updateButtonStates();

        // The add-photo bar is only shown for custom albums, and it is hidden during selection.
        if (album.getType() == AlbumType.TYPE_CUSTOM) {
            addPhotoLayout.setVisibility(addPhotoLayoutVi);
        }
    }

    /**
     * EventSink actions: 2 deletes the selection, 1 adds it to the album whose id is value, 0
     * creates an album named value; any other action is ignored.
     */
    @Override
    public void dispatch(int action, final Object value) {

        if (action == 2) {
            deleteSelected();
        } else if (action == 1) {
            addItemsToAlbum(value);
        }else if (action == 0) {
            createAlbum(value);
        }
    }

    /**
     * An empty name returns at once; otherwise fetchAlbums is called on the upload executor with
     * the name and the custom album type.
     */
    void createAlbum(final Object args) {

        if (args.toString().isEmpty()) {
            return;
        }

        final String albumName = new String(args.toString());

        Runnable addAction = new Runnable() {

            @Override
            public void run() {

                try {

                    storageService.fetchAlbums(albumName, AlbumType.TYPE_CUSTOM, new StorageResultCallback<Album>() {

                        public void onError(Album resultData) {

                            // The failure toast is formatted with the title of the album returned
                            // in the callback.
                            String toastText = String.format(getResources().getString(R.string.gallery_album_create_failed), resultData.getTitle());
                            Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                        }

                        public void onCancel(Album resultData) {
                        }

                        public void onSuccess(Album resultData) {
                            // The new album made, the album chooser reopens for the same selection.
                            addSelectedToAlbum();
                        }
                    });

                } catch (NotInitializedException error) {
                    getLogger().info(error.toString());
                }
            }
        };

        ((MediaSyncManager)SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getUploadExecutor().execute(addAction);
    }

    /**
     * Every log line here goes through a log4j logger named GalleryFragment.
     */
    static Logger getLogger() {
        return Logger.getLogger("GalleryFragment");
    }

    /**
     * A long press in browse mode enters selection mode by the same path as the choose button;
     * returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View itemView, int position, long id) {

        if(mediaAdapter.getMode() == 0)
        {
            onClick(chooseButton);
        }

        return false;
    }

    /**
     * In selection mode this leaves it and returns true to report the back press as handled; in
     * browse mode it returns false.
     */
    public boolean handleBackPressed(){
        
        boolean handled = mediaAdapter.getMode() == 1;
        if(handled)
        {
            exitSelectMode();
        }
        return handled;
    }

    /**
     * Clears the back button text when the back text and the title would not fit the screen width;
     * empty text on either side skips the check.
     */
    private void fitTitleWidth(String backtxt, String titletxt) {

        if(TextUtils.isEmpty(backtxt) || TextUtils.isEmpty(titletxt))
        {
            return;
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        float textSize = getResources().getDisplayMetrics().density * 25.0f;
        int titleView_width = point.x;
        // The back text's width is cut to an int; with density 3 the padding is 75, so a 150-pixel
        // back text gives (75 + 150) * 2 = 450, and a 700-pixel title brings the sum to 1150, more
        // than a 1080-pixel screen.
        float sum = textSize + (int)backButton.getPaint().measureText(backtxt);
        sum *= 2.0f;
        sum += titleView.getPaint().measureText(titletxt);

        if(sum > titleView_width)
        {
            backButton.setText("");
        }
    }
    
}
