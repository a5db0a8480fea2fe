/*
 * Lists the family albums from the "FAMILY_SERVICE" service and opens FamilyAlbumInfoActivity for
 * the tapped one. onResume reloads the list every time the screen comes back. The adapter is built
 * once with the activity and is only refreshed after that. loadThumbnail fills cover images
 * through an ImageCloudFetcher created in onCreate, so the loader exists before the first onResume
 * builds the adapter.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.List;

public class ManageFamilyAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	List<FamilyAlbum> albums;
	private FamilyAlbumAdapter albumAdapter;
	private ListView albumListView;
	private ImageCloudFetcher imageLoader;
	private Button backButton;

	// Static accessor for loadThumbnail.
	static void loadAlbumThumbnail(ManageFamilyAlbumActivity activity, FamilyAlbum album, ImageView imageView) {
		activity.loadThumbnail(album, imageView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_family_albums);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		albumListView = (ListView) findViewById(R.id.family_album_list);
		albumListView.setOnItemClickListener(this);
		backButton = (Button) findViewById(R.id.buttonBack);
		backButton.setOnClickListener(new BackClickListener(this));
		initImageLoader();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the list fetched in the last onResume, so the adapter must show that same
		// list in the same order.
		FamilyAlbum album = albums.get(pos);
		Intent intent = new Intent(this, FamilyAlbumInfoActivity.class);
		// The whole album object travels in the intent under "EXTRA_KEY_ALBUM", so FamilyAlbum
		// must be storable as an intent extra.
		intent.putExtra("EXTRA_KEY_ALBUM", album);
		startActivity(intent);
	}

	private void loadThumbnail(FamilyAlbum album, ImageView imageView) {
		Media cover = album.getThumbilMeida();
		if (cover != null) {
			String key = AlbumUtil.buildThumbnailKey(cover);
			imageLoader.loadImage(key, imageView);
		} else {
			// With no cover media the drawable is cleared, so a reused row view does not keep an
			// earlier album's picture.
			imageView.setImageDrawable(null);
		}
	}

	private void initImageLoader() {
		imageLoader = AlbumUtil.createTimelineLoader(this, getSupportFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		FamilyAlbumService albumService = (FamilyAlbumService) SysaLinManager.getInstance().getService(
				"FAMILY_SERVICE");
		// The list is fetched again on every resume, so albums changed on other screens appear
		// when the user returns.
		albums = albumService.listAlbums();
		// The adapter is created and attached once; later resumes only tell it that the data
		// changed.
		if (albumAdapter == null) {
			albumAdapter = new FamilyAlbumAdapter(this);
			albumListView.setAdapter(albumAdapter);
		} else {
			albumAdapter.notifyDataSetChanged();
		}
	}

	static class BackClickListener implements View.OnClickListener {
		final ManageFamilyAlbumActivity activity;

		BackClickListener(ManageFamilyAlbumActivity albumactivity)
		{
			activity = albumactivity;
		}

		@Override
		public void onClick(View v)
		{
			activity.finish();
		}
	}
}
