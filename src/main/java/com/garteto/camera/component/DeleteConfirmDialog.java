/*
 * Confirmation dialog for deleting an album, previewing one media item. onCreate inflates the
 * layout, wires both buttons to onClick and calls updateContent. updateContent shows a cached
 * thumbnail at once, starts a background load of a larger adapted image into the same view, and
 * sets a title and a subtitle naming the album. OK dispatches event 2 to the supplied sink, and
 * either button then dismisses the dialog.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
	TextView titleView ;
	TextView subTitleView ;
	ImageView previewImage ;
	private Media media ;
	private int position = 0;
	private StorageCacheService cacheService;
	private EventSink callback ;
	private String albumName ;

	/**
	 * mediaDetail may be null, in which case updateContent does nothing and the layout is shown
	 * unchanged.
	 */
	public DeleteConfirmDialog(Context context, String albumName, Media mediaDetail, int pos, EventSink eventSink) {
        super(context, R.style.AlertDialogStyle);
        media = mediaDetail ;
        position = pos ;
        callback = eventSink ;
        this.albumName = albumName ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_gallerydeleteconfirm);

        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);

        previewImage = (ImageView) this.findViewById(R.id.imageViewPreview1) ;
        titleView = (TextView) this.findViewById(R.id.textViewTitle) ;
        subTitleView = (TextView) this.findViewById(R.id.textViewSubTitle) ;

		updateContent() ;
	}

	void updateContent() {
        if (media != null) {
            String mediaId;
            MediaVariant variant;


            mediaId = media.getResourceId();
            cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
		    variant = MediaVariant.THUMBNAIL;
            if (media.getType() == MediaType.VIDEO) {
			    variant = MediaVariant.VIDEO_THUMBNAIL;
		    }
	        // The thumbnail is drawn only if the cache returns a non-empty path; otherwise the
	        // preview is left to the AdaptImageTask started below.
	        String file =  cacheService.getCachePathForSync(mediaId, media.getBucketId(), variant, null);
            if (!TextUtils.isEmpty(file)) {
				Bitmap resultMap = BitmapUtils.loadDefault(getContext(), "file://" + file);
				previewImage.setImageBitmap(resultMap);
            }

			MediaVariant imageVariant;
			imageVariant = MediaVariant.ADAPT;
			if (media.getType() == MediaType.VIDEO) {
				imageVariant = MediaVariant.VIDEO_ADAPT;
			}
			// Videos use the video variants for both images. The variant code is passed as a
			// string, after the media id and bucket id, as the task's third parameter.
			new AdaptImageTask(this.getContext(), previewImage, null).execute(mediaId, media.getBucketId(), Integer.toString(imageVariant.getCode())) ;

        	Resources r = getContext().getResources() ;
        	// A null or empty album name falls back to the generic album string, which then fills
        	// the subtitle format's placeholder.
        	if(albumName == null || albumName.isEmpty()) albumName = r.getString(R.string.common_album) ;

		    String title = r.getString(R.string.gallery_delete_album) ;
        	titleView.setText(title) ;

        	String subTitle = String.format(r.getString(R.string.gallery_are_you_sure_to_delete_this_album________the_photos_in_the_album_still_remains_in_the__photos), albumName) ;
        	subTitleView.setText(subTitle) ;

        }
	}


	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.btn_ok) {
			if(callback != null) {
				// Code 2 is the only signal the sink receives; Cancel sends nothing, and both
				// paths reach dismiss.
				callback.dispatch(2, null) ;
			}
		} else if(v.getId() == R.id.btn_cancel) {
			;
		}

		dismiss() ;
	}

}
