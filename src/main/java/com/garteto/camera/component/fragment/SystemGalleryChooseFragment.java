/*
 * Runs a photo chooser whose behaviour is set by the TYPE_CHOOSE argument: picking photos to back
 * up, previewing, deleting photos that were already backed up, choosing photos to send, or picking
 * one photo. onCreateView reads the type and wires the grid, adapter and buttons, then
 * onViewCreated starts LoadItemsTask, which fills the adapter. Drags and header clicks go through
 * toggleItemSelection or onHeaderClick, which change the adapter's selection and then refresh the
 * title or button for the current type. Backup and delete run as Runnables on executors; the
 * delete result comes back through cleanHandler, and choices return to the calling activity
 * through setResult before finish.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.ActionSheet;
import com.garteto.camera.component.ActionSheetColor;
import com.garteto.camera.component.CleanConfirmDialog;
import com.garteto.camera.component.OnActionSheetItemClickListener;
import com.garteto.camera.component.SpaceClearedDialog;
import com.garteto.camera.component.adapter.AlbumGridAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.lru.MediaThumbnailWorker;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DeviceUtils;
import com.garteto.camera.util.FormatUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

public class SystemGalleryChooseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, EventSink, StickyGridHeadersGridView.OnHeaderClickListener {
	
	/**
	 * Shared with LoadItemsTask and the nested listeners, which read and change it directly; it
	 * holds both the items and the selection.
	 */
	AlbumGridAdapter adapter;
	StickyGridHeadersGridView assetGrid;
	private MediaThumbnailWorker mediaCache;
	private View backupButton;
	View deleteButton;
	private TextView titleView;
	private TextView cameraRollText;
	private Button cancelButton;
	private Button backButton;
	private Button sendButton;
	private View progressView;
	private View systemGalleryLayout;
	View deleteLayout;
	/**
	 * Looked up in onCreateView and null before it; userDataService is used by LoadItemsTask and
	 * DeleteSelectedTask from background threads.
	 */
	CloudMediaService storageService = null;
	UserDataService userDataService = null;
	private PhoneNumber contactPhone;
	private MediaSyncManager syncService = null;
	private UserService userService = null;
	private Handler handler = new Handler();
	ProgressDialog progressDialog = null;
	/**
	 * Byte total of the selection, set by updateDeleteButton and recorded as freed space by
	 * CleanResultHandler after a clean-up.
	 */
	long selectedSize = 0L;
	/**
	 * Flipped only by ChooseAllClickListener, which uses it to choose between selecting all and
	 * clearing.
	 */
	boolean allSelected = false;
	TextView noDeleteText;
	TextView noWorryText;
	SpaceClearedDialog freeSpaceDialog;
	TextView chooseAllText;
	
	// 1: backup, 2: preview, 3: delete imported photos, 4/5: select photos to send, 6: pick one photo
	int chooseType = -1;
	
	private ActionSheet optionsDialog;
	
	// lets the clean-up handler record the freed space
	static void callSaveConsumedRam(SystemGalleryChooseFragment fragment, long size) {
		fragment.saveConsumedRam(size);
	}
	
	/**
	 * Runs in onCreateView before the adapter is built, because the loader is handed to the
	 * adapter right after; onPause and onDestroy also use mediaCache.
	 */
	void initCache() {
		mediaCache = AlbumUtil.createSystemThumbLoader(getActivity(),getFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_systemgallerychoose, container, false);
		
		initCache();
		
		ArrayList<MediaItem> albumItems = new ArrayList<MediaItem>();
		adapter =  new AlbumGridAdapter(getActivity(), albumItems, R.layout.layout_files_header, R.layout.layout_system_gallery);
		adapter.setImageLoader(mediaCache);
		SysaLinManager manager = SysaLinManager.getInstance();
		// Services come from the SysaLinManager registry by name.
		storageService = (CloudMediaService) manager.getService("STORAGE_SERVICE");
		userDataService = (UserDataService) manager.getService("CAMERA_USER_DATA_SERVICE");
		userService = (UserService) manager.getService("CAMERA_USER_SERVICE");
		assetGrid = (StickyGridHeadersGridView) root.findViewById(R.id.asset_grid);
		assetGrid.setAdapter(adapter);
		assetGrid.setAreHeadersSticky(false);
		assetGrid.setOnItemClickListener(this);
		assetGrid.setOnHeaderClickListener(this);
		// The cell height needs the laid-out display, so it is set from a one-shot global layout
		// listener.
		assetGrid.getViewTreeObserver().addOnGlobalLayoutListener(new CellHeightLayoutListener(this));
		
		// Bundle.getInt gives 0 for a missing key, and 0 falls into the last branch below.
		chooseType = getArguments().getInt("TYPE_CHOOSE");
		

		
		backupButton = root.findViewById(R.id.buttonBackup);
		backupButton.setOnClickListener(this);
		
		deleteButton = root.findViewById(R.id.buttonDelete);
		deleteButton.setOnClickListener(this);
		
		systemGalleryLayout = root.findViewById(R.id.layout_forSystemGallery);
		deleteLayout = root.findViewById(R.id.layout_delete);
		titleView = (TextView) root.findViewById(R.id.textViewTitle);
		cameraRollText = (TextView) root.findViewById(R.id.textCameraRoll);
		noDeleteText = (TextView) root.findViewById(R.id.noDeleteText);
		noWorryText = (TextView) root.findViewById(R.id.noWorryText);
		chooseAllText = (TextView) root.findViewById(R.id.buttonChooseAll);
		
		cancelButton = (Button) root.findViewById(R.id.buttonCancel);
		backButton = (Button) root.findViewById(R.id.buttonBack);
		sendButton = (Button) root.findViewById(R.id.buttonSend);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		Bundle bundle = getActivity().getIntent().getExtras();
		// The contact is optional; onSendClick offers the send options only when it is present.
		if (bundle!=null&&bundle.get("BUNDLEKEY_CONTACT_PHONE")!=null) {
			contactPhone = (PhoneNumber) bundle.get("BUNDLEKEY_CONTACT_PHONE");
		}
		
		if (chooseType == 1||chooseType == 3) {//from system gallery
			systemGalleryLayout.setVisibility(View.VISIBLE);
			adapter.setMode(1);
			if (chooseType == 3) {
				syncService = (MediaSyncManager) manager.getService("SYNCMOD_SERVICE");
				// Only the delete type listens to sync events, so its list can reload on them;
				// onDestroy removes this listener again.
				syncService.addTransferListener(syncListener);
				
				((Button)deleteButton).setText(getResources().getString(R.string.free_delete_these_xx_photos, 0, "0MB") );
				titleView.setText(getResources().getString(R.string.free_imported_photos_to_delete));
				noWorryText.setVisibility(View.VISIBLE);
				chooseAllText.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				// The delete button starts disabled and is enabled by updateDeleteButton once
				// something is selected.
				deleteButton.setEnabled(false);
				deleteButton.setClickable(false);
				cancelButton.setText(getText(R.string.camera_back));
				systemGalleryLayout.setVisibility(View.GONE);
				chooseAllText.setOnClickListener(new ChooseAllClickListener(this));
			}
		}else if (chooseType == 4||chooseType == 5) {
			systemGalleryLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			chooseAllText.setVisibility(View.GONE);
			backButton.setText(R.string.common_select_photos);
			backButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			cameraRollText.setVisibility(View.VISIBLE);
			adapter.setMode(1);
		}else{
			systemGalleryLayout.setVisibility(View.GONE);
			// Every type other than 1, 3, 4 and 5 uses mode 5, so no drag-select listener is
			// attached below.
			adapter.setMode(5);
		}
			
		progressView = root.findViewById(R.id.progress);
		if (adapter.getMode() == 1) {
			assetGrid.setOnTouchListener(gridTouchListener);
		}
		
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// syncService is set only for type 3.
		if (syncService != null) {
			syncService.removeTransferListener(syncListener);
		}
		mediaCache.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mediaCache.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mediaCache.setPaused(false);
		// Pending thumbnail tasks are told to exit early while paused; onResume clears the flag
		// and redraws the grid.
		mediaCache.setExitTasksEarly(true);
		mediaCache.onPause();
	}
	
	void showProgress() {
		// The delete type never shows or hides the progress view.
		if (chooseType != 3) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	void hideProgress() {
		if (chooseType != 3) {
			progressView.setVisibility(View.GONE);
		}
	}

	void loadMedia() {
		showProgress();
		// The thread pool executor lets this load run beside other AsyncTasks instead of queueing
		// behind them; the choose type is the task's only parameter.
		new LoadItemsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				chooseType);
	}
	
	void onBackupClick() {
		if (adapter.getSelectedCount() == 0) {
			this.showToast(getResources().getString(R.string.gallery_nofilechoosed));
			return;
		}

		// The task reads the adapter's selection when it runs on the backup executor, which may be
		// after finish has been requested below.
		final Runnable r = new BackupSelectedTask(this);
		
		MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		Executor backupExecutor = syncManager.getBackupExecutor();
		backupExecutor.execute(r);
		
		Activity activity = getActivity();
		activity.finish();
	}
	void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadMedia();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonBackup) {
			onBackupClick();
			
		} else if (v.getId() == R.id.buttonDelete) {
			showDeleteConfirm();
		}else if (v.getId() == R.id.buttonCancel) {
			this.getActivity().finish();
		}else if (v.getId() == R.id.buttonBack) {
			this.getActivity().finish();
		}else if (v.getId() == R.id.buttonSend) {
			onSendClick();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaItem item = (MediaItem) adapter.getItem(position);
		// Preview needs type 2 and an adapter mode other than 0; type 2 runs in mode 5, so its
		// taps open the preview.
		if (chooseType == 2&&adapter.getMode() != 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("BUNDLEKEY_MEDIA", item.getMedia());
			bundle.putString("BUNDLEKEY_ALBUMID", "-3");
			GalleryPreviewDialog fullScreenDialog = new GalleryPreviewDialog();
			fullScreenDialog.showDialog(getFragmentManager(),bundle);
		} else {
			// Type 6 returns the tapped media to the caller and closes; other types do nothing on
			// a tap here.
			if (chooseType == 6) {
				Intent intent = new Intent();
				intent.putExtra("BUNDLEKEY_MEDIA", item.getMedia());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
		
	}
	
	/**
	 * Called by GridDragSelectListener with a grid child view: position is the child index,
	 * itemPosition the adapter position read from that view.
	 */
	void toggleItemSelection(View view, int position) {
		int itemPosition = adapter.getPositionFromView(view);
		if (position < 0) {
			return;
		}
		if (itemPosition < 0) {
			return;
		}
		
		// Types 2 and 6 have no selection, so they return here.
		if (chooseType != 1&&chooseType != 3&&chooseType != 4&&chooseType != 5) {
			return;
		}
		View cvView = view.findViewById(R.id.checkbox);
		if (cvView != null) {
			ImageView checkView = (ImageView) cvView;
			// The check state is read before toggling: a selected cell loses its mark and returns
			// to full opacity, an unselected one gets the mark and fades to 0.7.
			if (adapter.isSelected(itemPosition)) {
				checkView.setVisibility(View.GONE);
				view.findViewById(R.id.thumbnail).setAlpha((float) 1);
			} else {
				checkView.setVisibility(View.VISIBLE);
				checkView.setImageResource(R.drawable.choosed);
				view.findViewById(R.id.thumbnail)
						.setAlpha((float) 0.7);
			}
			
			// After the toggle, the title is refreshed for type 1, the delete button for type 3,
			// and the send button for types 4 and 5; the backup button is refreshed for every
			// type.
			adapter.toggleSelected(itemPosition);
			int selected = adapter.getSelectedCount();
			updateBackupButton(selected);
			if (chooseType==1) {
				updateTitle(selected);
			}
			if (chooseType==3) {
				updateDeleteButton();
			}
			if (chooseType == 4||chooseType == 5) {
				updateSendButton(selected);
			}

			view.clearAnimation();
			view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gallery_cell_click));
		}
	}

	void updateBackupButton(int selected) {
		backupButton.setEnabled(selected > 0);
	}

	void updateTitle(int selected) {

		// For example 3 selected shows the title with the count 3, while 0 restores the plain
		// prompt.
		if (selected > 0) {
			String title = getString(R.string.gallery_select__d_photos_selected, selected);
			titleView.setText(title);
		} else {
			String title = getResources().getString(R.string.gallery_select_select_photo);
			titleView.setText(title);
		}
	}

	/**
	 * Created with the fragment and attached in onCreateView only in mode 1.
	 */
	private ListDragSelectListener gridTouchListener = new GridDragSelectListener(this);
	
	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long headerId) {
		// Header clicks select or clear a whole section, only in mode 1; the header id is used as
		// the section index.
		if (adapter.getMode() == 1) {
			boolean isSelected = adapter.isSectionSelected((int) headerId);
			adapter.setSectionSelected((int) headerId, !isSelected);
			adapter.notifyDataSetChanged();
			int selected = adapter.getSelectedCount();
			updateBackupButton(selected);
			if (chooseType==1) {
				updateTitle(selected);
			}
			if (chooseType==3) {
				updateDeleteButton();
			}
			if (chooseType == 4||chooseType == 5) {
				updateSendButton(selected);
			}
		}
	}

    private void showDeleteConfirm() {
    	List<MediaItem>  deleteItems = new ArrayList<MediaItem>();
    	MediaItem item = new MediaItem();
    	if (adapter.getMode() == 1) {
    		for (Media m : adapter.getSelectedMedia()) {
    			item.setMedia(m);
    			deleteItems.add(item);
    		}
    	}
    	// The dialog gets this fragment as its EventSink; dispatch below starts the clean-up.
    	CleanConfirmDialog deleteDialog = new CleanConfirmDialog(getActivity(), this);
    	deleteDialog.setCanceledOnTouchOutside(false);
    	deleteDialog.show();
    }
	
    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * fragment; DeleteSelectedTask posts its result to it from the executor thread.
     */
    Handler cleanHandler = new CleanResultHandler(this);
    
	@Override
	public void dispatch(int eventType, Object data) {
		// eventType and data are ignored: any dispatched event shows the progress dialog and
		// starts deleting the current selection on the shared executor.
		progressDialog = ProgressDialog.show(getActivity(), null,getString(R.string.free_cleaning_up), true);  
		SysaLinManager.getInstance().getExecutor().execute(new DeleteSelectedTask(this));
	}
	
	/**
	 * Stores the last freed size and adds it to a running total; a total of 100 and a size of 30
	 * leave the last size at 30 and the total at 130.
	 */
	private void saveConsumedRam(long  size){
		userService.setUserPreferenceLong("KEY_STORAGE_CONSUME_RAM", size);
		long totalRam = userService.getUserPreferenceLong("KEY_STORAGE_CONSUME_TOTAL_RAM")+size;
		userService.setUserPreferenceLong("KEY_STORAGE_CONSUME_TOTAL_RAM", totalRam);
	}
	
	public void showFreeSpaceDialog(float delete_size) {
		freeSpaceDialog = new SpaceClearedDialog(getActivity(),delete_size);
		freeSpaceDialog.show();
		// Reloads the list right after showing the dialog, so the deleted items drop out of the
		// grid; CleanResultHandler dismisses the dialog later.
		loadMedia();
	}
	
	final void updateDeleteButton() {
		List<Media> selectedMedias = adapter.getSelectedMedia();
		// Sums the original sizes of the selection; files of 2,000,000 and 1,500,000 bytes give
		// 3,500,000, which is kept in selectedSize and formatted for the button label.
		long sumSize = 0;
		for (Media m : selectedMedias) {
			sumSize += m.getOriginalFileSize();
		}
		int selectCount = adapter.getSelectedCount();
		selectedSize = sumSize;
		String sizeStr = FormatUtil.formatFileSize(
				(long) sumSize, 1);
		((Button)deleteButton).setText(getResources().getString(R.string.free_delete_these_xx_photos, selectCount, sizeStr) );

		// The button is enabled only when at least one media is selected.
		if (selectedMedias.size()>0) {
			deleteButton.setEnabled(true);
			deleteButton.setClickable(true);
		}else{
			deleteButton.setEnabled(false);
			deleteButton.setClickable(false);
		}
	}
	
	
	
	private TransferCallback<Media> syncListener = new SyncStateListener(this);
	
	public void onSendClick() {
		if (chooseType == 5) {
			// The send options are shown only for type 5 with a contact whose state to the user is
			// 2; every other case returns the selection with send mode 0.
			if (contactPhone != null && contactPhone.getStateToUser() == 2) {
				optionsDialog=null;
				optionsDialog = new ActionSheet(getActivity()).build().setCancelable(true).setCanceledOnTouchOutside(true);
				optionsDialog.setTitle(getString(R.string.sendphoto_invite_prompt));
				optionsDialog.setTitleSize(12);
				optionsDialog.addItem(getString(R.string.sendphoto_send_by_message),ActionSheetColor.Blue,new MessageItemListener(this));
				optionsDialog.addItem(getString(R.string.sendphoto_send_by_email),ActionSheetColor.Blue,new EmailItemListener(this));
				optionsDialog.addItem(getString(R.string.sendphoto_send_invitation),ActionSheetColor.Blue,new InvitationItemListener(this));
				optionsDialog.show();
			}else{
				finishWithSelection(0);
			}
		}else {
			finishWithSelection(0);
		}
	}
	
	/**
	 * A sendMode of 0 adds no send-type extra; the sheet's items pass 1, 2 and 3.
	 */
	final void finishWithSelection(int sendMode) {
		if (adapter.getSelectedCount() == 0) {
			return;
		}
		Intent intent = new Intent();
		List<Media> selectedMedias = adapter.getSelectedMedia();
		// More than 300 selected items are refused with a toast and the activity stays open;
		// exactly 300 still passes.
		if (selectedMedias.size() > 300) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), getString(R.string.camera_selection_notification,300), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The list goes in as a Serializable extra, so its runtime class must implement
		// Serializable or the cast throws.
		intent.putExtra("list_media", (Serializable) selectedMedias);
		if (sendMode!=0) {
			intent.putExtra("EXTRA_SEND_IMAGE_TYPE", sendMode);
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	private void updateSendButton(int selected) {
		String selectStr = getResources().getString(R.string.sendphoto_send);
		String select_d = getResources().getString(R.string.sendphoto_send__d);
		// With zero selected the button is disabled and shows the plain label; otherwise the count
		// is formatted into the label.
		if (selected > 0) {
			sendButton.setEnabled(true);
			sendButton.setText(String.format(select_d, selected) );
		} else {
			sendButton.setEnabled(false);
			sendButton.setText(selectStr);
		}
	}

	static class CellHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final SystemGalleryChooseFragment fragment;

		CellHeightLayoutListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onGlobalLayout() {
			Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			// Four columns with three margins between them, measured on the display width: a 1080
			// px display and a 10 px margin give (1080 - 30) / 4 = 262 px per cell.
			int itemHeight = (int) ((outSize.x - fragment.getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin)*3) / 4);
			fragment.adapter.setCellHeight(itemHeight);
			// The listener removes itself after the first layout, using the older removal method
			// before Jelly Bean.
			if(DeviceUtils.hasJellyBean()){
				fragment.assetGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}else{
				fragment.assetGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}

	static class InvitationItemListener implements OnActionSheetItemClickListener {

		final SystemGalleryChooseFragment fragment;

		InvitationItemListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(int which) {
			fragment.finishWithSelection(3);
		}
	}

	static class ChooseAllClickListener implements View.OnClickListener {

		final SystemGalleryChooseFragment fragment;

		ChooseAllClickListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The selection is changed before updateDeleteButton runs, so the button counts the
			// new state.
			if (fragment.allSelected) {
				fragment.chooseAllText.setText(fragment.getResources().getString(R.string.gallery_select_select_all));
				fragment.adapter.clearSelection();
			}else{
				fragment.chooseAllText.setText(fragment.getResources().getString(R.string.gallery_select_deselect));
				fragment.adapter.selectAll();
			}
			fragment.allSelected = !fragment.allSelected;
			fragment.updateDeleteButton();
			fragment.adapter.notifyDataSetChanged();
		}
	}

	static class GridDragSelectListener extends ListDragSelectListener {

		final SystemGalleryChooseFragment fragment;

		GridDragSelectListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected boolean isSelectionEnabled() {
			// Dragging is always allowed here; the fragment attaches this listener only in mode 1.
			return true;
		}

		@Override
		protected void onPositionSelected(int position) {
			// Positions are child indexes of the grid, so an index with no child view is skipped.
			if (position < 0) {
				return;
			}
			View view = getItemView(position);
			if (view == null) {
				return;
			}
			fragment.toggleItemSelection(view, position);
		}

		@Override
		protected View getItemView(int position) {
			return fragment.assetGrid.getChildAt(position);
		}

		@Override
		protected void onDragEnd() {
			// Redraws once when the drag ends, so every cell shows the final selection.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hands the selected local photos to the cloud backup on the sync download executor, as the
	 * automatic backup does (each gets its id and resource id, its row, and a place in the backup
	 * queue), also with automatic backup off, as the import folder is. An empty selection is skipped, and
	 * NotInitializedException ends the backup without notice.
	 */
	static class BackupSelectedTask implements Runnable {

		final SystemGalleryChooseFragment fragment;

		BackupSelectedTask(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			List<Media> deleteItems = fragment.adapter.getSelectedMedia();
			int size = deleteItems.size();
			if (size > 0) {
				try {
					((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMediaWithPriority(deleteItems, true);
				} catch (NotInitializedException t) {
					
				}
			}
		}
	}

	static class DeleteSelectedTask implements Runnable {

		final SystemGalleryChooseFragment fragment;

		DeleteSelectedTask(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The message comes from cleanHandler, so sendToTarget delivers it on that handler's
			// thread.
			Message msg = fragment.cleanHandler.obtainMessage();
			List<Media> deleteItems = new ArrayList<Media>();
			long sum = 0L;
			// The selection is copied and its byte total summed in one pass.
			for (Media m : fragment.adapter.getSelectedMedia()) {
				deleteItems.add(m);
				sum += m.getOriginalFileSize();
			}
			try {
				fragment.userDataService.clearCompletedBackupMedias(deleteItems);
				// what 0 tells CleanResultHandler that the clear succeeded; obj carries the freed
				// size in megabytes as a string, which the handler parses back to a float.
				msg.what = 0;
				String size =String.valueOf(FormatUtil.toMegabytes(sum, 2));
				msg.obj = size;
				msg.sendToTarget();
			} catch (NotInitializedException e) {
				// On failure nothing is sent, so the handler's success steps don't run.
				Logger.getLogger("SaveSpaceAct").error(e);
			}
		}
	}

	static class CleanResultHandler extends Handler {

		final SystemGalleryChooseFragment fragment;

		CleanResultHandler(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, including the later timer
			// message.
			if(fragment.progressDialog != null){
				fragment.progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Records selectedSize as last set by updateDeleteButton, not the sum computed in
				// DeleteSelectedTask.
				SystemGalleryChooseFragment.callSaveConsumedRam(fragment, fragment.selectedSize);
				float value = Float.valueOf((String)msg.obj);
				fragment.showFreeSpaceDialog(value);
				((Button)fragment.deleteButton).setText(fragment.getResources().getString(R.string.free_delete_these_xx_photos, 0, "0MB") );
				fragment.deleteButton.setEnabled(false);
				fragment.deleteButton.setClickable(false);
				// Schedules message 1 to dismiss the freed-space dialog after 1500 ms.
				sendEmptyMessageDelayed(1, 1500);
				break;
			case 1:
				if (null != fragment.freeSpaceDialog) {
					fragment.freeSpaceDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	static class SyncStateListener implements TransferCallback<Media> {

		final SystemGalleryChooseFragment fragment;

		SyncStateListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onStateChanged(Media arg0, int arg1) {
			// Only state 13 reloads the list; every other callback is ignored.
			if (arg1 == 13) {
				fragment.loadMedia();
			}
		}

		@Override
		public void onTransferSuccess(Media arg0, int arg1, int arg2, long arg3) {}

		@Override
		public void onQueueStateChanged(UploadQueueState arg0) {}

		@Override
		public void onProgress(Media arg0, int arg1, int arg2, long arg3) {}

		@Override
		public void onTransferError(Media arg0, int arg1, int arg2, long arg3) {}
	}

	static class MessageItemListener implements OnActionSheetItemClickListener {

		final SystemGalleryChooseFragment fragment;

		MessageItemListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(int which) {
			// Message, email and invitation pass send modes 1, 2 and 3, each subject to
			// finishWithSelection's empty and 300-item checks.
			fragment.finishWithSelection(1);
		}
	}

	static class EmailItemListener implements OnActionSheetItemClickListener {

		final SystemGalleryChooseFragment fragment;

		EmailItemListener(SystemGalleryChooseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(int which) {
			fragment.finishWithSelection(2);
		}
	}
}
