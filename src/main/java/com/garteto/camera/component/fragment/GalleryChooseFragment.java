/*
 * Shows a four-column grid of media from one album and lets the user pick items, which are then
 * handed back to the calling activity as a result. Intent extras read in onViewCreated set the
 * album, the request code and whether only items with a remote id are listed. The request code
 * then sets the adapter mode, and only mode 1 turns on drag selection. Pages come from
 * PageLoadTask, which reads album, mediaList, requestCode and onlyUploaded from this fragment and
 * writes back total, mediaList and loadingPage. loadFirstPage starts the first page, and the
 * scroll listener asks for more. A finished selection leaves through returnSelected,
 * returnFamilyAlbum or finishWithSend, which is reached from sendOrInvite and dispatch.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.ActionSheet;
import com.garteto.camera.component.ActionSheetColor;
import com.garteto.camera.component.OnActionSheetItemClickListener;
import com.garteto.camera.component.adapter.MediaGridAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.listener.StatusListener;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DeviceUtils;
import com.sysalin.core.SysaLinManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GalleryChooseFragment extends BaseAlbumFragment implements
        AdapterView.OnItemClickListener, EventSink {

    GridView gridView;
    MediaGridAdapter adapter;
    private View emptyView;
    View progressView;
    private Media selectedMedia;
    private ImageCloudFetcher lruManager;
    Album album;
    private PhoneNumber phoneNumber;
    private ActionSheet dialog;
    private StatusListener selectionListener;
    View loadMoreView;
    /**
     * Paging cursor handed to the storage service. When it is null, the next PageLoadTask loads a
     * first page and replaces the adapter items; otherwise it holds the service's last-page media
     * and new items are appended.
     */
    List<Media> mediaList;
    CloudMediaService storageService = null;
    /**
     * Taken from the "request_code" extra. It stays -1 when the extra is absent, which leaves the
     * adapter mode unchanged, and item clicks then only record selectedMedia.
     */
    int requestCode = -1;
    /**
     * When true, PageLoadTask drops media whose remote id is blank.
     */
    boolean onlyUploaded = false;

    /**
     * Drag selection over the grid. It works with child indexes of the visible cells, so each
     * index is turned into an adapter position before the selection is toggled.
     */
    private ListDragSelectListener touchListener = new ListDragSelectListener() {

        @Override
        protected boolean isSelectionEnabled() {
            return adapter.getMode() == 1;
        }

        @Override
        protected void onPositionSelected(int index) {
            if (index >= 0) {
                View v = getItemView(index);
                if (v != null) {
                    // Example: with first visible position 12, child index 3 toggles adapter
                    // position 15.
                    int position = transformPosition(index);
                    toggleSelection(v, position);
                }

            }
        }

        @Override
        protected int transformPosition (int index) {
            return gridView.getFirstVisiblePosition() + index;
        }

        @Override
        protected View getItemView(int index) {
            return gridView.getChildAt(index);
        }

        @Override
        protected boolean shouldSkip(int position) {
            // Once the selected count reaches getEdgeThreshold(), dragging over more unselected
            // cells is skipped, while already selected cells can still be dragged off.
            return !adapter.isSelected(position)
                    && adapter.getSelectedCount() >= getEdgeThreshold();
        }
    };

    /**
     * Only onLoadMore does anything. loadNextPage itself refuses while a page is in flight or when
     * the adapter already holds total items.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onScrollStateUpdated(int totalItemCount, int visibleItemCount) {
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            loadNextPage();
        }
    };

    /**
     * The total reported by the last page and the busy flag, both written by PageLoadTask.
     */
    long total = 0;
    boolean loadingPage = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Defaults to album id "-4" with the all-photos title; a BUNDLEKEY_ALBUM extra replaces
        // it.
        album = new Album();
        album.setId("-4");
        album.setTitle(getActivity().getResources().getString(R.string.common_all_photos));

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("request_code") != null) {
                requestCode = bundle.getInt("request_code");
            }
            if (bundle.get("BUNDLEKEY_ALBUM") != null) {
                album = (Album) bundle.get("BUNDLEKEY_ALBUM");
            }
            if (bundle.get("BUNDLEKEY_CONTACT_PHONE") != null) {
                phoneNumber = (PhoneNumber) bundle.get("BUNDLEKEY_CONTACT_PHONE");
            }
            if (bundle.get("BUNDLEKEY_ONLY_UPLOADED_MEDIA") != null)
                onlyUploaded = bundle.getBoolean("BUNDLEKEY_ONLY_UPLOADED_MEDIA");
        }
        super.onViewCreated(view, savedInstanceState);

        // lruManager is already set here because onCreate runs before onViewCreated.
        adapter = new MediaGridAdapter(getActivity(), new ArrayList<MediaItem>());
        adapter.setImageLoader(lruManager);

        storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        gridView.setAdapter(adapter);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        int horizontalSpacing = getResources().getDimensionPixelOffset(
                                R.dimen.gridview_column_margin);
                        // Calculate the total column width to set item height
                        int colCount = 4;
                        int totalColumnWidth = size.x - horizontalSpacing * (colCount - 1);
                        // Square cells from the display width: with a width of 1080 and a spacing
                        // of 4, 1080 - 4*3 = 1068, and 1068 / 4 = 267 pixels per cell.
                        int cellHeight = totalColumnWidth / colCount;

                        adapter.setCellHeight(cellHeight);

                        // Ensure we only get called once
                        if (DeviceUtils.hasJellyBean()) {
                            gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        gridView.setOnTouchListener(touchListener);

        // Request code 1 sets mode -1. Codes 4, 6, 7 and 9 set mode 1, which enables drag
        // selection and reports the album title to the selection listener. Any other code leaves
        // the adapter mode as it was.
        if (requestCode == 1) {
            adapter.setMode(-1);
        } else if (requestCode == 4
                || requestCode == 6
                || requestCode == 7
                || requestCode == 9) {
            adapter.setMode(1);
            if (selectionListener != null) {
                selectionListener.onStatusMessage(album.getTitle());
            }
        }

        loadFirstPage();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLruManager();
    }

    void initLruManager() {
        lruManager = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();

        lruManager.setPaused(false);
        // Tells the image loader to end its pending tasks early while paused; onResume clears that
        // flag.
        lruManager.setExitTasksEarly(true);
        lruManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        lruManager.setExitTasksEarly(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_choose, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridGallery);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(scrollListener);

        emptyView = rootView.findViewById(R.id.linearLayoutEmpty);
        progressView = rootView.findViewById(R.id.progress);
        loadMoreView = rootView.findViewById(R.id.layout_loading_more);

        return rootView;
    }

    /**
     * Restarts paging from the start: it resets the scroll listener and clears mediaList so the
     * task replaces, rather than appends, the adapter items. It does nothing when detached, when
     * AlbumUtil reports no logged-in user, or while a page is loading.
     */
    void loadFirstPage() {
        if (!isAdded()) {
            return;
        }
        if (!AlbumUtil.isUserLoggedIn()) {
            return;
        }
        if (!loadingPage) {
            scrollListener.reset();
            mediaList = null;
            new PageLoadTask(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        }
    }

    void loadNextPage() {
        // Example: with total 250 and 200 items in the adapter, another page is requested. The
        // adapter count can stay below total when PageLoadTask filters items out.
        if (!loadingPage && adapter.getCount() < total) {
            loadMoreView.setVisibility(View.VISIBLE);
            new PageLoadTask(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        }
    }

    /**
     * Chooses between the grid and the empty view; PageLoadTask passes the service total here.
     */
    void showEmptyState(int resultCount) {
        if (resultCount == 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    public void applyGridSettings () {
        AlbumUtil.limitListPosition(gridView);
    }

    /**
     * Returns the selected media ids as a String[] under "list_media". More than 300 selected
     * shows a toast and keeps the activity open; exactly 300 still passes.
     */
    public void returnSelected() {
        Intent intent = new Intent();
        List<Media> list_media = adapter.getSelectedMedia();
        if (list_media.size() > 300) {
            if (getActivity() != null)
                Toast.makeText(getActivity(),
                        getString(R.string.camera_selection_notification, 300), Toast.LENGTH_SHORT)
                        .show();
        } else {
            List<String> ids = new ArrayList<String>();
            for (Media m : list_media) {
                ids.add(m.getId());
            }
            // toArray() gives an Object[], so the ids are copied into a String[] before going into
            // the Intent.
            Object[] m_ids = ids.toArray();
            String[] str_ids = new String[m_ids.length];
            System.arraycopy(m_ids, 0, str_ids, 0, m_ids.length);
            intent.putExtra("list_media", str_ids);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Hands the selected Media to FamilyGalleryCache instead of the Intent, which carries only the
     * album id, and then finishes with RESULT_OK. No 300-item limit is checked here.
     */
    public void returnFamilyAlbum(String albumID) {
        Intent intent = new Intent();
        List<Media> list_media = adapter.getSelectedMedia();
        FamilyGalleryCache.getInstance().setMedias(list_media);
        intent.putExtra("select_family_albumid", albumID);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Request code 6 with a phone number whose getStateToUser() is 2 shows an action sheet whose
     * three items finish with actions 1, 2 and 3. Every other case finishes at once with action 0.
     */
    public void sendOrInvite() {
        if (requestCode == 6) {
            if (phoneNumber == null || phoneNumber.getStateToUser() != 2) {
                finishWithSend(0);
            } else {
                if (dialog != null) {
                    dialog = null;
                }

                dialog = new ActionSheet(getActivity()).build().setCancelable(true)
                        .setCanceledOnTouchOutside(true);

                dialog.setTitle(getString(R.string.sendphoto_invite_prompt));
                dialog.setTitleSize(12f);
                dialog.addItem(getString(R.string.sendphoto_send_by_message),
                        ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

                            @Override
                            public void onItemClick(int which) {
                                finishWithSend(1);
                            }
                        });
                dialog.addItem(getString(R.string.sendphoto_send_by_email),
                        ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

                            @Override
                            public void onItemClick(int which) {
                                finishWithSend(2);
                            }
                        });
                dialog.addItem(getString(R.string.sendphoto_send_invitation),
                        ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

                            @Override
                            public void onItemClick(int which) {
                                finishWithSend(3);
                            }
                        });
                dialog.show();
            }
        } else {
            finishWithSend(0);
        }
    }

    // action 0 sends without an image type extra
    final void finishWithSend(int action) {
        Integer[] selected_ids = adapter.getSelectedPositions();

        // With an empty selection nothing happens, and the activity stays open.
        if (selected_ids.length == 0) {
            return;
        }
        Intent intent = new Intent();

        List<Media> selectedMediaList = adapter.getSelectedMedia();
        if (selectedMediaList.size() > 300) {

            if (getActivity() != null) {
                Toast.makeText(getActivity(),
                        getString(R.string.camera_selection_notification, 300), Toast.LENGTH_SHORT)
                        .show();

            }
        } else {
            // Unlike returnSelected, this puts the Media objects themselves into "list_media" as a
            // Serializable list.
            intent.putExtra("list_media", (Serializable) selectedMediaList);
            if (action != 0) {
                intent.putExtra("EXTRA_SEND_IMAGE_TYPE", action);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    void openDetail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLEKEY_MEDIA", selectedMedia);
        GalleryPreviewDialog gpf = new GalleryPreviewDialog();
        gpf.showDialog(this.getFragmentManager(), bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedMedia is recorded on every click, but the preview opens only for request code 1.
        selectedMedia = adapter.getAlbumItem(position).getMedia();
        if (requestCode == 1) {
            openDetail();
        }
    }

    /**
     * Toggles the adapter state first, then draws the result. A selected cell dims its thumbnail
     * to 0.7 alpha and shows the check image; an unselected one restores full alpha and hides it.
     * clearAnimation lets a repeated toggle restart the click animation.
     */
    void toggleSelection(View view, int position) {
        ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
        adapter.toggleSelection(position);

        if (adapter.isSelected(position)) {
            view.findViewById(R.id.thumbnail).setAlpha(0.7f);
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.choosed);
        } else {
            view.findViewById(R.id.thumbnail).setAlpha(1f);
            checkbox.setVisibility(View.GONE);
        }

        updateSelectionCount();
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.gallery_cell_click));
    }

    void updateSelectionCount() {
        // Reports the number of selected positions to the listener as a status code, if a listener
        // is set.
        int count = adapter.getSelectedPositions().length;
        if (selectionListener != null) {
            selectionListener.onStatusCode(count);
        }

    }

    /**
     * Static so that PageLoadTask can log through it as well.
     */
    static Logger logger() {
        return Logger.getLogger("UserGalleryGridFragment");
    }

    // positions arrive as a '#'-separated list
    void parseSelection (Object data) {
        String selections = data.toString();
        if (!TextUtils.isEmpty(selections)) {
            String [] tokens = selections.split("#");
            for (String token : tokens) {
                // Each token toggles rather than sets, so a position listed twice ends unchanged.
                // A non-numeric token throws NumberFormatException.
                int position = Integer.parseInt(token);
                adapter.toggleSelection(position);
            }
        }
    }

    @Override
    public void dispatch(int action, Object data) {
        // The selection string is applied for every action before the action is handled. For
        // example, "2#5" with action 4 toggles positions 2 and 5 and then sends. Action 5 only
        // redraws and reports the new count.
        parseSelection(data);
        if (action == 5) {
            adapter.notifyDataSetChanged();
            updateSelectionCount();
        } else if (action == 4) {
            sendOrInvite();
        }
    }

    public void setSelectionListener(StatusListener listener) {
        this.selectionListener = listener;
    }
}
