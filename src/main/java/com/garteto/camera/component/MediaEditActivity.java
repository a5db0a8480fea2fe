/*
 * Photo editor screen that copies a media item's cached image into a numbered history of JPEG
 * frames in a tmp cache folder, shows a screen-sized preview in a crop view, and lets the user
 * crop, rotate, flip or filter it. Each accepted edit runs on the shared executor: it writes the
 * next frame, reloads that frame, rebuilds the filter thumbnails, and posts all view work back
 * through the handler. Undo and redo only move historyIndex and reload that frame. The busy flag
 * keeps mode switches and onDestroy cleanup away from a running worker. buildMediaList turns the
 * current frame into a new Media record with cached copies, and a Facebook path shares a bitmap
 * directly or after a login.
 */
package com.garteto.camera.component;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.edmodo.cropper.CropImageView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.FilterFactory;
import com.garteto.camera.camera.task.GpuFilterTask;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DisplayUtil;
import com.sysalin.core.SysaLinManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Implements View.OnClickListener for every toolbar, ratio, rotate and mode button, and
 * BitmapCallback, whose onBitmapResult feeds the Facebook share path.
 */
public class MediaEditActivity extends BaseActivity implements View.OnClickListener,BitmapCallback {

	/**
	 * Cached variant of the media to edit, set from the intent's int code; getCropSourcePath falls
	 * back to ADAPT while it is still null.
	 */
	private MediaVariant cacheType;
	/**
	 * Item passed in the intent; its Media supplies the resource and bucket ids of the source, and
	 * buildMediaList reuses it as the base of the new record.
	 */
	private MediaItem media;
	
	/**
	 * Set once in onCreate; getHistoryPath builds every frame path from it.
	 */
	String   tmpDirPath ;
	/**
	 * Full-size decode of the current frame; crop and filter saves read from it, and rotate and
	 * flip saves replace it with new bitmaps.
	 */
	Bitmap   sourceBitmap;
	/**
	 * sourceBitmap scaled to the screen; it is what the crop view shows, and its size relative to
	 * sourceBitmap maps a crop rectangle back to full resolution.
	 */
	Bitmap   previewBitmap;
	private ImageButton undoButton;
	private ImageButton redoButton;
	private Button saveButton;
	private View rotateLeftButton;
	private View rotateRightButton;
	private View flipHorizontalButton;
	private View flipVerticalButton;
	/**
	 * Set on the UI thread before a worker starts and cleared by that worker when its load ends.
	 */
	boolean  busy;
	private View titleBarLayout;
	CropImageView cropImageView;
	LinearLayout filterListLayout;
	private LinearLayout cropLayout;
	private View  filteringLayout;
	private View  rotateLayout;
	private View  tabsLayout;
	/**
	 * One of "NONE", "CROP", "ROTATE" or "FILTERING", written only by setMode and null until its
	 * first call; saveEdit picks its branch from it.
	 */
	String        editMode;
	private TextView  titleText;
	private View workplaceLayout;
	private View workplaceActionbarLayout;
	private View progressLayout;
	
	/**
	 * Both services are looked up by name from the service manager in onCreate.
	 */
	private  StorageCacheService cacheService = null;
	CloudMediaService            storageService = null;
	/**
	 * Index of the frame on screen; -1 means no frame exists yet, which makes loadCurrentFrame
	 * start a fresh history by copying the source to frame 0.
	 */
	int historyIndex = -1 ;
	/**
	 * Cap on kept frames, so indexes run 0 to 4; a save past the last slot shifts the frames down
	 * and drops frame 0.
	 */
	int historyMax = 5;

	/**
	 * Names from FilterFactory; each position is also the filter index handed to GpuFilterTask,
	 * and position 0 shows the thumbnail unfiltered.
	 */
	private String[] filterNames=null;
	/**
	 * Created on the UI thread, so runnables posted from workers run there.
	 */
	Handler  handler = new Handler(); 
	
	/**
	 * Pending rotate-mode transform, shown only as view animation until saveEdit bakes it into
	 * sourceBitmap; an odd count means one flip, and rotationAngle is taken modulo 360, so three
	 * right turns give 270.
	 */
	int flipHorizontalCount = 0;
	int flipVerticalCount = 0;
	int rotationAngle     = 0 ;
	/**
	 * -1 means no entry is selected and 0 the unfiltered entry; a save in filtering mode with an
	 * index of 0 or less counts as no change.
	 */
	int selectedFilterIndex = -1 ;
	
	/**
	 * One callback manager serves both the login callback and the share dialog, which reports to
	 * facebookCallback.
	 */
	private FacebookCallback<Sharer.Result> facebookCallback;
	private ShareDialog shareDialog;
	private CallbackManager facebookCallbackManager;

	/**
	 * Checked by posted runnables before they touch views; set in onDestroy and cleared in
	 * onResume.
	 */
	boolean  destroyed = false ;
	
	/**
	 * Labels and icons for the two ratio buttons that toggle orientation; loaded in onCreate and
	 * dropped in onDestroy.
	 */
	private String ratio23Text;
	private String ratio32Text;
	private String ratio34Text;
	private String ratio43Text;
	
	private Drawable ratio23Image;
	private Drawable ratio32Image;
	private Drawable ratio34Image;
	private Drawable ratio43Image;
	
	private Drawable ratio23ImageUnselected;
	private Drawable ratio34ImageUnselected;
	
	/**
	 * Path of the frame loaded last; onResume and populateFilterList decode from it.
	 */
	private String currentPath=null;
	
	/**
	 * Set once a save has shifted the history; from then on frame 0 is itself an edit.
	 */
	boolean historyFull = false;
	/**
	 * Picks the external cache dir when external storage is mounted or is not removable, else the
	 * internal cache dir; mounted removable storage, for example, still goes external.
	 */
	String getCacheRootPath(){
		
		String externalStorageState = Environment.getExternalStorageState();
		
		final String cachePath =
				Environment.MEDIA_MOUNTED.equals(externalStorageState) || !isExternalStorageRemovable() ?
						getExternalCacheDir(this).getPath() : getCacheDir().getPath();
		
		return cachePath;
	}
	
