/*
 * Keeps one list of photos, the shown index and a paging cursor, all shared by its methods.
 * onCreate builds the list from the grid's hand-over, then either shows the chosen photo or calls
 * loadPage. loadPage queries a page on the service executor and appends it in a posted runnable.
 * onPageSelected asks for the next page when the last loaded photo is reached, and bindCurrent
 * refreshes the counter, creator, praise and comment views for the photo at position.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.share.ShareGalleryPageToken;
import com.garteto.camera.share.ShareSelectionHolder;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ShareUtil;
import com.garteto.camera.util.StringUtils;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewer of a shared album's photos, one page each, with the photo's praise, comments and share.
 * The photos come from the grid through ShareSelectionHolder ("BUNDLEKEY_MEDIAPOSITION" is the
 * one shown first, "BUNDLEKEY_FAMILY_PAGETOKEN" the total and cursor to page on with); opened from
 * the camera ("BUNDLEKEY_ISFROMCAMERA" 1) it loads the album "BUNDLEKEY_ALBUMID" itself and shows
 * "BUNDLEKEY_MEDIAID". "SocialDialog" ("tag_comment" or "tag_praise") opens the comments at once.
 */
public class ShareMediaViewPagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Number of photos requested by each query.
	 */
	private static final int PAGE_SIZE = 100;

	private ShareAlbumService albumService;
	private ShareAlbum album;
	private final List<ShareMedia> medias = new ArrayList<ShareMedia>();
	private long total;
	/**
	 * Last photos of the previous page, passed to the query to get the page after them; ignored
	 * while medias is empty, so the first page is read.
	 */
	private List<ShareMedia> cursor;
	/**
	 * True from the start of a load until its result is applied, so only one query runs at a time.
	 */
	private boolean loading;
	/**
	 * Index into medias of the shown photo; showPosition clamps it to the list.
	 */
	private int position;

	private ViewPager pager;
	private TextView titleView;
	private TextView creatorView;
	private TextView praiseView;
	private TextView commentView;
	private ImageLoader imageLoader;
	private MediaPager pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_media_pager);
		albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		titleView = (TextView) findViewById(R.id.textViewTitle);
		creatorView = (TextView) findViewById(R.id.creator_name);
		praiseView = (TextView) findViewById(R.id.buttonLike);
		commentView = (TextView) findViewById(R.id.buttonComment);
		findViewById(R.id.buttonBack).setOnClickListener(this);
		findViewById(R.id.buttonShare).setOnClickListener(this);
		praiseView.setOnClickListener(this);
		commentView.setOnClickListener(this);

		Intent intent = getIntent();
		String albumId = intent.getStringExtra("BUNDLEKEY_ALBUMID");
		if (albumId != null) {
			// The id may be local or remote: the local lookup is tried first, then the remote one.
			album = albumService.getAlbum(albumId);
			if (album == null)
				album = albumService.getAlbumByRemoteId(albumId);
		}
		position = intent.getIntExtra("BUNDLEKEY_MEDIAPOSITION", 0);
		List<ShareMediaItem> items = ShareSelectionHolder.getInstance().getMediaItems();
		// A missing flag reads as -1, so only a value of 1 or more skips the grid's photos and
		// loads the album here instead.
		if (intent.getIntExtra("BUNDLEKEY_ISFROMCAMERA", -1) <= 0 && items != null) {
			for (ShareMediaItem item : items)
				medias.add(item.getMedia());
		}
		ShareGalleryPageToken pageToken = intent.getParcelableExtra("BUNDLEKEY_FAMILY_PAGETOKEN");
		if (pageToken != null) {
			total = pageToken.getTotal();
			cursor = pageToken.getLastTimeMedias();
		}
		// Without an album id, the album comes from the first photo's album id, read as a remote
		// id, so loadPage and the title have an album.
		if (album == null && !medias.isEmpty())
			album = albumService.getAlbumByRemoteId(medias.get(0).getAlbumId());

		pagerAdapter = new MediaPager();
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
		// With no photos, the first page is loaded and BUNDLEKEY_MEDIAID is selected in it;
		// loadPage does nothing when no album was found.
		if (medias.isEmpty()) {
			loadPage(intent.getStringExtra("BUNDLEKEY_MEDIAID"));
		} else {
			showPosition();
		}

		// On the loading path medias is still empty here, so the dialog opens only for photos
		// handed over by the grid.
		String dialogTag = intent.getStringExtra("SocialDialog");
		if (dialogTag != null && !medias.isEmpty())
			openComments(dialogTag);
	}

	/**
	 * Loads the next page of the album (the first when nothing is shown); with a media id, shows
	 * that photo once loaded.
	 */
	void loadPage(final String mediaId) {
		// Skips when there is no album to page or a load is already running.
		if (album == null || loading)
			return;
		loading = true;
		albumService.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// A null cursor asks for the first page; otherwise the page after the cursor's
				// photos.
				final PageMedia<ShareMedia> page = albumService.queryAlbumMedias(album.getMode(), album.getRemoteId(),
						PAGE_SIZE, medias.isEmpty() ? null : cursor);
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the checks, so a failed or abandoned load does not block
						// later ones.
						loading = false;
						// A null page appends nothing; the next page selection can try again.
						if (isFinishing() || page == null)
							return;
						medias.addAll(page.getData());
						total = page.getTotal();
						cursor = page.getLastTimeData();
						// Matches local or remote id; the last match wins. For example, if
						// medias[7] matches, position becomes 7.
						if (mediaId != null)
							for (int i = 0; i < medias.size(); i++)
								if (mediaId.equals(medias.get(i).getId()) || mediaId.equals(medias.get(i).getRemoteId()))
									position = i;
						// Because MediaPager returns POSITION_NONE, this rebuilds every page,
						// including the newly appended ones.
						pagerAdapter.notifyDataSetChanged();
						showPosition();
					}
				});
			}
		});
	}

	void showPosition() {
		if (medias.isEmpty()) {
			titleView.setText(album != null ? album.getTitle() : "");
			return;
		}
		// For example, position 5 with 3 photos becomes 2, and -1 becomes 0.
		position = Math.max(0, Math.min(position, medias.size() - 1));
		pager.setCurrentItem(position, false);
		bindCurrent();
	}

	ShareMedia currentMedia() {
		return medias.isEmpty() ? null : medias.get(position);
	}

	void bindCurrent() {
		ShareMedia media = currentMedia();
		if (media == null)
			return;
		// Shows for example "3/120" for index 2 of 120. The max keeps the total at least the
		// loaded count when the server total is smaller, for example 0 before any page is read.
		titleView.setText((position + 1) + "/" + Math.max(total, medias.size()));
		Member creator = media.getCreateMember();
		// Shows the creator's alias when there is one, else the photo owner.
		creatorView.setText(creator != null && creator.getOper_alias_show() != null ? creator.getOper_alias_show() : media.getPhoto_owner());
		praiseView.setText(StringUtils.formatCount(media.getPraiseCount()));
		praiseView.setCompoundDrawablesWithIntrinsicBounds(media.isPraised() ? R.drawable.homepage_good_already : R.drawable.homepage_new_good, 0, 0, 0);
		commentView.setText(StringUtils.formatCount(media.getCommentCount()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonBack) {
			finish();
		} else if (id == R.id.buttonLike) {
			togglePraise();
		} else if (id == R.id.buttonComment) {
			openComments("tag_comment");
		} else if (id == R.id.buttonShare) {
			ShareMedia media = currentMedia();
			if (media != null)
				ShareUtil.share(this, "ShareMediaViewPagerActivity", getSupportFragmentManager(), media);
		}
	}

	void openComments(String tag) {
		ShareMedia media = currentMedia();
		if (media == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUNDLEKEY_MEDIA", media);
		bundle.putString("frag_tag", tag);
		// The dialog gets the current photo and the tag that picks its comment or praise view.
		new CommentDialogFragment().showDialog(getSupportFragmentManager(), bundle);
	}

	void togglePraise() {
		final ShareMedia media = currentMedia();
		// photos not yet in the cloud cannot be praised
		if (media == null || StringUtils.isEmpty(media.getRemoteId()))
			return;
		// Disabled until the callback answers, so no second praise request starts while one is
		// pending.
		praiseView.setEnabled(false);
		albumService.praiseMedia(media, new ShareAlbumService.ShareAlbumCallback<SharePraise>() {
			@Override
			public void onSuccess(SharePraise praise) {
				praiseView.setEnabled(true);
				// A deleted praise means it was taken back. The count moves by -1 or +1 and never
				// goes below 0, so 0 and a withdrawal stays 0.
				media.setIsPraised(!praise.isDeleted());
				media.setPraiseCount(Math.max(0, media.getPraiseCount() + (praise.isDeleted() ? -1 : 1)));
				// Rebinds only if the user is still on the same photo, since the pager may have
				// moved meanwhile.
				if (media == currentMedia())
					bindCurrent();
			}

			@Override
			public void onFailure(SharePraise praise, Throwable error) {
				praiseView.setEnabled(true);
			}
		});
	}

	@Override
	public void onPageSelected(int newPosition) {
		position = newPosition;
		bindCurrent();
		// Loads on when the last loaded photo is selected and fewer than total are loaded. For
		// example, with 100 loaded of 250, selecting index 99 loads the next page.
		if (position >= medias.size() - 1 && medias.size() < total)
			loadPage(null);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One image page per photo, its thumbnail drawn by the image loader. */
	class MediaPager extends PagerAdapter {

		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Draws the photo's thumbnail, looked up by the key AlbumUtil builds for it.
			imageLoader.displayImage(AlbumUtil.buildThumbnailKey(medias.get(index)), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed, so appended photos show after notifyDataSetChanged.
			return POSITION_NONE;
		}
	}
}
