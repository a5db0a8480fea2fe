/*
 * Shows one media item at the bottom of the screen in a square crop view and returns a picture
 * path as the hosting activity's result. showDialog supplies the arguments that onCreate reads
 * (the Media and an album id), and onViewCreated then starts loadPreview. Cloud media first show a
 * cached thumbnail, if one exists, then an adapted image decoded by an AdaptImageTask; album "-3"
 * media are decoded from a MediaStore URI. Every decoded bitmap passes through showBitmap, which
 * sizes the crop view and, after a short delay, fixes a 1:1 crop and reveals the buttons. Yes
 * writes the crop to tmp.jpg and finishes the activity with its path; No only dismisses.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telroto.cloudcamera.china.R;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class GalleryPreviewDialog extends DialogFragment implements View.OnClickListener{
	
	private static Logger getLogger(){
		return Logger.getLogger("GalleryPreviewDialog");
	}
       
    /**
     * The app's internal cache is used only when external storage is both unmounted and removable;
     * every other case, including unmounted non-removable storage, uses the external cache
     * directory.
     */
    String getTempDirectory() {
		String cachePath;
		if (!"mounted".equals(Environment.getExternalStorageState()) && isExternalRemovable()) {
            cachePath = getActivity().getCacheDir().getPath();
        } else {
            cachePath = getExternalCacheDirectory(this.getActivity()).getPath();  
        }
        return cachePath;
	}
	
	boolean isExternalRemovable(){
		// Builds before Gingerbread lack Environment.isExternalStorageRemovable, so they are
		// treated as removable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

            return true;

        } else {

            return Environment.isExternalStorageRemovable();

        }
	}
	
	File getExternalCacheDirectory(Context context){
		String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        File cacheDirFile;
        // From Froyo on, the platform's getExternalCacheDir is used; older builds assemble the
        // /Android/data/<package>/cache/ path under the external storage root by hand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	cacheDirFile = context.getExternalCacheDir();
        }else{
        	cacheDirFile = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return cacheDirFile;
	}

    /**
     * Returned as result_choose_avatar: set by a load callback or, on Yes, to the written tmp.jpg;
     * it stays null if neither ran.
     */
    String avatarPath;
	@Override
	public void onStart(){
		super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Docks the dialog window at the bottom, at full screen width and only as tall as its
            // content.
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
	}
	
	/**
	 * Any dialog already attached under the same tag is removed in the same transaction. Arguments
	 * are replaced only when args is non-null, and onCreate reads them without a check, so they
	 * must be set here or earlier. commitAllowingStateLoss lets the commit go through even after
	 * the activity has saved its state.
	 */
	public void showDialog(FragmentManager fm, Bundle args) {
	    FragmentTransaction ft = fm.beginTransaction();
	    Fragment prev = fm.findFragmentByTag("GalleryPreviewDialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    // Create and show the dialog.
	    if (args != null) {
	        setArguments(args);
	    }
	    
	    ft.add(this, "GalleryPreviewDialog");
	    ft.commitAllowingStateLoss();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PreviewGalleryDialog);
        
        Bundle args = this.getArguments();
        
        Serializable s1 = args.getSerializable("BUNDLEKEY_MEDIA");
        if(s1!=null)
        	media = (Media)s1;
        albumId = args.getString("BUNDLEKEY_ALBUMID");
	}
	
	@Override
	public void onResume(){
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_gallerypreview, container, false);
		this.cropView = (CropImageView) contentView.findViewById(R.id.preview);
		this.buttonLayout = contentView.findViewById(R.id.buttonLayout);
		contentView.findViewById(R.id.buttonNo).setOnClickListener(this);
		contentView.findViewById(R.id.buttonYes).setOnClickListener(this);
		// The fixed ratio is turned on here; showBitmap sets the actual ratio once a bitmap is
		// shown.
		this.cropView.setFixedAspectRatio(true);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		this.loadPreview();
	}
	
	


	/**
	 * Target size for the adapted decode, filled by loadPreview from the screen size.
	 */
	int viewWidth = 0;
	int viewHeight = 0;

	void loadPreview(){

		Point size = getScreenSize();
		this.viewWidth = size.x;
		// Two action bar heights are taken off the screen height; for example, a 1080x1920 screen
		// with a 144 px action bar gives 1080x1632.
		this.viewHeight = size.y - getResources().getDimensionPixelSize(R.dimen.actionbar_height) * 2;

		// A decode still running is cancelled, so its result is not delivered over the new one.
		if(loadTask!=null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
			loadTask.cancel(true);
		}
		
		// Album "-3" holds local MediaStore media; any other album is read through the storage
		// cache by resource id and bucket id.
		if(!"-3".equals(this.albumId)){
			final String resourceId = this.media.getResourceId();
			final String bucketId = this.media.getBucketId();
			
			final String thumbPath = cacheService.getCachePathAsync(resourceId, bucketId, MediaVariant.THUMBNAIL, null);
			// A cached thumbnail is decoded on the calling thread and shown at once, before the
			// adapted image arrives; a decode failure is only logged.
			if(!TextUtils.isEmpty(thumbPath)){
			    try {
					Bitmap bitmap = BitmapUtils.loadDefault(this.getActivity(), "file://" + thumbPath);
					showBitmap(bitmap);

				} catch (Exception e) {
					getLogger().info(e.toString());
				}
			}
			
			this.loadTask = new AdaptImageTask(this.getActivity(), (ImageView) this.cropView.findViewById(R.id.ImageView_image), new BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					if(isAdded()){
						showBitmap(bitmap);

						// The ADAPT cache path becomes avatarPath only when no thumbnail was
						// cached; otherwise avatarPath is left for onClick to fill.
						if(TextUtils.isEmpty(thumbPath)){
							avatarPath = cacheService.getCachePathAsync(resourceId, bucketId, MediaVariant.ADAPT, null);
						}
					}
				}
			});
			// The cloud case passes resource id, bucket id, the ADAPT variant code, and the target
			// width and height, all as strings.
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resourceId, bucketId, Integer.toString(MediaVariant.ADAPT.getCode()), Integer.toString(this.viewWidth), Integer.toString(this.viewHeight));
			
		}else {
			// The URI's type segment follows the media type, images by default and video for
			// VIDEO, followed by the MediaStore id.
			String thumbPath = "content://media/external/images/media/" + Integer.toString(media.getMediaStore_id());
			if(media.getType()==MediaType.VIDEO){
				thumbPath = "content://media/external/video/media/" +  Integer.toString(media.getMediaStore_id());
			}
			this.loadTask = new AdaptImageTask(this.getActivity(), (ImageView) this.cropView.findViewById(R.id.ImageView_image), new BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					if(isAdded()){
						showBitmap(bitmap);
						
						// For local media, the original URI string is the result unless a crop
						// gets written.
						avatarPath = media.getUri();
					}
				}
			});
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbPath, Integer.toString(this.viewWidth), Integer.toString(this.viewHeight));
		}
	}
	
	
	/**
	 * rho is height over width. Portrait bitmaps (rho > 1) fill the height left after two action
	 * bars; others fill the screen width. For example, 1000x2000 with 1632 px free gives 816x1632,
	 * and 2000x1000 on a 1080 px wide screen gives 1080x540.
	 */
	void showBitmap(Bitmap bitmap){
		if(bitmap != null){

			Point size = getScreenSize();
			float anHeight = bitmap.getHeight();
			float anWidth = bitmap.getWidth();

			float rho = anHeight / anWidth;
			float targetWidth;
			float targetHeight;
			if(rho > 1){
				targetHeight = size.y - getResources().getDimension(R.dimen.actionbar_height) * 2;
				targetWidth = targetHeight / rho;
			}else{
				targetWidth = size.x;
				targetHeight = targetWidth * rho;
			}

			bitmap = BitmapUtils.scaleToFit(bitmap, (int)targetWidth, (int)targetHeight, true);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			// The old bitmap is cleared and wrap-content, centred params are applied before the
			// scaled bitmap is set.
			this.cropView.setImageBitmap(null);
			this.cropView.setLayoutParams(lp);
			this.cropView.requestLayout();
			this.cropView.setImageBitmap(bitmap);

			// Both ratio values are the bitmap's longer side, so the crop ratio comes out 1:1.
			final int shortestDge = Math.max(bitmap.getWidth(), bitmap.getHeight());

			// Deferred 300 ms on the view's queue; the fixed-ratio flag is switched off and back
			// on around setAspectRatio, and the Yes/No buttons appear only after this step.
			this.cropView.postDelayed(new Runnable() {
				@Override
				public void run() {
					cropView.setFixedAspectRatio(false);
					cropView.setAspectRatio(shortestDge, shortestDge);
					cropView.setFixedAspectRatio(true);
					buttonLayout.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	}

	Point getScreenSize(){
		Display d = this.getActivity().getWindowManager().getDefaultDisplay();

		Point size = new Point();
		d.getSize(size);
		return size;
	}

	@Override
	public void onClick(View v) {
		// On Yes, the crop is scaled to fit 260x260 and saved as JPEG at quality 70, replacing any
		// earlier tmp.jpg. If writing fails, avatarPath keeps its earlier value; the activity gets
		// RESULT_OK and finishes either way.
		if(v.getId()==R.id.buttonYes){
			Intent intent = new Intent();

			Bitmap bm = cropView.getCroppedImage();
			bm = BitmapUtils.scaleToFit(bm, 260, 260, false);
			if(bm != null){
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(this.getTempDirectory() + File.separator + "tmp.jpg");
					bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
					out.close();
					this.avatarPath = this.getTempDirectory() + File.separator + "tmp.jpg";
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			intent.putExtra("result_choose_avatar", this.avatarPath);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}else{
            // Any other click, which here is the No button, dismisses without setting a result.
            this.dismiss();
		}
	}

	
	Media media;
	View buttonLayout;
	CropImageView cropView;
	/**
	 * The most recent decode task, kept so loadPreview can cancel it.
	 */
	AdaptImageTask loadTask;
	StorageCacheService cacheService;
	private String albumId;
}
