/*
 * Shows a paged, sectioned media grid in which the user previews a tapped item or selects items to
 * hand back as the activity result, depending on a request code from the launching intent. Setup
 * runs in order: onCreate builds the image loader, onCreateView binds views and listeners, then
 * onViewCreated reads extras, builds the adapter, sets the selection mode and calls startLoading.
 * Scrolling near the end reaches loadMore through LoadMoreListenerImpl. Drag touches and header
 * clicks change the selection and report the count to the StatusListener. finishWithSelection,
 * finishWithSelectedIds or finishWithFamily return the result and close the activity.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.EventSink;
import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.ActionSheet;
import com.garteto.camera.component.ActionSheetColor;
import com.garteto.camera.component.adapter.CloudAlbumGridAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.listener.StatusListener;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GalleryGridHeaderChooseFragment extends BaseAlbumFragment
        implements AdapterView.OnItemClickListener, EventSink, StickyGridHeadersGridView.OnHeaderClickListener {
    Album album;
    CloudMediaService storageService = null;
    /**
     * The default -1 matches none of the request codes tested in onViewCreated. The selection mode
     * is then left as the adapter's default, and item taps do nothing.
     */
    int requestCode = -1;
    boolean onlyUploadedMedia = false;
    StickyGridHeadersGridView gridView;
    CloudAlbumGridAdapter adapter;
    View progressView;
    View loadingMoreView;
    private View emptyView;
    private StatusListener callback;
    private ImageCloudFetcher mediaLoader;
    /**
     * Set by onItemClick and read by showMediaDetail, so it must be assigned before the preview is
     * shown.
     */
    private Media media;
    private PhoneNumber contactPhone;
    private ActionSheet dialog;

    /**
     * Both listeners are built at field initialisation with this fragment. onCreateView attaches
     * the scroll listener and onViewCreated attaches the touch listener.
     */
    private ListDragSelectListener selectionCallback = new SelectionCallbackImpl(this);
    private EndlessScrollListener loadMoreListener = new LoadMoreListenerImpl(this);
    /**
     * Paging cursor for the page task. startLoading clears it to start over, while loadMore keeps
     * it so paging continues.
     */
    List<Media> mediaList;
    /**
     * Compared with the adapter count in loadMore. While it is still 0 and the adapter is empty, 0
     * >= 0 holds, so no extra page is requested.
     */
    long totalCount = 0;
    /**
     * While true, both startLoading and loadMore refuse to start another page task.
     */
    boolean loading = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        album = new Album();
        // "-4" is the id of the all-photos album
        album.setId("-4");
        album.setTitle(getActivity().getResources().getString(R.string.common_all_photos));

        // These come from the hosting activity's intent, not from fragment arguments. Each key is
        // tested with get(), so a missing key keeps the default set above.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            if (args.get("request_code") != null) {
                requestCode = args.getInt("request_code");
            }
            if (args.get("BUNDLEKEY_ALBUM") != null) {
                album = (Album) args.get("BUNDLEKEY_ALBUM");
            }
            if (args.get("BUNDLEKEY_CONTACT_PHONE") != null) {
                contactPhone = (PhoneNumber) args.get("BUNDLEKEY_CONTACT_PHONE");
            }
            if (args.get("BUNDLEKEY_ONLY_UPLOADED_MEDIA") != null) {
                onlyUploadedMedia = args.getBoolean("BUNDLEKEY_ONLY_UPLOADED_MEDIA");
            }
        }

        super.onViewCreated(view, savedInstanceState);

        adapter = new CloudAlbumGridAdapter(getActivity(), new ArrayList<MediaItem>(), R.layout.layout_files_header, R.layout.layout_files_item);
        // mediaLoader was created in onCreate, which the fragment lifecycle runs before
        // onViewCreated.
        adapter.setImageLoader(mediaLoader);
        storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);
        // Cell sizing needs the screen width and the fragment's resources, so it is deferred to
        // the grid's first global layout.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnWidthListener(this));
        gridView.setOnTouchListener(selectionCallback);

        // Handle args
        if (requestCode == 1) {
            adapter.setSelectionMode(-1);
        } else if (requestCode == 4 || requestCode == 6 || requestCode == 7
                || requestCode == 9 || requestCode == 11) {
            adapter.setSelectionMode(1);
            if (callback != null) {
                callback.onStatusMessage(this.album.getTitle());

            }
        }
        startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMediaLoader();
    }

    void initMediaLoader() {
        mediaLoader = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit-early flag set here is cleared again in onResume, so these two calls must stay
        // paired.
        mediaLoader.setPaused(false);
        mediaLoader.setExitTasksEarly(true);
        mediaLoader.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaLoader.setExitTasksEarly(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_grid_header_choose, container, false);
        // gridView, emptyView, progressView and loadingMoreView are stored here for use by
        // onViewCreated, the helper listeners and the page task. onViewCreated therefore depends
        // on this having run first.
        gridView = (StickyGridHeadersGridView) v.findViewById(R.id.gridGallery);
        gridView.setOnItemClickListener(this);
        gridView.setOnHeaderClickListener(this);
        gridView.setOnScrollListener(loadMoreListener);
        emptyView = v.findViewById(R.id.linearLayoutEmpty);
        progressView = v.findViewById(R.id.progress);
        loadingMoreView = v.findViewById(R.id.layout_loading_more);
        return v;
    }

    void startLoading() {
        // Loading is skipped while the fragment is detached, no user is logged in, or a task is
        // already running.
        if (!isAdded() || !AlbumUtil.isUserLoggedIn() || loading) {
            return;
        }
        // Resetting the endless-scroll state and dropping the cursor make this a fresh load.
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
        // serially.
        loadMoreListener.reset();
        this.mediaList = null;
        (new MediaPageTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadMore() {
        if (!loading) {
            // No page is requested once the adapter holds at least totalCount items. For example,
            // 200 loaded of 200 stops paging.
            if (adapter.getCount() >= totalCount) {
                return;
            }
            // Only the bottom loading view is shown, and the cursor is kept so the next page
            // follows the current one.
            loadingMoreView.setVisibility(View.VISIBLE);
            (new MediaPageTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * totalItems is the overall total rather than the size of one page. Zero swaps the grid for
     * the empty layout.
     */
    void setEmptyState(int totalItems) {
        if (totalItems == 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void attachGridView() {
        AlbumUtil.limitListPosition(gridView);
    }

    public void onSendPhotoClick() {
        // Sending to a contact who is not yet a user offers the invite options
        if (requestCode == 6) {
            // With no contact phone, or with any state other than 2, the selection is returned at
            // once with type 0, which adds no send-type extra.
            if (contactPhone == null || contactPhone.getStateToUser() != 2) {
                finishWithSelection(0);
                return;
            }
            if (dialog != null) {
                dialog = null;
            }
            // Each sheet item finishes with its own send type: message 1, email 2, invitation 3.
            dialog = new ActionSheet(getActivity()).build().setCancelable(true).setCanceledOnTouchOutside(true);
            dialog.setTitle(this.getString(R.string.sendphoto_invite_prompt));
            dialog.setTitleSize(12f);
            dialog.addItem(this.getString(R.string.sendphoto_send_by_message), ActionSheetColor.Blue, new SendMessageListener(this));
            dialog.addItem(this.getString(R.string.sendphoto_send_by_email), ActionSheetColor.Blue, new SendEmailListener(this));
            dialog.addItem(this.getString(R.string.sendphoto_send_invitation), ActionSheetColor.Blue, new SendInvitationListener(this));
            dialog.show();
        } else {
            finishWithSelection(0);
        }
    }

    /**
     * An empty selection does nothing, and the activity stays open.
     */
    final void finishWithSelection(int type) {
        if (adapter.getSelectedIds().length != 0) {
            Intent intent = new Intent();
            List<Media> ids = adapter.getSelectedMedia();
            // Above 300 items only a toast appears, so with 301 selected the activity stays open
            // until the selection shrinks.
            if (ids.size() > 300) {
                if (this.getActivity() != null)
                    Toast.makeText(this.getActivity(), this.getString(R.string.camera_selection_notification, 300), Toast.LENGTH_SHORT)
                            .show();
            } else {
                intent.putExtra("list_media", (Serializable) ids);
                // Type 0 leaves EXTRA_SEND_IMAGE_TYPE out of the result.
                if (type != 0) {
                    intent.putExtra("EXTRA_SEND_IMAGE_TYPE", type);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Keeps the same 300-item limit but returns only the ids, as a String array under the same
     * list_media key. Unlike finishWithSelection, it also finishes when nothing is selected,
     * returning an empty array.
     */
    public void finishWithSelectedIds() {
        Intent intent = new Intent();
        List<Media> ids = adapter.getSelectedMedia();
        if (ids.size() > 300) {
            if (this.getActivity() != null) {
                Toast.makeText(this.getActivity(), this.getString(R.string.camera_selection_notification, 300), Toast.LENGTH_SHORT).show();
            }
        } else {
            List<String> s = new ArrayList<String>();
            for (Media id : ids) {
                s.add(id.getId());
            }
            String[] sss = new String[s.size()];
            s.toArray(sss);
            intent.putExtra("list_media", sss);
            this.getActivity().setResult(Activity.RESULT_OK, intent);
            this.getActivity().finish();
        }
    }

    /**
     * The selected media travel through the FamilyGalleryCache singleton, with no size limit; only
     * the family album id goes into the intent.
     */
    public void finishWithFamily(String id) {
        Intent intent = new Intent();
        List<Media> medias = adapter.getSelectedMedia();
        FamilyGalleryCache.getInstance().setMedias(medias);
        intent.putExtra("select_family_albumid", id);
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        this.getActivity().finish();
    }

    void showMediaDetail() {
        Bundle param = new Bundle();
        param.putSerializable("BUNDLEKEY_MEDIA", media);

        GalleryPreviewDialog dialog = new GalleryPreviewDialog();
        dialog.showDialog(getFragmentManager(), param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only request code 1 opens the preview. In selection mode, item touches go through the
        // drag-selection touch listener instead.
        if (requestCode == 1) {
            media = ((MediaItem) adapter.getItem(position)).getMedia();
            showMediaDetail();
        }
    }

    void toggleSelection(View v, int position) {
        // The adapter index comes from the view itself; the position argument is only checked for
        // being non-negative. Views without a checkbox child are ignored.
        int index = adapter.getPositionOf(v);
        if (position >= 0 && index >= 0) {
            View viewChecked = v.findViewById(R.id.checkbox);
            if (viewChecked != null) {
                ImageView imageChecked = (ImageView) viewChecked;
                // The visual state is flipped from the current selection state, so this check must
                // run before toggleItemSelected. A selected cell loses its mark and returns to
                // full opacity; an unselected one gains the mark and dims to 0.7.
                if (adapter.isItemSelected(index)) {
                    imageChecked.setVisibility(View.GONE);
                    v.findViewById(R.id.thumbnail).setAlpha(1.0f);
                } else {
                    imageChecked.setVisibility(View.VISIBLE);
                    imageChecked.setImageResource(R.drawable.choosed);
                    v.findViewById(R.id.thumbnail).setAlpha(0.7f);
                }
                adapter.toggleItemSelected(index);
                updateSelectionCount();
            }
        }
    }

    void updateSelectionCount() {
        // The count is the length of the adapter's selected-id array, sent to the callback as a
        // status code.
        int n = adapter.getSelectedIds().length;
        if (callback != null) {
            callback.onStatusCode(n);
        }
    }

    static Logger logger() {
        return Logger.getLogger("GalleryGridHeaderChooseFragment");
    }

    @Override
    public void dispatch(int event, Object object) {
        // Event 4 is the only event handled, and it starts the send flow.
        if (event == 4) {
            this.onSendPhotoClick();
        }
    }

    public void setCallback(StatusListener callback) {
        this.callback = callback;
    }

    // Header click toggles selection of the whole section
    @Override
    public void onHeaderClick(AdapterView<?> parent, View v, long id) {
        if (adapter.getSelectionMode() == 1) {
            // The header id is cast to a section index, and the whole section is set to the
            // opposite of its current state. notifyDataSetChanged then redraws every cell, since
            // no check marks are updated view by view here.
            boolean selected = !adapter.isSectionSelected((int) id);
            adapter.setSectionSelected((int) id, selected);
            adapter.notifyDataSetChanged();
            updateSelectionCount();
        }
    }
}
