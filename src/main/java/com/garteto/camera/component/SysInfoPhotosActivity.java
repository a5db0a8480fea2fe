/*
 * Grid screen listing the contents of one image cache, chosen by the cache_type extra: 0 original
 * files, 1 adapted files, 2 thumbnail files, or 3 in-memory bitmaps. onCreate fills a
 * SysInfoPhotosHolder with either file paths or bitmaps and sets the title with the item count and
 * the total size. It then hands the holder to SysInfoPhotosAdapter for the grid. Tapping an item
 * opens SysInfoViewPhotoActivity with the position and the same cache type, and
 * decodeSampledBitmap offers a downscaled decode for a file path.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.lru.ImageCacheManager;

import java.util.List;

public class SysInfoPhotosActivity extends BaseActivity {

	private TextView titleText;

	private TextView totalSizeText;

	private GridView photoGrid;

	private SysInfoPhotosAdapter photoAdapter;

	/**
	 * Defaults to 0, the original cache, when the extra is missing.
	 */
	int cacheType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheType = getIntent().getIntExtra("cache_type", 0);
		setContentView(R.layout.activity_sysinfo_photos);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		photoGrid = (GridView) findViewById(R.id.gridView);
		titleText = (TextView) findViewById(R.id.title);
		totalSizeText = (TextView) findViewById(R.id.totalSize);

		SysInfoPhotosHolder holder = new SysInfoPhotosHolder(this);
		// Memory cache: the holder gets bitmaps instead of paths, and the title reuses the
		// thumbnail string with the bitmap count.
		if (cacheType == 3) {
			holder.bitmaps = ImageCacheManager.getInstance().getMemoryCacheBitmaps();
			titleText.setText(getResources().getString(R.string.storage_thumbnail, holder.bitmaps.size()));
			totalSizeText.setText(getResources().getString(R.string.storage_occupy,
					CameraUtils.formatSize(ImageCacheManager.getInstance().getMemoryCacheSize())));
		} else {
			List<String> cacheFiles = null;
			if (cacheType == 0) {
				cacheFiles = ImageCacheManager.getInstance().getOriginalCacheFiles();
				titleText.setText(getResources().getString(R.string.storage_original, cacheFiles.size()));
				totalSizeText.setText(getResources().getString(R.string.storage_occupy,
						CameraUtils.formatSize(ImageCacheManager.getInstance().getOriginalCacheSizeKb())));
			} else if (cacheType == 1) {
				cacheFiles = ImageCacheManager.getInstance().getAdaptCacheFiles();
				titleText.setText(getResources().getString(R.string.storage_adapt, cacheFiles.size()));
				totalSizeText.setText(getResources().getString(R.string.storage_occupy,
						CameraUtils.formatSize(ImageCacheManager.getInstance().getAdaptCacheSizeKb())));
			} else if (cacheType == 2) {
				cacheFiles = ImageCacheManager.getInstance().getThumbnailCacheFiles();
				titleText.setText(getResources().getString(R.string.storage_thumbnail, cacheFiles.size()));
				totalSizeText.setText(getResources().getString(R.string.storage_occupy,
						CameraUtils.formatSize(ImageCacheManager.getInstance().getThumbnailCacheSizeKb())));
			}
			// For a code outside 0 to 3 no branch runs, so the holder gets null paths.
			holder.paths = cacheFiles;
		}

		photoAdapter = new SysInfoPhotosAdapter(SysInfoPhotosActivity.this, SysInfoPhotosActivity.this, holder);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SysInfoPhotosActivity.this, SysInfoViewPhotoActivity.class);
				// The position indexes into the list that cacheType selects.
				intent.putExtra("position", position);
				intent.putExtra("cache_type", cacheType);
				startActivity(intent);
			}
		});

		findViewById(R.id.backContainer).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Two passes. The first reads only the bounds; the second decodes with the sample size. The
	 * sample is a side ratio, not an area ratio.
	 */
	public static Bitmap decodeSampledBitmap(String path) {

		// Target of 250 px for both sides.
		final int reqWidth = 250;
		final int reqHeight = 250;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		final int sample = Math.min(options.outHeight / reqHeight, options.outWidth / reqWidth);
		int sampleSize = sample <= 1 ? 1 : sample;
		options.inSampleSize = sampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass returns the bitmap, or null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);

	}

}
