/*
 * Diagnostics screen that reports image cache statistics from ImageCacheManager and lets the user
 * clear the caches. refreshStats writes the following into the bound text views: memory cache
 * counts and sizes, per-type disk cache sizes and file counts, free space, and memory totals. The
 * disk and memory clear buttons work on the main thread. Clear-all runs on the shared executor and
 * posts message 0 to refreshHandler, so the refresh and the completion toast happen back on the
 * main thread. Tapping a cache row opens SysInfoPhotosActivity with a cache_type code for that
 * cache, and results from child screens are passed on to this screen's caller.
 */
package com.garteto.camera.component;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.lru.ImageCacheManager;
import com.garteto.camera.service.StorageCacheService;
import com.sysalin.core.SysaLinManager;

import java.util.List;

/**
 * 系统信息页面，显示内存与存储的缓存信息，并可进入查看各类缓存中的图片。
 */
public class SysInfoActivity extends BaseActivity implements OnClickListener {
	private TextView memoryCacheNumText;
	private TextView diskOriginalSizeText;
	private TextView diskAdaptSizeText;
	private TextView diskThumbnailSizeText;
	private TextView diskOccupyTotalText;
	private TextView diskTotalText;
	private TextView yipaiDiskTotalText;
	private TextView memoryCacheSizeText;
	private TextView memoryLruSizeText;
	private TextView memoryTotalSizeText;
	private TextView runtimeMemorySizeText;

