/*
 * Shows the combined size of everything under the parent of the app's external cache directory,
 * and wires up three seek bars for the thumbnail, original and adapted cache sizes. onCreate binds
 * the views and reads the three saved cache-size preferences. It then walks the directory tree
 * with computeCacheSize and collectFiles, which share the cacheFiles list, and writes the
 * formatted total into totalRamText. Releasing any seek bar calls resetCacheSizes again, and every
 * bar is held at a progress of at least 1.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.util.FormatUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示应用外部缓存目录的总大小，并提供缩略图、原图、适配图缓存大小的调节条。
 */
public class SmartClearAct extends Activity {

	private TextView thumbText, originalText, adapterText;

	private TextView totalRamText;

	private TextView thumbRamText;

	private ProgressBar thumbProgress, originalProgress, adapterProgress;

	private SeekBar thumbSeekBar, originalSeekBar, adapterSeekBar;

	private StorageCacheService storageCacheService;

	/**
	 * Filled by collectFiles during computeCacheSize, which recreates it first, so it holds only
	 * the entries from the latest scan.
	 */
	private List<File> cacheFiles = null;

	/**
	 * One listener serves all three seek bars, so the handlers tell them apart by view id where
	 * needed.
	 */
	private OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			switch (seekBar.getId()) {
			case R.id.adjust__thum_ram:
				break;
			case R.id.adjust__original_ram:
				break;
			case R.id.adjust__adapter_ram:
				break;
			}
			// Runs for whichever bar was released, after the id switch.
			resetCacheSizes();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			long value = progress;
			// Keeps the bar at a floor of 1: dragging to 0 sets progress to 1, which fires this
			// callback again with 1 and then stops.
			if (value < 1) {
				seekBar.setProgress(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_clear);
		initViews();
		// resetCacheSizes needs no views, but computeCacheSize must come after initViews because
		// its result is written into totalRamText.
		resetCacheSizes();
		long totalCache = computeCacheSize();
		String cacheSizeString = FormatUtil.formatFileSize(totalCache, 1);
		totalRamText.setText("" + cacheSizeString);
		initEmpty();

	}

	private void initViews() {
		storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
		// 三种图片的大小
		thumbText = (TextView) findViewById(R.id.thum);
		originalText = (TextView) findViewById(R.id.original);
		adapterText = (TextView) findViewById(R.id.adapter);
		// 文件的总计大小
		totalRamText = (TextView) findViewById(R.id.total_ram);

		thumbProgress = (ProgressBar) findViewById(R.id.ProgressBar01);
		originalProgress = (ProgressBar) findViewById(R.id.ProgressBar02);
		adapterProgress = (ProgressBar) findViewById(R.id.ProgressBar03);

		thumbSeekBar = (SeekBar) findViewById(R.id.adjust__thum_ram);
		thumbSeekBar.setOnSeekBarChangeListener(seekListener);

		originalSeekBar = (SeekBar) findViewById(R.id.adjust__original_ram);
		originalSeekBar.setOnSeekBarChangeListener(seekListener);

		adapterSeekBar = (SeekBar) findViewById(R.id.adjust__adapter_ram);
		adapterSeekBar.setOnSeekBarChangeListener(seekListener);

		thumbRamText = (TextView) findViewById(R.id.thum_ram);

	}

	private void initEmpty() {
	}

	final void resetCacheSizes() {
		// Reads the three stored cache sizes, each falling back to 0 when its key is absent.
		PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		long thumbnailCacheSize = preferenceStore.getLongOr("KEY_THUMBNAIL_CACHE_SIZE", 0);
		long adaptCacheSize = preferenceStore.getLongOr("KEY_ADAPT_CACHE_SIZE", 0);
		long originalCacheSize = preferenceStore.getLongOr("KEY_ORIGINAL_CACHE_SIZE", 0);
	}

	private long computeCacheSize() {
		// 统计外部缓存目录的上级目录中所有文件的总大小。
		cacheFiles = new ArrayList<File>();
		long totalSize = 0;
		// getExternalCacheDir returns null when external storage is not available; the scan is
		// then skipped and the total is 0.
		File externalCacheDir = getExternalCacheDir();
		if (externalCacheDir != null) {
			collectFiles(externalCacheDir.getParent());
		}
		// Sums File.length() over every collected entry, directories included, since collectFiles
		// adds those as well.
		for (int i = 0; i < cacheFiles.size(); i++) {
			totalSize += cacheFiles.get(i).length();
		}
		return totalSize;
	}

	/**
	 * Depth-first walk that adds each entry under inputPath to cacheFiles, recursing into a
	 * subdirectory before adding the subdirectory itself; cacheFiles must already exist, as
	 * computeCacheSize ensures.
	 */
	public void collectFiles(String inputPath) {
		File dir = new File(inputPath);
		File files[] = dir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so such a
		// path adds nothing.
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// The trailing slash is dropped again when the recursive call builds a File from
				// this path.
				String subInputPath = files[i].toString() + "/";
				// Prints each subdirectory path to standard output as it is visited.
				System.out.println(subInputPath);
				collectFiles(subInputPath);
			}
			cacheFiles.add(files[i]);
		}
	}
}