	/**
	 * Before Gingerbread the platform cannot answer, so removable is assumed, which sends
	 * unmounted storage to the internal cache.
	 */
	boolean isExternalStorageRemovable() {
		boolean isRemovable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			isRemovable = Environment.isExternalStorageRemovable();
		}
		return isRemovable;
	}
	
	
	
	/**
	 * From Froyo on the platform call gives the dir; before that the path is built by hand as
	 * /Android/data/<package>/cache/ under the external storage root.
	 */
	File getExternalCacheDir(Context context) {
		File dir = null;
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		        dir = context.getExternalCacheDir();
		    } else {
		        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		        dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
		    }
		 return dir;
	}
	

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// History frames live under <cache>/tmp as 0.jpg, 1.jpg and so on. They are cleared on
		// create and on destroy, unless a worker is busy then.
		tmpDirPath = getCacheRootPath() + File.separator + "tmp";

		setContentView(R.layout.activity_media_edit);
		
		cropImageView = (CropImageView)findViewById(R.id.CropImageView);
		
		undoButton    = (ImageButton) findViewById(R.id.undo);
		redoButton    = (ImageButton) findViewById(R.id.redo);
		saveButton    = (Button) findViewById(R.id.button_save);
		
		// Hidden until updateNavigationState finds a frame worth saving.
		saveButton.setVisibility(View.GONE);
				
		media = (MediaItem)getIntent().getSerializableExtra("BUNDLEKEY_MEDIA");
		// -1 marks a missing extra; cacheType then stays null and getCropSourcePath picks ADAPT.
		int bundleCacheType = getIntent().getIntExtra("BUNDLEKEY_MEDIA_CACHETYPE", -1);
		if(bundleCacheType != -1){
			cacheType = MediaVariant.fromCode(bundleCacheType);
		}
		
		saveButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		
		filterListLayout = (LinearLayout)findViewById(R.id.layout_filtering_list);
		cropLayout       = (LinearLayout)findViewById(R.id.layout_crop);
		filteringLayout  = findViewById(R.id.layout_filtering);
		rotateLayout     = findViewById(R.id.layout_rotate);
		tabsLayout       = findViewById(R.id.layout_tabs);
		titleBarLayout   = findViewById(R.id.layout_titlebar);
		
		findViewById(R.id.actionbar_filtering).setOnClickListener(this);
		findViewById(R.id.actionbar_crop).setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.actionbar_rotate).setOnClickListener(this);
		
		findViewById(R.id.Button_ratio11).setOnClickListener(this);
		findViewById(R.id.Button_ratio23).setOnClickListener(this);
		findViewById(R.id.Button_ratio34).setOnClickListener(this);
		findViewById(R.id.Button_ratio_original).setOnClickListener(this);
		View freeButton = findViewById(R.id.Button_ratio_free);  
		freeButton.setOnClickListener(this);
		// Free starts selected, and entering crop mode unlocks the box, which matches this button
		// until another ratio is tapped.
		freeButton.setSelected(true);
		
		rotateLeftButton  = findViewById(R.id.Button_rotate_left);
		rotateRightButton = findViewById(R.id.Button_rotate_right);
		flipHorizontalButton = findViewById(R.id.Button_flip_horizontal);
		flipVerticalButton   = findViewById(R.id.Button_flip_vertical);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		flipHorizontalButton.setOnClickListener(this);
		flipVerticalButton.setOnClickListener(this);
		
		findViewById(R.id.button_editcancel).setOnClickListener(this);
		findViewById(R.id.button_editsave).setOnClickListener(this);
		
		titleText           = (TextView)findViewById(R.id.editTextTitle);
		workplaceLayout     = findViewById(R.id.layout_workplace);
		progressLayout      = findViewById(R.id.layout_progress);
		workplaceActionbarLayout = findViewById(R.id.layout_workplace_actionbar);
		
		// Both stay off until updateNavigationState runs after an edit, undo or redo.
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);

		cacheService = (StorageCacheService)SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
		storageService = (CloudMediaService)SysaLinManager.getInstance().getService("STORAGE_SERVICE");

		// Locked outside crop mode; setMode sets it again on every mode change.
		cropImageView.setFixedAspectRatio(true);
		filterNames = FilterFactory.getFilterNames(this);
	
		loadCropResources();
		
		// Empties the tmp frames and nulls both bitmaps, so prepareImage seeds frame 0 because
		// historyIndex is still -1.
		deleteRecursively(new File(tmpDirPath));
		prepareImage();
		initFacebook();
	}
	
	/**
	 * Resolves the ratio labels and both icon sets once, so the click handler only swaps
	 * references.
	 */
	void loadCropResources(){
		ratio23Text = getResources().getString(R.string.gallery_crop_23);
		ratio32Text = getResources().getString(R.string.gallery_crop_32);
		ratio34Text = getResources().getString(R.string.gallery_crop_34);
		ratio43Text = getResources().getString(R.string.gallery_crop_43);
		
		ratio23ImageUnselected = getResources().getDrawable(R.drawable.crop_23);
		ratio34ImageUnselected = getResources().getDrawable(R.drawable.crop_34);
		
		ratio23Image = getResources().getDrawable(R.drawable.crop_23_select);
		ratio32Image = getResources().getDrawable(R.drawable.crop_32_select);
	    ratio34Image = getResources().getDrawable(R.drawable.crop_34_select);
	    ratio43Image = getResources().getDrawable(R.drawable.crop_43_select);		
	}
	
	/**
	 * Releases the label and icon references during onDestroy.
	 */
	void clearCropResources(){
		ratio23Text = null;
		ratio32Text = null;
		ratio34Text = null;
		ratio43Text = null;
		
		ratio23Image = null;
		ratio32Image = null;
		ratio34Image = null;
		ratio43Image = null;
		
		ratio23ImageUnselected = null;
		ratio34ImageUnselected = null;
	}
	
	/**
	 * Shows the progress view and loads the frame at historyIndex plus the filter list on the
	 * executor; onCreate, undo and redo all reload through it.
	 */
	void prepareImage(){
		
		setProgressVisibility(View.VISIBLE);
		// busy blocks switching edit modes while the frame and the filter list are loading, and
		// keeps onDestroy from freeing the bitmaps under the worker.
		busy = true ;
		
		SysaLinManager.getInstance().getExecutor().execute(
				new Runnable(){
					@Override
					public void run() {
						
						// Order matters: populateFilterList reads currentPath and previewBitmap,
						// which loadCurrentFrame has just set.
						loadCurrentFrame();
						populateFilterList();
						
						busy = false ;
						// finish is called from the worker thread when either bitmap is missing
						// after the load.
						if(previewBitmap == null || sourceBitmap == null){
						    finish();
						}
					}
				});
	
	
	}
	
	/**
	 * Runs on a worker. With historyIndex below 0 it starts a fresh history: the tmp dir is
	 * emptied and recreated and the source is copied in as frame 0; otherwise currentPath points
	 * at the existing frame. It then decodes sourceBitmap, derives previewBitmap and posts the
	 * view update.
	 */
	void loadCurrentFrame(){

		boolean error = false ;

		if(historyIndex < 0){
			historyIndex = 0;
			
			File dir = new File(tmpDirPath);
			if(dir.exists()){
				deleteRecursively(new File(tmpDirPath));
			}
			
			dir.mkdirs();
						
			currentPath = getCropSourcePath();
			File source = new File(currentPath);
			File dest = new File(getHistoryPath(historyIndex));
			
			try {
				AlbumUtil.copyFile(source, dest);
			} catch (IOException e) {
				
				getLogger().info(e.toString());
				// On a failed copy the path is still decoded, but error skips building
				// previewBitmap and the view update.
				error = true;
			}
		}
		else{
			String historyPath = getHistoryPath(historyIndex); 
			currentPath = historyPath;
		}
		
		sourceBitmap = decodeImageFile(currentPath);

		if(sourceBitmap != null && !error){
			previewBitmap = scaleToScreen(sourceBitmap);
			if(sourceBitmap != null){
			    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				
				params.gravity  = Gravity.CENTER;
				// Reserves 49 dp above and below; with CENTER gravity the image stays centered
				// between them.
				int systemBarHeight = DisplayUtil.dpToPx(49);
				params.setMargins(0, systemBarHeight, 0, systemBarHeight);

				handler.post(new Runnable(){
					@Override
					public void run() {
						if(!destroyed) {
							// Clearing the bitmap and requesting layout lets the view re-measure
							// for the new frame's size; the zero-length animation undoes the view
							// rotations left by rotate and flip previews.
							cropImageView.setImageBitmap(null);
							cropImageView.setLayoutParams(params);
							cropImageView.requestLayout();
							cropImageView.setImageBitmap(previewBitmap);
							cropImageView.animate().rotation(0.0f).rotationY(0.0f).rotationX(0.0f).setDuration(0).start();
							setProgressVisibility(View.GONE);
						}
					}});
			}
		}
	}
	
	Point getScreenSize(){
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}
	
	/**
	 * Returns null for null input. Images taller than wide take the screen height minus two action
	 * bars and derive the width; the rest, square included, take the full screen width. A
	 * 2000x4000 source on a 1920-tall screen with 56 px bars gives ratio 2, y = 1808, x = 904; a
	 * 4000x3000 source on a 1080-wide screen gives ratio 0.75, x = 1080, y = 810.
	 */
	Bitmap scaleToScreen(Bitmap src){
		
		Bitmap bitmap = null;
		if(src == null){
			bitmap = null;
		}
		else{
		    Point size = getScreenSize();
	        float actionBarHeight = getResources().getDimension(R.dimen.actionbar_height);
	        float x = 0;
	        float y = 0;
	        float ratio = ((float)src.getHeight()) / src.getWidth();        
	        if(ratio > 1){
	        	y = size.y  - ( actionBarHeight * 2 );
	        	x = y / ratio;        	
	        }
	        else{
	        	x = size.x ;
	        	y = x * ratio;
	        }
	        bitmap = BitmapUtils.scaleToFit(src, (int)x,(int)y, true);
		}
		
		return bitmap;
	}
	
	/**
	 * Returns null when the file cannot be opened or decoded. The decode goes through
	 * limitPixelCount with a cap of 4000 * 4000 = 16,000,000, then is rotated by the EXIF angle
	 * read from the same path, and that rotated bitmap is what every edit works on.
	 */
	Bitmap decodeImageFile(String path){
	    Bitmap bitmap = null; 

	    Uri uri = Uri.parse("file://" + path);

	    Bitmap original =  null;
		try {
			original = decodeUri(uri, null);
		} catch (FileNotFoundException e) {
			getLogger().info(e.toString());
		}
		if( original!=null ){
	
			bitmap =   BitmapUtils.limitPixelCount(original, 4000 * 4000);
		    int exifRotation = BitmapUtils.readExifRotation(path);
		    if(exifRotation != 0){
		         Matrix matrix = new Matrix();
		         matrix.postRotate(exifRotation);
		         bitmap = Bitmap.createBitmap(bitmap, 0, 0,
		                 bitmap.getWidth(), bitmap.getHeight(), matrix, true);
           }
		}
		return bitmap;
		
	}
	
	@Override
	protected void onDestroy() {
		
		// destroyed is set first so that posted runnables skip their view work once teardown
		// starts. While a worker is still busy on the executor, the bitmaps and the tmp frames
		// are left to it: they are not recycled, and the next editor clears the tmp frames.
		destroyed = true ;
		if(!busy && previewBitmap != null ){
		  previewBitmap.recycle();
		}
		
		if(!busy && sourceBitmap != null){
		    sourceBitmap.recycle();	
		}		
		
		// Drops runnables already queued on the handler.
		handler.removeCallbacksAndMessages(null);
		if(!busy){
			deleteRecursively(new File(tmpDirPath));
		}
		
		// Cancels the save task started by startSave, if there is one.
		if( saveTask !=null ){
			saveTask.cancel(true);
		}		
		clearCropResources();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Cleared so that guarded runnables touch views again once the activity is back in front.
		destroyed = false  ;
		super.onResume();
		// Whichever bitmap is null is rebuilt, for example after deleteRecursively cleared both,
		// unless prepareImage or a save is still loading them.
		if(!busy && sourceBitmap == null ){
			sourceBitmap = decodeImageFile(currentPath);
		}
        if(previewBitmap == null && sourceBitmap != null ){
	        previewBitmap = scaleToScreen(sourceBitmap);
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Single dispatcher for every button wired in onCreate; the branch is chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.actionbar_back){
			onBackPressed();
		}
		else if(id == R.id.button_save){
			startSave();
		}
		else if(id == R.id.Button_rotate_left){
			rotateBy(-90);
		}
		else if(id == R.id.Button_rotate_right){
			rotateBy(90);
		}
		else if(id == R.id.Button_flip_horizontal){
			// Axis 1 means horizontal and -1 vertical, both here and in flipBitmap.
			flipByAxis(1);
		}
		else if(id == R.id.Button_flip_vertical){
			flipByAxis(-1);
		}
		else if(id == R.id.Button_ratio_free){
			selectRatioButton(v);
			cropImageView.setFixedAspectRatio(false);
		}
		else if(id == R.id.Button_ratio_original){
			selectRatioButton(v);
			cropImageView.setFixedAspectRatio(true);
			// Locks the box to the preview's own proportions, so a 1080x810 preview gives 4:3.
			cropImageView.setAspectRatio(previewBitmap.getWidth(), previewBitmap.getHeight());
		}
		else if(id == R.id.Button_ratio11){
			selectRatioButton(v);
			cropImageView.setFixedAspectRatio(true);
			// 10:10 is a square, the same as 1:1.
			cropImageView.setAspectRatio(10,10);
		}
		else if(id == R.id.Button_ratio23){
			// First tap selects 2:3; further taps while selected toggle by reading the current
			// label, so the sequence is 20x30, then 30x20, then 20x30 again.
			cropImageView.setFixedAspectRatio(true);
			Button button = (Button)v;
			String label = button.getText().toString();
			if( !button.isSelected() ){			
				cropImageView.setAspectRatio(20, 30);
				button.setText(ratio23Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio23Image, null, null);
			}
            else if(label.equals(ratio23Text)){
            	cropImageView.setAspectRatio(30, 20);
				button.setText(ratio32Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio32Image, null, null);
			}
			else{
				cropImageView.setAspectRatio(20, 30);
				button.setText(ratio23Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio23Image, null,null);
			}
			// Called after the label is set, because it reads isSelected on both toggle buttons
			// and resets the one left unselected.
			selectRatioButton(v); 
		}
		else if(id == R.id.Button_ratio34){
			// Same toggle as the 2:3 button: first tap 30x40, then 40x30 and back on each further
			// tap.
			cropImageView.setFixedAspectRatio(true);
			Button button = (Button)v;
			String label = button.getText().toString();
			if( !button.isSelected() ){			
				cropImageView.setAspectRatio(30, 40);
				button.setText(ratio34Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio34Image, null, null);
			}
            else if(label.equals(ratio34Text)){
				cropImageView.setAspectRatio(40, 30);
				button.setText(ratio43Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio43Image, null, null);
			}
			else{
				cropImageView.setAspectRatio(30, 40);
				button.setText(ratio34Text);
				button.setCompoundDrawablesWithIntrinsicBounds(null, ratio34Image, null, null);
			}
			selectRatioButton(v); 
		}
		else if(id == R.id.actionbar_crop){
            // Ignored while busy, so no mode opens over a frame that is still loading.
            if(!busy){
                setMode("CROP");				
            }
		}
		else if(id == R.id.actionbar_rotate){
			if(!busy){
				setMode("ROTATE");
			}
		}
		else if(id == R.id.actionbar_filtering){
            if(!busy){
        		setMode("FILTERING");				
            }
		}
		else if(id == R.id.button_editcancel){
		    // Cancel drops the pending transform and any filter preview and returns to the plain
		    // view.
		    resetPreview();
		    resetTransform();
		    setMode("NONE");
		}
		else if(id == R.id.button_editsave){				

			// Saves only when something would change: a rotation not a multiple of 360, an odd
			// flip count, a filter above index 0, or any crop. Four right turns plus two
			// horizontal flips count as no change and only reset.
			if(!(rotationAngle % 360 == 0 && flipHorizontalCount % 2 == 0 && flipVerticalCount % 2 == 0 && selectedFilterIndex <= 0 && !editMode.equals("CROP")) ){
				saveEdit();				
			}
			else{
				resetPreview();
				resetTransform();
				setMode("NONE");
			}
		}
		else if(id == R.id.undo){
			undo();
		}
		else if(id == R.id.redo){
			redo();
		}	
	}
	
	/**
	 * Steps back one frame and reloads it; updateNavigationState disables the undo button at index
	 * 0.
	 */
	void undo(){
		historyIndex -- ;
		updateNavigationState();
		prepareImage();
    }

	/**
	 * Steps forward only while below historyMax-1, the last slot.
	 */
	void redo(){
		if(historyIndex < historyMax-1 ){
			historyIndex++;
			updateNavigationState();
			prepareImage();
		}
	}

	
	/**
	 * Clears the pending transform after a save or cancel, so the next save check starts from no
	 * change.
	 */
	void resetTransform(){
		rotationAngle = 0 ;
		flipHorizontalCount = 0;
		flipVerticalCount = 0 ;
	}
	
	/**
	 * Frame i lives at <tmp>/i.jpg, so index 2 gives tmp/2.jpg.
	 */
	String getHistoryPath(int index){
		return tmpDirPath + File.separator + Integer.toString(index)+".jpg";
	}

	/**
	 * Writes the bitmap as JPEG at quality 100; the stream is closed in the finally block and a
	 * failed close is only logged.
	 */
	private void compressTo(Bitmap bitmap, File file) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try { out.close(); } catch (IOException e) { getLogger().info(e.toString()); }
		}
	}

	/**
	 * With null options it decodes fully; with inJustDecodeBounds set it fills only the size
	 * fields and returns null. openInputStream throws FileNotFoundException for a missing file,
	 * and the stream is closed in the finally block.
	 */
	private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if(in != null){
				try { in.close(); } catch (IOException e) { getLogger().info(e.toString()); }
			}
		}
	}
	
	/**
	 * Runs on a worker: frees room in the history, writes the edited frame at the next index, then
	 * reloads it. Crop and rotate write the frame on this thread; the filter branch hands the work
	 * to GpuFilterTask and returns, finishing in its callback.
	 */
	void saveEdit(){

		setProgressVisibility(View.VISIBLE);
		// The save reloads the frame and the filter list at its end, so it counts as busy too.
		busy = true ;
		SysaLinManager.getInstance().getExecutor().execute(
				new Runnable(){
					@Override
					public void run() {
						
						File dir = new File(tmpDirPath);
						// Counts every file in the tmp dir, where getHistoryPath writes the
						// frames.
						int numberOfFrames = dir.list().length;
						
						
						// After an undo, frames from historyIndex+1 up to historyMax-1 are deleted
						// before the new frame is written. This runs only when the index is below
						// the number of files in the tmp dir.
						if(historyIndex < numberOfFrames ){
							for(int i = historyIndex+1; i <= historyMax-1;i++){
								String removePath =  getHistoryPath(i);								
								new File(removePath).delete();
							}
						}

						historyIndex++;
						
						// With historyMax 5 and index 4 before the save, the index becomes 5, so
						// frame 0 is deleted, frames 1 to 4 are renamed to 0 to 3 and the new
						// frame goes to slot 4.
						if(historyIndex >= historyMax){
							historyFull = true;
							historyIndex = historyMax -1;

							String path = getHistoryPath(0);
							new File(path).delete();
							for(int i = 1 ; i <= historyMax-1; i++){
								String source  =  getHistoryPath(i);
								String target = getHistoryPath(i-1);
								new File(source).renameTo(new File(target));
							}
						}
						
						final File  file = new File(getHistoryPath(historyIndex));
						if(editMode.equals("CROP")){
						
							RectF cropRect = cropImageView.getActualCropRect();
							// The crop rectangle is in preview pixels; dividing by the
							// preview-to-source ratio maps it to sourceBitmap. A 1080-wide preview
							// of a 3000-wide source gives xRatio 0.36, so a left edge at 108
							// becomes 300.
							float yRatio = ((float)previewBitmap.getHeight()) / sourceBitmap.getHeight();
							float xRatio = ((float)previewBitmap.getWidth()) / sourceBitmap.getWidth();
							int   cropWidth = (int)(cropRect.width() / xRatio);
							int   cropHeight =  (int)(cropRect.height() / yRatio);
							int   xLeft = (int)(cropRect.left/ xRatio);
							int   yTop  = (int)(cropRect.top / yRatio);
			
							Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 
									                               xLeft,
									                               yTop,
									                               cropWidth ,
									                               cropHeight );
							try {
								compressTo(newBitmap, file);
							} catch (FileNotFoundException e) {
								getLogger().info(e.toString());
							}
						}
						else if(editMode.equals("FILTERING")){
							GpuFilterTask filterTask = new GpuFilterTask(MediaEditActivity.this,selectedFilterIndex, new com.garteto.camera.camera.task.BitmapCallback(){
								@Override
								public void onBitmapReady(Bitmap bitmap) {
									// busy is cleared as soon as the filter result arrives, ahead
									// of the reload below.
									busy = false ;
									if(bitmap != null ){
										try {
											compressTo(bitmap, file);
											resetTransform();
											handler.post(new Runnable(){
												@Override
												public void run() {
													setMode("NONE");									
												    updateNavigationState();
												}});	
											// The reload runs inside the callback, so the frame
											// and the filter list follow the file just written.
											loadCurrentFrame();
											populateFilterList();
											
											handler.post(new Runnable(){
												@Override
												public void run() {
													setProgressVisibility(View.GONE);
												}});
										}
										catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									}	
								}
							});
												
							filterTask.execute(sourceBitmap);
							return;
						}
						else if(editMode.equals("ROTATE")){
						    try{
						        // Rotation is applied before the flips, each making a new
						        // sourceBitmap, and the frame is written from the result; -90
						        // stays -90 after % 360 and postRotate(-90) turns the image left.
						        int  rotate = rotationAngle % 360;
							    rotateBitmap(rotate);
							    if( (flipHorizontalCount % 2) > 0 ){
							    	flipBitmap(1);
							    }
							    if((flipVerticalCount % 2) > 0 ){
							    	flipBitmap(-1);
							    }	
							    
							    compressTo(sourceBitmap, file);
							   

							}
							catch(FileNotFoundException e){
								e.printStackTrace();
							}
						}
						// Shared tail for crop and rotate: reset the transform, return to NONE on
						// the UI thread, then reload the new frame and filter list on this worker.
						resetTransform();
						handler.post(new Runnable(){
							@Override
							public void run() {
								setMode("NONE");
							    updateNavigationState();
							}});
						loadCurrentFrame();

						populateFilterList();
						busy = false ;
						handler.post(new Runnable(){
							@Override
							public void run() {
								setProgressVisibility(View.GONE);
							}});
					}
		});
	}

	/**
	 * Touches views, so callers reach it on the UI thread, from onClick or through the handler.
	 * Button states come from historyIndex and the frame count: with 3 frames, index 0 gives undo
	 * off and redo on, 1 gives both on, 2 gives undo on and redo off; any other index disables
	 * both.
	 */
	void updateNavigationState(){

		File dir = new File(tmpDirPath);
		int numberOfFrames = dir.listFiles().length;

		if(historyIndex == 0 ){
			undoButton.setEnabled(false);
			redoButton.setEnabled(true);
		}
		else if(historyIndex > 0 && historyIndex < numberOfFrames-1){
			undoButton.setEnabled(true);
			redoButton.setEnabled(true);
			
		}
		else if(historyIndex == numberOfFrames-1 ){
			undoButton.setEnabled(true);
			redoButton.setEnabled(false);
		}
		else{
			undoButton.setEnabled(false);
			redoButton.setEnabled(false);
		}
		// Once historyFull is set, frame 0 is itself an edit, so the button stays visible even at
		// index 0.
		if(!historyFull && historyIndex == 0){
		    saveButton.setVisibility(View.GONE); // only enable save button if more than one frames are saved.
		}
		else{
		    saveButton.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Deletes every file under path, recursing into subfolders, and leaves the folders in place.
     * Both bitmap fields are nulled on each call, so whoever calls it must reload the frame
     * afterwards.
     */
    private void deleteRecursively(File path){
    	sourceBitmap = null;
    	previewBitmap = null;
    	
        if (path.exists()) {
           if (path.isFile()) {
              path.delete();
           } else {
              File[] files = path.listFiles();
              
              for (int i = 0; i < files.length; i++) {
                 deleteRecursively(files[i]);
              }
           }
        }
    }
    
    /**
     * Turns the current frame into a new unsynced Media record: fresh UUID id, both times set to
     * now, a resource id under a yyyyMMdd folder, an album or favorite flag from the label, then
     * original, thumbnail and adapt files written through the cache service. Any exception is
     * logged and null is returned, so callers must handle null.
     */
    List<Media> buildMediaList(){
    	List<Media> medias = null;
    	try {
    		
    		String label = media.getLabel();
    		// These three labels become empty, so no album id is set for them.
    		if(label.equals("-4") || label.equals("-1") || label.equals("-3")){
    			label = "";
    		}
    		
    		Media e = media.getMedia();

    	    // The item's Media object is changed in place; updatedMedia is the same reference.
    	    Media updatedMedia = e;
    	    updatedMedia.setStatus(SyncStatus.NOT_SYNC);
    	    String uuName = UUID.randomUUID().toString();
    	    updatedMedia.setId(uuName);
    	    
    	    long now = System.currentTimeMillis();
    	    updatedMedia.setLastUpdateTime(now);
    	    updatedMedia.setCreateTime(now);

    	    
    	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
	        String dir = formatter.format(new Date());
		        
    	    // set resource id
		    String resourceId = dir+"/android"+updatedMedia.getId()+".jpg";
		    updatedMedia.setResourceId(resourceId);
    	       
            //Favorite
            if (label.equals("-2")) {

            	updatedMedia.setFavorite(true);

            	//Folder
            } else if (!TextUtils.isEmpty(label)) {
                List<String> mList = new ArrayList<String>();
                mList.add(label);
                updatedMedia.setAlbumIds(mList);
            }
    	    
            String historyPath = getHistoryPath(historyIndex);
            File targetThumbnail = cacheService.getCacheFile(resourceId, MediaVariant.THUMBNAIL);
            File targetADAPT = cacheService.getCacheFile(resourceId, MediaVariant.ADAPT);
            
    	    File targetSource    = cacheService.getCacheFile(resourceId, MediaVariant.ORIGINAL);
    	    
    	    File source = new File(historyPath);
    	    // The original variant is a byte copy of the frame file.
    	    AlbumUtil.copyFile(source, targetSource);
    	    
    	    // read size and exif
    	    BitmapFactory.Options o = new  BitmapFactory.Options();
    	    o.inJustDecodeBounds = true;
    	    try {
    	    	decodeUri(Uri.parse("file://" + source.getAbsolutePath()), o);
    	    }
    	    catch(Exception ex){
    	    	o = null;
    	    }

			updatedMedia.setUri(targetSource.getAbsolutePath());

			if(o!=null) {
				updatedMedia.setOriginalFileHeight(o.outHeight);
				updatedMedia.setOriginalFileWidth(o.outWidth);
			}

    	    com.garteto.camera.domain.Metadata md = updatedMedia.getMetadata();
    	    if(md == null){
    	    	md = new com.garteto.camera.domain.Metadata();
    	    	
    	    }
    	    com.garteto.camera.domain.Metadata.Exif exif = md.getExif();
    	    if(exif == null){
    	    	exif = new com.garteto.camera.domain.Metadata.Exif();
    	    }

			if(o!=null) {
				exif.setImageHeight(o.outHeight);
				exif.setImageWidth(o.outWidth);
			}

    	    // The EXIF date and size come from the edit time and the frame file length.
    	    exif.setDateTime(now);
    	    exif.setSize(source.length());
    	    md.setExif(exif);
    	    updatedMedia.setMetadata(md);
    	    updatedMedia.setOriginalFileSize(source.length());
    	    
    	    // Thumbnail bounded to 308x308 and written as JPEG at quality 70; if the load returns
    	    // null, compress throws, and the outer catch logs it and returns null.
    	    Bitmap bmp = BitmapUtils.loadFromUri(this, "file://" + source.getAbsolutePath(), 308, 308);
    	    try {
    	        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetThumbnail));
    	        try {
    	            bmp.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
    	            outputStream.flush();
    	        } finally {
    	            outputStream.close();
    	        }
    	        
    	    } catch (IOException ex) {
    	    	getLogger().info(ex.toString());
    	    }

            //Generate adapt file
            Bitmap bmpAdapt = BitmapUtils.loadFromUri(this, "file://" + source.getAbsolutePath(), 1219, 1632);
            try {
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetADAPT));
                try {
                    bmpAdapt.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }

            } catch (IOException ex) {
                getLogger().info(ex.toString());
            }
            if(null != bmpAdapt && !bmpAdapt.isRecycled()){
                bmpAdapt.recycle();
            }
            medias = new ArrayList<Media>();
    	    medias.add(updatedMedia);
    	  
        } catch (NotInitializedException error) {
        	getLogger().info(error.toString());
        } catch (IOException error) {
        	getLogger().info(error.toString());
        } catch (Exception error) {
        	getLogger().info(error.toString());
        }
    	return medias;
    }
    
    /**
     * Opens the share fragment for one media, passing title, message and subject strings, mode 1,
     * and the list as a Serializable.
     */
    void shareMedia(Media m){
    	
    	List<Media> list = new ArrayList<Media>();
    	list.add(m);
    	
    	ShareFragment f = new ShareFragment();
    	Bundle b = new Bundle();
    	b.putString("ARGS_TITLE", getString(R.string.gallery_share));
    	b.putString("ARGS_TEXT", getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + getString(R.string.sendphoto_from_telroto));
    	b.putString("ARGS_SUBJECT", getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
    	b.putInt("ARGS_MODE", 1);
    	b.putSerializable("ARGS_MEDIAS", (Serializable)list);
    	f.show("MediaEditActivity", getSupportFragmentManager(), b);
    }
        
	/**
	 * Set by startSave and cancelled in onDestroy.
	 */
	private MediaEditTask saveTask = null;
	
	/** The saved photo goes back to the viewer, which reloads with it first. */
	void showResultMedia(Media result) {
		Intent data = new Intent();
		data.putExtra("BUNDLEKEY_MEDIA", result);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The save button is the only trigger; the task receives this activity.
	 */
	private void startSave(){    
		
		saveTask = new MediaEditTask(this);
		saveTask.execute();
		
	}
	/**
	 * Runs on a worker. It clears the list on the UI thread, builds one square thumbnail from the
	 * current frame, then creates one view per filter name and posts each add, so child positions
	 * match filter indexes. Nothing is added when previewBitmap is null.
	 */
	void populateFilterList(){
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(!destroyed){
                    filterListLayout.removeAllViews();
				}
			}});
		
		if(previewBitmap != null){

			int size= DisplayUtil.dpToPx(66);

			// A load bounded to 300x300 from the frame file, later scaled to a width of 66 dp.
			Bitmap bmp = BitmapUtils.loadFromUri(this, "file://"+currentPath, 300,300);

			int sourceWidth = bmp.getWidth();
			int sourceHeight= bmp.getHeight();

			// Taller images keep their proportions at that width: with size 198 px, a 300x400
			// thumbnail asks for 198x264; wider or square ones ask for 198x198.
			if (sourceHeight > sourceWidth) {
				sourceHeight = (int)((float)sourceHeight / (float)sourceWidth * size);
			} else {
				sourceHeight= size;
			}
			sourceWidth= size;

			bmp = BitmapUtils.scaleToFit(bmp,sourceWidth ,sourceHeight,true);

			getLogger().warn(String.format("bmp:width:%1$s,height:%2$s",bmp.getWidth(),bmp.getHeight()));

			Bitmap out=null;

			// Crops the centered square of the shorter side; 198x264 gives a 198x198 square
			// starting at y = 132 - 99 = 33.
			if ( bmp.getWidth() >= bmp.getHeight() ) {
				out = Bitmap.createBitmap(
						bmp,
						bmp.getWidth() / 2 - bmp.getHeight() / 2,
						0,
						bmp.getHeight(),
						bmp.getHeight()
				);
			} else {
				out = Bitmap.createBitmap(
						bmp,
						0,
						bmp.getHeight() / 2 - bmp.getWidth() / 2,
						bmp.getWidth(),
						bmp.getWidth()
				);
			}

			getLogger().warn(String.format("bmp:width:%1$s,height:%2$s",out.getWidth(),out.getHeight()));

			final Bitmap bitmap = out;

			int margin = DisplayUtil.dpToPx(10);
			
			// Each view is built on this worker and added on the UI thread; entries above index 0
			// start their own GpuFilterTask for their thumbnail.
			for(int i =0; i < filterNames.length; i++){
				
				final View view = createFilterView(i,bitmap);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				// 9 px at the sides and 10 dp above and below.
				params.setMargins(9, margin, 9, margin);
				view.setLayoutParams(params);
				handler.post(new Runnable(){
					@Override
					public void run() {
						if(!destroyed){
		                    filterListLayout.addView(view);
						}
					}});
				
			}
		}
	}
	
	/**
	 * The tag holds the filter index as a string and the click handler reads it back. A click
	 * deselects the old entry, enlarges and selects this one, stores selectedFilterIndex and
	 * previews the filter. Index 0 shows the thumbnail as is; other entries show the GpuFilterTask
	 * result when it is not null.
	 */
	private View createFilterView(int filterIndex,Bitmap bitmap){
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.horizontal_list_item, null);
		final TextView label = (TextView)view.findViewById(R.id.text_list_item);
		final ImageView image = (ImageView)view.findViewById(R.id.img_list_item);
		view.setTag(Integer.toString(filterIndex));
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setFilterSelected(false);
				View labelView = v.findViewById(R.id.text_list_item);
				int duration = getResources().getInteger(R.integer.anim_shortest_duration);
				v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
				((TextView)labelView).setSelected(true);
				v.findViewById(R.id.frm_container).setSelected(true);
				Integer index = Integer.valueOf(v.getTag().toString());
				selectedFilterIndex = index;
                applyFilter(index);
			}});
        label.setText(filterNames[filterIndex]);
        if(filterIndex > 0){
        	GpuFilterTask task = new GpuFilterTask(this, filterIndex, new com.garteto.camera.camera.task.BitmapCallback(){
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					if(bitmap!=null){
						image.setImageBitmap(bitmap);
					}
				}});
        	task.execute(bitmap);
        }
        else{
        	image.setImageBitmap(bitmap);
        }        
		return view;
	}
	
	/**
	 * Resets the entry at selectedFilterIndex, then with select true highlights entry 0 and stores
	 * 0, otherwise stores -1. When entry 0 is current and select is true, its reset is skipped so
	 * it keeps its highlight.
	 */
	void setFilterSelected(boolean select){
		int duration = getResources().getInteger(R.integer.anim_short_duration);
		if(selectedFilterIndex >= 0 && selectedFilterIndex < filterNames.length){
			View label = filterListLayout.getChildAt(selectedFilterIndex);
			if(!(selectedFilterIndex == 0 && select)){
				label.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
				((TextView)label.findViewById(R.id.text_list_item)).setSelected(false);
				label.findViewById(R.id.frm_container).setSelected(false);
			}
		}
		
		if(select){
			View label = filterListLayout.getChildAt(0);
			View textView = label.findViewById(R.id.text_list_item);
			((TextView)label.findViewById(R.id.text_list_item)).setSelected(true);
			label.findViewById(R.id.frm_container).setSelected(true);
			label.animate().scaleX(1.1f).scaleY(1.1f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
		}
		selectedFilterIndex = select ? 0 : -1;
	}
	
	/**
	 * Resolves the cached file of the media's resource in the chosen variant, defaulting to ADAPT;
	 * loadCurrentFrame copies this file to frame 0.
	 */
	String getCropSourcePath(){
		if(cacheType == null){
			cacheType = MediaVariant.ADAPT;
		}
		Media item = media.getMedia();
		String resourceId = item.getResourceId();
		String bucketId = item.getBucketId();
		return cacheService.getCachePathForSync(resourceId, bucketId, cacheType, null);
	}
	
	/**
	 * Previews on previewBitmap only; an index of 0 or less restores the unfiltered preview. The
	 * saved result is made later in saveEdit from sourceBitmap.
	 */
	final void applyFilter(int filterIndex) {

		Bitmap filtered = previewBitmap;
		if(filterIndex > 0){
			GpuFilterTask task = new GpuFilterTask(this, filterIndex, new com.garteto.camera.camera.task.BitmapCallback(){
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					if(bitmap!=null){
                        cropImageView.setImageBitmap(bitmap);
					}
				}});
			task.execute(filtered);
		}
		else{
		   cropImageView.setImageBitmap(filtered); 
		}
	}
	
	/**
	 * Shared by the rotate and flip animations; the four buttons are disabled while one runs and
	 * enabled again when it ends or is cancelled.
	 */
	private Animator.AnimatorListener animatorListener  = new Animator.AnimatorListener(){
		@Override
		public void onAnimationCancel(Animator arg0) {
			setRotateButtonsEnabled(true);
			
		}
		@Override
		public void onAnimationEnd(Animator arg0) {
			setRotateButtonsEnabled(true);
		}
		@Override
		public void onAnimationRepeat(Animator arg0) {	
		}
		@Override
		public void onAnimationStart(Animator arg0) {
			setRotateButtonsEnabled(false);
		}};
		
	private void setRotateButtonsEnabled(boolean enabled){
		
		rotateLeftButton.setEnabled(enabled);
		rotateRightButton.setEnabled(enabled);
		flipHorizontalButton.setEnabled(enabled);
		flipVerticalButton.setEnabled(enabled);
		
	}
	/**
	 * Only animates the view and adds to rotationAngle; the bitmap is rotated at save, so left
	 * followed by two rights leaves 90.
	 */
	void rotateBy(int angle){		
		rotationAngle += angle;
		int duration = getResources().getInteger(R.integer.anim_short_duration);
		cropImageView.animate().rotationBy(angle).setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(animatorListener).start();
	}

	/**
	 * Replaces sourceBitmap with a rotated copy; width and height swap for 90 and 270.
	 */
	void rotateBitmap(int  angle){
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * A horizontal flip turns the view 180 degrees about Y and a vertical one about X; saveEdit
	 * applies a flip only when its count is odd.
	 */
	void flipByAxis(int axis){
		int duration = getResources().getInteger(R.integer.anim_short_duration);
		if(axis == 1 ){
			flipHorizontalCount++;
			cropImageView.animate().rotationYBy(180).setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(animatorListener).start();
		}
		else if(axis == -1){
			flipVerticalCount++;
			cropImageView.animate().rotationXBy(180).setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(animatorListener).start();
		}
	}
		
	/**
	 * Axis 1 mirrors left to right with -1 on x; any other value mirrors top to bottom with -1 on
	 * y.
	 */
	void flipBitmap(int axis){
		Matrix matrix = new Matrix();
		if(axis == 1){
			matrix.preScale(-1.0f,1.0f);
		}
		else{
			matrix.preScale(1.0f,-1.0f);	
		}
		sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
	}
	
	void setProgressVisibility(int visibility){
	    progressLayout.setVisibility(visibility);
	}
	
	/**
	 * Deselects every Button in the crop panel, selects the tapped view, and resets the label and
	 * unselected icon of any toggle button left unselected, so it starts again at 2:3 or 3:4.
	 */
	void selectRatioButton(View selectButton){
		int count = cropLayout.getChildCount();
		for(int i =0; i < count; i++){
			View current = cropLayout.getChildAt(i);
			if(current instanceof Button){
			    current.setSelected(false);
			}
		}
		
		selectButton.setSelected(true);
		Button ratio23Button = (Button)findViewById(R.id.Button_ratio23);
		Button ratio34Button = (Button)findViewById(R.id.Button_ratio34);
		
		if(!ratio23Button.isSelected()){
		    ratio23Button.setCompoundDrawablesWithIntrinsicBounds(null, ratio23ImageUnselected, null, null);
		    ratio23Button.setText(ratio23Text);
		}
		
		if(!ratio34Button.isSelected()){
		    ratio34Button.setCompoundDrawablesWithIntrinsicBounds(null, ratio34ImageUnselected, null, null);
		    ratio34Button.setText(ratio34Text);        
		}
	}
	
	/**
	 * Sets editMode and switches panels, title, background and animations for it. Only NONE hides
	 * all panels and the title bar and slides the bars back to 0; any other mode shows the title
	 * bar, slides the action bar up by its height and the tabs down by the title bar height, and
	 * shrinks the image to 0.9.
	 */
	void setMode(String mode){
		
		editMode = mode ;
		int duration = getResources().getInteger(R.integer.anim_shortest_duration);
		
		int backgroundColor = getResources().getColor(R.color.album_edit_background);
		int lastStageBackgroundColor = getResources().getColor(R.color.black);
		
		String title="";
		int panelHeight = 0;
		cropImageView.clearAnimation();
		workplaceActionbarLayout.clearAnimation();
		tabsLayout.clearAnimation();		
			
		if(mode.equals("CROP")){
			title = getString(R.string.gallery_crop);
			cropLayout.setVisibility(View.VISIBLE);
			panelHeight = cropLayout.getHeight();
		}
		else if(mode.equals("ROTATE")){
			title = getString(R.string.gallery_rotate);
			rotateLayout.setVisibility(View.VISIBLE);
			panelHeight = rotateLayout.getHeight();
		}
		else if(mode.equals("FILTERING")){
			title = getString(R.string.gallery_effect);
			filteringLayout.setVisibility(View.VISIBLE);
			panelHeight = filteringLayout.getHeight();
			setFilterSelected(true);
			filteringLayout.scrollTo(0, 0);
		}
		
		titleText.setText(title);
		
		if(mode.equals("NONE")){
			titleBarLayout.setVisibility(View.INVISIBLE);
			cropLayout.setVisibility(View.INVISIBLE);
			rotateLayout.setVisibility(View.INVISIBLE);
			filteringLayout.setVisibility(View.INVISIBLE);
		}
		else{
			titleBarLayout.setVisibility(View.VISIBLE);
		}
		
		// The box is locked outside crop mode and unlocked on entering it, matching the free ratio
		// button.
		cropImageView.setFixedAspectRatio(!mode.equals("CROP"));

		float  scale = 1.0f;
		int actionBarPosition = -workplaceActionbarLayout.getHeight();
		int tabPosition       = titleBarLayout.getHeight();
		int translationY = 0;
		
		if( mode.equals("NONE") ){
			scale = 1.00f;
			backgroundColor = lastStageBackgroundColor;
			actionBarPosition = 0;
			tabPosition       = 0;
		}
		else{
			scale  = 0.90f;			
		}
		
		// shrink the image when the panels would overlap it
		if(scale < 1.0f){
		
			// With a 1920 screen, title 150, panel 300 and action bar 150, 1320 is left; an image
			// 1500 tall exceeds it, so scale becomes 1 - 300/1500 = 0.8 and it moves up 150, then
			// 20 dp more.
			int distance = getScreenSize().y - (titleBarLayout.getHeight() + panelHeight + workplaceActionbarLayout.getHeight());
			if(cropImageView.getHeight() > distance){
			    scale = 1.0f  - ((float)panelHeight / cropImageView.getHeight());
			    translationY =  -panelHeight / 2;
			}
			
			translationY -= DisplayUtil.dpToPx(20);
		}
		
		workplaceLayout.setBackgroundColor(backgroundColor);		
		cropImageView.animate().scaleX(scale).scaleY(scale).translationY(translationY).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();			
		workplaceActionbarLayout.animate().translationY(actionBarPosition).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
		tabsLayout.animate().translationY(tabPosition).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
				
	}
		
	/**
	 * Snaps rotations and offset back to zero and shows previewBitmap again, dropping any filter
	 * preview; the bitmap is set through a worker that posts back to the handler.
	 */
	void resetPreview(){

		cropImageView.animate().rotation(0.0f).rotationY(0.0f).rotationX(0.0f).translationY(0).setDuration(0).start();
		SysaLinManager.getInstance().getExecutor().execute(
				new Runnable(){
					@Override
					public void run() {						
						handler.post(new Runnable(){
							@Override
							public void run() {
								cropImageView.setImageBitmap(previewBitmap);
								}});
					}
		});
						
	}		
	
	@Override
	public void onBackPressed() {
		// The save button is visible once an edited frame exists, so leaving then asks for
		// confirmation; otherwise the activity just finishes.
		if(saveButton.getVisibility() == View.VISIBLE){
			
			CustomAlertDialog dialog = new CustomAlertDialog(this);

			dialog.build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setMessage(getResources().getString(R.string.gallery_are_you_sure_to_exit_editing_this_photo_without_saving))
            .setPositiveButton(getResources().getString(R.string.user_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                        	finish();
                        }
                    }).show();
		}
		else{
			finish();
		}
	}
	
	static Logger getLogger(){
		return Logger.getLogger("MediaEditActivity");
	}

    /**
     * Share results show a toast; a successful login continues a pending share through
     * onLoginShareReady. canShareDirectly records whether the share dialog can show photo content.
     */
    private void initFacebook() {

        facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result response) {
                getLogger().debug("share photo to facebook Success!");
                Toast.makeText(MediaEditActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                getLogger().debug("share photo to facebook canceled!");
                Toast.makeText(MediaEditActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                getLogger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(MediaEditActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        };
    
		FacebookSdk.sdkInitialize(getApplicationContext());
    	
		facebookCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				getLogger().debug("login success:" + loginResult.getAccessToken());
				onLoginShareReady();
			}

			@Override
			public void onCancel() {
				getLogger().debug("login cancel");
				Toast.makeText(MediaEditActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException exception) {
				getLogger().debug("login fail", exception);
				Toast.makeText(MediaEditActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
			}
		});
		
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
		canShareDirectly = ShareDialog.canShow(SharePhotoContent.class);
	}
	
	/**
	 * Set in initFacebook from ShareDialog.canShow for photo content.
	 */
	private boolean canShareDirectly;
	
	/**
	 * True only with a current token that holds publish_actions.
	 */
	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken!=null && accessToken.getPermissions().contains("publish_actions");
	}
	
	/**
	 * Shares the bitmap and caption held by onBitmapResult before the login, then clears them.
	 */
	protected void onLoginShareReady(){
		shareToFacebook(pendingBitmap, pendingCaption);
		pendingBitmap = null;
		pendingCaption = null;
	}
	/**
	 * Wraps the bitmap in one-photo content. When the dialog can show it is used; otherwise the
	 * content goes through ShareApi only with publish permission, and without it nothing happens.
	 * A null bitmap is ignored.
	 */
	private void shareToFacebook(Bitmap bitmap,String caption){
		if (bitmap != null)
		{
			SharePhoto p = new SharePhoto.Builder().setBitmap(bitmap).build();
			ArrayList<SharePhoto> ps = new ArrayList<SharePhoto>();
			ps.add(p);
			SharePhotoContent c = new SharePhotoContent.Builder().addPhotos(ps).build();
			if (canShareDirectly)
			{
				shareDialog.show(c);
			}
			else{
				if(hasPublishPermission()){
					ShareApi.share(c, facebookCallback);
				}
			}
		}		
	}
	/**
	 * Held between a login request and its success callback.
	 */
	private Bitmap pendingBitmap;
	private String pendingCaption;
	
	/**
	 * With publish permission, shares at once; without it, shares through the dialog if it can
	 * show, else stores the bitmap and caption and requests publish permission, continuing in
	 * onLoginShareReady.
	 */
	@Override
	public void onBitmapResult(Bitmap bitmap, String caption) {
		
		if(AccessToken.getCurrentAccessToken() == null || !hasPublishPermission())
		{
			if(canShareDirectly)
			{
				shareToFacebook(bitmap, caption);
			}
			else{
				pendingBitmap = bitmap;
				pendingCaption = caption;
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
		}
		else{
			shareToFacebook(bitmap, caption);
		}
	}
}