	/**
	 * Shown by showProgress when a clear starts and hidden by showClearDone.
	 */
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysinfo);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// This must be set before any clear button can be pressed, since their listeners call
		// releaseCache() on it.
		storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
		findViewById(R.id.original_container).setOnClickListener(this);
		findViewById(R.id.adapt_container).setOnClickListener(this);
		findViewById(R.id.thumbnail_container).setOnClickListener(this);
		findViewById(R.id.memory_cache_occupy_container).setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		// 顶部
		memoryCacheNumText = (TextView) findViewById(R.id.memory_cache_num);
		memoryCacheSizeText = (TextView) findViewById(R.id.memory_cache_size);
		memoryLruSizeText = (TextView) findViewById(R.id.memory_lru_cache_size);

		// 存储
		diskOriginalSizeText = (TextView) findViewById(R.id.disk_original_cache_size);
		diskAdaptSizeText = (TextView) findViewById(R.id.disk_adapt_cache_size);
		diskThumbnailSizeText = (TextView) findViewById(R.id.disk_thumbnail_cache_size);
		diskOccupyTotalText = (TextView) findViewById(R.id.disk_occupy_total);
		diskTotalText = (TextView) findViewById(R.id.disk_total);
		yipaiDiskTotalText = (TextView) findViewById(R.id.yipai_disk_total);

		// 内存
		memoryTotalSizeText = (TextView) findViewById(R.id.memory_total_size);
		runtimeMemorySizeText = (TextView) findViewById(R.id.runtime_memory_size);

		// Stats are drawn first and the file lists are rebuilt afterwards; each clear button
		// refreshes the stats again after it runs.
		refreshStats();
		ImageCacheManager.getInstance().resetFileLists();

		// Runs entirely on the main thread: releaseCache, rebuild the file lists, then refresh, so the
		// stats show the flushed state.
		findViewById(R.id.clear_disk).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				storageCacheService.releaseCache();
				ImageCacheManager.getInstance().resetFileLists();
				refreshStats();
				showClearDone();
			}
		});

		// Only the memory cache is cleared, so the disk file lists are left as they are.
		findViewById(R.id.clear_memory).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				ImageCacheManager.getInstance().clearMemoryCache();
				refreshStats();
				showClearDone();
			}
		});

		findViewById(R.id.backContainer).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.clear_all).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				// Clears memory, releases the disk cache and rebuilds the file lists off the main
				// thread; no views are touched here, only the message sent to refreshHandler.
				SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						ImageCacheManager.getInstance().clearMemoryCache();
						storageCacheService.releaseCache();
						ImageCacheManager.getInstance().resetFileLists();
						refreshHandler.sendEmptyMessage(0);
					}
				});

			}
		});

	}

	/**
	 * Reads every figure fresh from ImageCacheManager on each call; the memory block is updated
	 * only when the bitmap list is non-null, otherwise those views keep their earlier text.
	 */
	final void refreshStats() {
		// 顶部
		List memoryCacheBitmaps = ImageCacheManager.getInstance().getMemoryCacheBitmaps();
		if (memoryCacheBitmaps != null) {
			memoryCacheNumText.setText(memoryCacheBitmaps.size() + "");
			memoryCacheSizeText.setText(CameraUtils.formatSize(ImageCacheManager.getInstance().getMemoryCacheSize()));
			memoryLruSizeText.setText(CameraUtils.formatSize(ImageCacheManager.getInstance().getMemoryCacheMaxSize()));
		}

		// 存储
		diskOriginalSizeText.setText(getResources().getString(R.string.storage_cache_description,
				CameraUtils.formatSize(ImageCacheManager.getInstance().getOriginalCacheSizeKb()),
				ImageCacheManager.getInstance().getOriginalCacheFiles().size()));
		diskAdaptSizeText.setText(getResources().getString(R.string.storage_cache_description,
				CameraUtils.formatSize(ImageCacheManager.getInstance().getAdaptCacheSizeKb()),
				ImageCacheManager.getInstance().getAdaptCacheFiles().size()));
		diskThumbnailSizeText.setText(getResources().getString(R.string.storage_cache_description,
				CameraUtils.formatSize(ImageCacheManager.getInstance().getThumbnailCacheSizeKb()),
				ImageCacheManager.getInstance().getThumbnailCacheFiles().size()));
		diskOccupyTotalText.setText(CameraUtils.formatSize(ImageCacheManager.getInstance().getTotalCacheSizeKb()));
		// Free space on the data partition, then the available space reported by the cache
		// manager.
		diskTotalText.setText(CameraUtils.formatSize(ImageCacheManager.getDataPartitionFreeKb()));
		yipaiDiskTotalText.setText(CameraUtils.formatSize(ImageCacheManager.getInstance().getAvailableSpaceKb()));

		// 内存
		memoryTotalSizeText.setText(CameraUtils.formatSize(ImageCacheManager.getTotalMemoryKb()));
		// maxMemory is in bytes and is divided by 1024 to give kilobytes, so 268435456 bytes shows
		// as 262144.
		runtimeMemorySizeText.setText(CameraUtils.formatSize((int) Runtime.getRuntime().maxMemory() / 1024));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Codes: 0 original, 1 adapted, 2 thumbnail, and 3 for any other view, here the memory
		// cache row; SysInfoPhotosActivity reads the same codes.
		Intent sysInfoPhotosIntent = new Intent(SysInfoActivity.this, SysInfoPhotosActivity.class);
		if (v.getId() == R.id.original_container) {
			sysInfoPhotosIntent.putExtra("cache_type", 0);
		} else if (v.getId() == R.id.adapt_container) {
			sysInfoPhotosIntent.putExtra("cache_type", 1);
		} else if (v.getId() == R.id.thumbnail_container) {
			sysInfoPhotosIntent.putExtra("cache_type", 2);
		} else {
			sysInfoPhotosIntent.putExtra("cache_type", 3);
		}
		startActivity(sysInfoPhotosIntent);
	}

	@Override
	public void onBackPressed() {
		// Back reports cancellation to the caller, the same as a cancelled child result.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	final void showClearDone() {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(SysInfoActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Null until onCreate fetches it from SysaLinManager.
	 */
	StorageCacheService storageCacheService = null;

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread; only what 0 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshStats();
				showClearDone();
				break;
			default:
				break;
			}
		}

	};

}
