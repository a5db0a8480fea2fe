/*
 * Shows storage statistics for local photos and videos, and frees space by clearing media whose
 * backup has completed. loadStats queries the storage service on the shared executor and posts
 * message 2 to the handler, which fills the text views. The one-key button runs checkAndClean.
 * When nothing is cleanable, it either reports that or turns on auto backup and listens for upload
 * events, checking again after 50 state-14 events or when the queue reports status 6. Otherwise it
 * shows a CleanConfirmDialog, whose dispatch call starts startCleanUp. Cleanup runs off the main
 * thread and drives the progress ring and result dialog through handler messages 0, 1 and 3.
 */
package com.garteto.camera.component.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.CleanConfirmDialog;
import com.garteto.camera.component.NotesDialog;
import com.garteto.camera.component.SpaceClearedDialog;
import com.garteto.camera.component.SystemGalleryChooseActivity;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.FormatUtil;
import com.garteto.camera.widget.CircleProgress;
import com.garteto.camera.widget.VerticalScrollTextView;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SaveSpaceFragment extends BaseFragment implements EventSink {
	View deleteStatusLayout;

	TextView deleteStatusText;
	CircleProgress circleProgress;

	VerticalScrollTextView saveTotalSize;
	TextView saveTotalNum;
	TextView takePhotoNum;
	TextView takePhotoSize;
	TextView importNum;
	TextView importSize;

	private Button backButton;
	private TextView saveSpaceTitle;
	private View manualClear;
	View oneKeySaveSpace;
	private CleanConfirmDialog cleanDialog;
	Context activity;
	private NotesDialog noPhotosDialog;
	/**
	 * These statistics are written by queryStorageStats on the executor thread and read by handler
	 * message 2. Each one is 0 when the service map lacks its key.
	 */
	long totalFileSize;
	private long photoSize;
	private long videoSize;
	long cameraSize;
	long cameraFileSizeTotal;
	long backupSize;
	long backupFileSizeTotal;
	SpaceClearedDialog cleaningDialog;
	UserDataService userDataService = null;
	/**
	 * Set to true by the constructor and by onResume, and to false by onPause. The upload listener
	 * starts a new check only while it is true.
	 */
	boolean resumed = false;

	/**
	 * Fetches the user data service once from the service registry. cleanTask is created here so
	 * that messages 1 and 5 have a task to cancel even if no cleaning run has started.
	 */
	public SaveSpaceFragment() {
		super();
		resumed = true;
		userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
		cleanTask = new CleanTask(SaveSpaceFragment.this);
	}

	@Override
	public void onPause() {
		pageName = "SaveSpaceMainFragment";
		super.onPause();
		resumed = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		pageName = "SaveSpaceMainFragment";
		super.onResume();
		resumed = true;

		// Statistics are reloaded on every resume, so returning from the manual-clear chooser
		// shows fresh counts.
		activity = getActivity();
		loadStats();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so background work posts
	 * here to change views. Message 0 starts the cleaning animation, 1 ends it with the result
	 * dialog, 2 fills the statistics, 3 closes the result dialog, 4 starts the wait for backup
	 * with the button disabled, and 5 ends that wait.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String size = (String) msg.obj;
				long capacity = Long.valueOf(size);
				deleteStatusLayout.setVisibility(View.VISIBLE);
				deleteStatusText.setText(activity.getResources().getString(
						R.string.free_cleaning_up));
				// A new task is made each time because an AsyncTask instance can execute only
				// once.
				cleanTask = new CleanTask(SaveSpaceFragment.this);
				cleanTask.execute();
				break;
			case 1:
				deleteStatusLayout.setVisibility(View.INVISIBLE);
				// Without an attached activity there is nothing to show the dialog in, so only the
				// ring animation is stopped.
				if (getActivity() == null) {
					cleanTask.cancel(true);
					break;
				}
				// obj carries the freed byte count as a decimal string, built in startCleanUp.
				size = (String) msg.obj;
				capacity = Long.valueOf(size);
				cleaningDialog = new SpaceClearedDialog(getActivity(),
						FormatUtil.toMegabytes(capacity, 1));
				cleaningDialog.show();
				cleanTask.cancel(true);
				loadStats();
				// Closes the result dialog 2 seconds after it is shown.
				sendEmptyMessageDelayed(3, 2000);

				break;
			case 2:
				saveTotalSize.setAnimationText(FormatUtil.formatFileSize(
						totalFileSize, 1));

				saveTotalNum.setText(buildStatsText());
				takePhotoNum.setText(activity.getResources().getString(
						R.string.free_xx, cameraSize));
				takePhotoSize.setText(FormatUtil.formatFileSize(
						cameraFileSizeTotal, 1));
				importNum.setText(activity.getResources().getString(
						R.string.free_xx, backupSize));
				importSize.setText(FormatUtil.formatFileSize(
						backupFileSizeTotal, 1));
				break;
			case 3:
				if (cleaningDialog != null) {
					cleaningDialog.dismiss();
				}
				break;
			case 4:
				deleteStatusLayout.setVisibility(View.VISIBLE);
				deleteStatusText.setText(activity.getResources().getString(
						R.string.free_cleaning_up));
				cleanTask = new CleanTask(SaveSpaceFragment.this);
				cleanTask.execute();
				oneKeySaveSpace.setEnabled(false);
				oneKeySaveSpace.setClickable(false);
				break;
			case 5:
				deleteStatusLayout.setVisibility(View.INVISIBLE);
				oneKeySaveSpace.setEnabled(true);
				oneKeySaveSpace.setClickable(true);
				cleanTask.cancel(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Index 1: end of the leading number; indices 2 and 3: bounds of the next number.
	int[] splitNumberIndices(String text) {
		// Example: "12 photos 3 videos" gives indices[1]=2 for the space, indices[2]=10 for the
		// "3" and indices[3]=11. indices[0] always stays 0. A text with no second number leaves
		// indices 2 and 3 at 0.
		boolean b = false;
		int[] indices = new int[4];
		int i = 0;
		for (i = 0; i < text.length(); i++) {
			if (text.charAt(i) > '9' || text.charAt(i) < '0') {
				indices[1] = i;
				break;
			}
		}
		for (; i < text.length(); i++) {
			if (b) {
				if (text.charAt(i) > '9' || text.charAt(i) < '0') {
					indices[3] = i;
					break;
				}
			} else {
				if (text.charAt(i) <= '9' && text.charAt(i) >= '0') {
					b = true;
					indices[2] = i;
				}
			}
		}
		return indices;
	}

	/**
	 * Puts the photo and video values into the localized string and sets the two numbers to 16sp,
	 * using the bounds from splitNumberIndices. The first span starts at index 0, so it covers the
	 * photo value only when the string begins with it.
	 */
	final SpannableString buildStatsText() {
		final String format = getString(R.string.free_xxphotos__xx_videos,
				photoSize, videoSize);
		int[] indices = splitNumberIndices(format);
		SpannableString ssString = new SpannableString(format);
		ssString.setSpan(
				new AbsoluteSizeSpan(DisplayUtil.spToPx(activity, 16.0F)), 0,
				indices[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssString.setSpan(
				new AbsoluteSizeSpan(DisplayUtil.spToPx(activity, 16.0F)),
				indices[2], indices[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssString;
	}

	CleanTask cleanTask;
	/**
	 * Set once the upload queue reports status 6. After that, an empty cleanable list shows the
	 * no-photos dialog instead of starting another backup wait.
	 */
	boolean syncCompleted = false;

	/**
	 * Counts state-14 events since the last check; it is reset to 0 when it reaches 50 while the
	 * fragment is resumed.
	 */
	int backupNum = 0;
	/**
	 * checkAndClean registers this listener while waiting for backup. Only state changes and queue
	 * state are acted on; the progress, success and error handlers have empty bodies.
	 */
	TransferCallback<Media> syncListener = new TransferCallback() {

		@Override
		public void onStateChanged(final Object item, final int state) {
			handleStateChanged((Media) item, state);
		}

		@Override
		public void onProgress(final Object item, final int current,
				final int edit, final long total) {
			handleSuccess((Media) item, current, edit, total);
		}

		@Override
		public void onTransferSuccess(final Object item, final int t, int m,
				final long count) {
			handleProgress((Media) item, t, m, count);
		}

		public void handleProgress(final Media item, final int t, final int m,
				final long count) {
		}

		@Override
		public void onTransferError(final Object item, final int t, int m,
				final long count) {
			handleError((Media) item, t, m, count);
		}

		public void handleError(final Media item, final int t, final int m,
				final long count) {
		}

		public void handleSuccess(final Media item, final int t, final int m,
				final long count) {
		}

		// Example: on the 50th state-14 event while resumed, the counter goes back to 0 and
		// checkAndClean looks again for cleanable items.
		public void handleStateChanged(final Media item, final int state) {
			if (state == 14) {
				backupNum++;
			}
			Log.i("backup_debug", "mBackupNum=" + backupNum);
			if (backupNum >= 50 && resumed) {
				backupNum = 0;
				checkAndClean();
			}
		}

		@Override
		public void onQueueStateChanged(UploadQueueState total) {
			// Status 6 ends the wait. Unless the counter is exactly 50, the fragment checks again
			// (when resumed) and unregisters the listener. Message 5 then hides the status and
			// re-enables the button.
			if (total.getStatus() == 6) {
				syncCompleted = true;
				Log.i("backup_debug", "completed. mBackupNum=" + backupNum);
				if (backupNum != 50) {
					if (resumed) {
						checkAndClean();
					}
					MediaSyncManager manager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
					manager.removeTransferListener(syncListener);
				}
				handler.sendEmptyMessage(5);
			}
		}

	};

	final void loadStats() {
		// The query runs on the shared executor so the storage service is not called on the main
		// thread; its results reach the views only through message 2.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				queryStorageStats();
			}
		});
	}

	final void queryStorageStats() {
		final CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
		// If the service is not initialized, the exception is printed, nothing is posted and the
		// previous values stay on screen.
		try {
			final Map<String, Long> countByAlbum = storageService
					.getMediaCountsByAlbum();
			totalFileSize = countByAlbum
					.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_MEDIA_FILESIZE_TOTAL) == null ? 0
					: countByAlbum
							.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_MEDIA_FILESIZE_TOTAL);
			photoSize = countByAlbum
					.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_PHOTOSIZE) == null ? 0
					: countByAlbum
							.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_PHOTOSIZE);
			videoSize = countByAlbum
					.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_VIDEOSIZE) == null ? 0
					: countByAlbum
							.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_VIDEOSIZE);
			cameraSize = countByAlbum
					.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_CAMERA_SIZE) == null ? 0
					: countByAlbum
							.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_CAMERA_SIZE);
			cameraFileSizeTotal = countByAlbum
					.get("STATISTICALINFO_KEY_CAMERA_FILESIZE_TOTAL") == null ? 0
					: countByAlbum
							.get("STATISTICALINFO_KEY_CAMERA_FILESIZE_TOTAL");
			backupSize = countByAlbum
					.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_BACKUP_SIZE) == null ? 0
					: countByAlbum
							.get(com.garteto.camera.domain.Media.STATISTICALINFO_KEY_BACKUP_SIZE);
			backupFileSizeTotal = countByAlbum
					.get("STATISTICALINFO_KEY_BACKUP_FILESIZE_TOTAL") == null ? 0
					: countByAlbum
							.get("STATISTICALINFO_KEY_BACKUP_FILESIZE_TOTAL");
			handler.sendEmptyMessage(2);
		} catch (NotInitializedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle saveState) {
		final View view = inflater.inflate(R.layout.fragment_save_space_main,
				container, false);
		deleteStatusLayout = view.findViewById(R.id.delete_status_layout);
		deleteStatusText = (TextView) view.findViewById(R.id.delete_status_text);
		circleProgress = (CircleProgress) view.findViewById(R.id.round_progress);

		saveTotalSize = (VerticalScrollTextView) view
				.findViewById(R.id.save_total_size);
		saveTotalNum = (TextView) view.findViewById(R.id.save_total_num);
		takePhotoNum = (TextView) view.findViewById(R.id.take_photo_num);
		takePhotoSize = (TextView) view.findViewById(R.id.take_photo_size);
		importNum = (TextView) view.findViewById(R.id.import_num);
		importSize = (TextView) view.findViewById(R.id.import_size);

		manualClear = view.findViewById(R.id.menual_clear);
		oneKeySaveSpace = view.findViewById(R.id.one_key_save_space);

		backButton = (Button) view.findViewById(R.id.backButton);
		saveSpaceTitle = (TextView) view.findViewById(R.id.saveSpaceTitle);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the chooser started for result returns, onResume reloads the statistics.
		manualClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SystemGalleryChooseActivity.class);
				intent.putExtra("TYPE_CHOOSE", 3);
				startActivityForResult(intent, 3);
			}
		});
		oneKeySaveSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("SaveSpaceMainFragment", "save_space",
						"save_space");
				checkAndClean();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// This call needs backButton and saveSpaceTitle, which onCreateView binds.
		updateTitleText(getString(R.string.gallery_tab_personal_account),
				getString(R.string.free_free_up_space));

	}

	/**
	 * Sums the original sizes of completed-backup media, then posts message 0 to start the
	 * animation. It clears those media, waits 1 s and posts message 1 with the same total.
	 * Example: items of 2000000 and 3000000 bytes send "5000000" both times. Everything runs on
	 * the executor; NotInitializedException is logged.
	 */
	private void startCleanUp() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					final List<Media> cleanableItems = userDataService
							.getCompletedBackupMedias();

					long totalSize = 0;
					for (Media media : cleanableItems) {
						totalSize += media.getOriginalFileSize();
					}
					android.os.Message deleteMsg = new android.os.Message();
					deleteMsg.what = 0;
					deleteMsg.obj = String.valueOf(totalSize);
					handler.sendMessage(deleteMsg);

					userDataService.clearCompletedBackupMedias(cleanableItems);
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.obj = String.valueOf(totalSize);
					// The pause gives the ring at least a second of animation after clearing,
					// before the result dialog appears.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				} catch (final NotInitializedException e) {
					Logger.getLogger("SaveSpaceAct").error(e);
				}
			}
		});
	}

	/**
	 * Called from the one-key button and from the upload listener, with three outcomes. If nothing
	 * is cleanable and sync has finished, the no-photos dialog is shown. If nothing is cleanable
	 * before that, auto backup is turned on, message 4 shows the cleaning status and syncListener
	 * is registered. Otherwise the confirm dialog is shown, and its dispatch callback starts the
	 * cleanup. Both dialogs are created once and reused.
	 */
	final void checkAndClean() {
		List<MediaItem> items = new ArrayList<MediaItem>();
		MediaItem item = new MediaItem();
		try {
			final List<Media> cleanableItems = userDataService
					.getCompletedBackupMedias();

			if (cleanableItems == null || cleanableItems.size() == 0) {
				if (syncCompleted) {
					if (noPhotosDialog == null) {
						noPhotosDialog = new NotesDialog(getActivity()).build()
								.setTitle(
										getText(
												R.string.free_no_photos_to_be_cleaned)
												.toString()).setMessage(null);
					}
					noPhotosDialog.show();
				} else {
					UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
					userService.setAutoBackup(true);
					handler.sendEmptyMessage(4);
					MediaSyncManager manager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
					manager.addTransferListener(syncListener);
				}
			} else {
				for (Media media : cleanableItems) {
					item.setMedia(media);
					items.add(item);
				}
				if (cleanDialog == null) {
					cleanDialog = new CleanConfirmDialog(getActivity(),
							SaveSpaceFragment.this);
				}
				cleanDialog.show();
			}
		} catch (NotInitializedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispatch(int eventType, Object data) {
		startCleanUp();
	}

	/**
	 * Only measures leftTitle; the button's text is cleared when twice the sum of that width and a
	 * 25dp margin, plus the title width, is wider than the screen. Example: at density 2 the
	 * margin is 50px. A 200px label and a 500px title need (200+50)*2+500 = 1000px, so on a 720px
	 * screen the label is blanked.
	 */
	private void updateTitleText(String leftTitle, String middleTitle) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		float scale = getResources().getDisplayMetrics().density;
		int left_margin_dp = 25;
		float params_marginLeft = left_margin_dp * scale;

		int screenWidth = outSize.x;
		float btnTextWidth = backButton.getPaint().measureText(leftTitle);
		float leftButtonTextWidth = btnTextWidth;
		leftButtonTextWidth = (int) leftButtonTextWidth;
		float rightTextWidth = params_marginLeft;
		float titleTextWidth = saveSpaceTitle.getPaint().measureText(
				middleTitle);
		float widthFactor = 2f;
		if (((leftButtonTextWidth + rightTextWidth) * widthFactor + titleTextWidth) > screenWidth) {
			backButton.setText("");
		}
	}
}
