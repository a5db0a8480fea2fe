package com.garteto.camera.share;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.List;

/**
 * What is shared to a platform: a link (type 0: title, content, url and an app image) or photos
 * (type 1: the share word with the photos, or a whole album). prepare() fetches the image file of
 * the first photo before the share.
 */
public class ShareContent {

	private int type;

	private String title;

	private String content;

	private String text;

	private String url;

	private int imageResource = -1;

	private Album album;

	private List<Media> medias;

	private String imagePath;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public void setMedias(List<Media> medias) {
		this.medias = medias;
	}

	/**
	 * The local file of the first photo, once prepare() found it; null for a link or a whole album.
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * The words to post: the share word, else the link's content.
	 */
	public String getShareText() {
		return !StringUtil.isBlank(text) ? text : content;
	}

	public void prepare() {
		imagePath = null;
		if (medias != null && medias.size() > 0) {
			Media first = medias.get(0);
			if (StringUtil.isBlank(first.getResourceId())) {
				imagePath = first.getUri();
			} else {
				StorageCacheService fileService = (StorageCacheService) SysaLinManager.getInstance()
						.getService("STORAGE_CACHE_SERVICE");
				imagePath = fileService.getCachePathAsync(first.getResourceId(), first.getBucketId(),
						MediaVariant.ADAPT, null);
			}
		}
	}
}
