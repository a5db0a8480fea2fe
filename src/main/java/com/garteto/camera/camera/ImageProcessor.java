/*
 * Singleton that produces processed images for media ids on one background thread. queueTask
 * builds an OriginalTask or AdaptTask for the ORIGINAL or ADAPT variant, pushes it on a stack, and
 * runPendingTasks hands every stacked task to a single-thread executor. A request for an id and
 * variant that is already running or waiting attaches its DownloadCallback to the existing task.
 * isImageCached counts an id as cached only when a preference file has its key and a same-named
 * file exists in the current user's temp directory. applyFilter renders a bitmap through a GPU
 * filter into an offscreen buffer.
 */
package com.garteto.camera.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.garteto.camera.CameraApp;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.FilterFactory;
import com.garteto.camera.camera.gl.BitmapCropper;
import com.garteto.camera.camera.gl.FilterRenderer;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.io.File;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

public class ImageProcessor {
	StorageCacheService storageCache;
	UserDataService userData;
	private ExecutorService executor;
	/**
	 * Drained by runPendingTasks, which queueTask calls after every push.
	 */
	private Stack<ImageTask> taskStack;
	/**
	 * The last task handed to the executor, which queueTask checks to spot duplicate requests.
	 */
	private ImageTask currentTask;
	private static ImageProcessor instance;
	Context appContext;
	SharedPreferences squarePrefs;
	SharedPreferences filterPrefs;
	
	private ImageProcessor() {
		storageCache = (StorageCacheService)SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
		userData = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
		// A single worker thread, so tasks run one at a time in the order they were popped.
		executor = Executors.newFixedThreadPool(1);
		taskStack = new Stack<ImageTask>();
		appContext = CameraApp.instance.getApplicationContext();
		squarePrefs = appContext.getSharedPreferences("prefs_image_square", Context.MODE_PRIVATE);
		filterPrefs = appContext.getSharedPreferences("prefs_image_filter", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageProcessor getInstance() {
		if(instance == null) {
			instance = new ImageProcessor();
		}
		return instance;
	}
	
	public void runPendingTasks() {
		Log.d("ImageProcesser","Tamsin process image task stack size--->"+taskStack.size());
		while(!taskStack.empty()) {
			// Popped last-in first-out, so among several waiting tasks the newest is submitted
			// first.
			currentTask = taskStack.pop();
			executor.execute(currentTask);
		}
	}
	
	/**
	 * 此方法不能改为多线程并发执行，内部逻辑依赖于此方法保持同步逻辑关系
	 * @param mediaId
	 * @param variant
	 * @param listener
	 */
	public synchronized void queueTask(String mediaId, MediaVariant variant, DownloadCallback listener) {
		// Empty or null ids are ignored, and the listener is never called.
		if(TextUtils.isEmpty(mediaId)) return;
		// A request matching the current task's id and variant while that task runs only adds a
		// listener. Otherwise the waiting stack is searched for the same id.
		if(currentTask == null || !mediaId.equals(currentTask.getKey()) || variant != currentTask.getImageType()) {
			//Not running task
			for(ImageTask pendingTask : taskStack) {
				if(mediaId.equals(pendingTask.getKey()) && variant == currentTask.getImageType()) {
					//In pending task
					Log.v("ImageProcesser", "Tamsin  "+variant.toString()+" mediaId already in the task !!!");
					pendingTask.addListener(listener);
					return;
				}
			}
		} else if(currentTask.running) {
			Log.v("ImageProcesser", "Tamsin  "+variant.toString()+" mediaId processing !!!");
			currentTask.addListener(listener);
			return;
		}
		// Other variants create no task, so their listener is not called from here.
		if(variant == MediaVariant.ADAPT || variant == MediaVariant.ORIGINAL) {
			ImageTask task = null;
			if(variant == MediaVariant.ORIGINAL) {
				task = new OriginalTask(this, mediaId, variant);
				task.addListener(listener);
			} else if(variant == MediaVariant.ADAPT){
				task = new AdaptTask(this, mediaId, variant);
				task.addListener(listener);
			}
			taskStack.push(task);
			
			runPendingTasks();
		}
	
	}
	
	public boolean isImageCached(String key) {
		boolean cached = squarePrefs.contains(key) || filterPrefs.contains(key);
		// A preference key alone is not enough; the file must still exist.
		if(cached) return findTempFile(key) != null;
		return false;
	}
	
	final File findTempFile(String fileId) {
		File[] files = getTempDir().listFiles();
		// listFiles returns null when the directory cannot be listed, which is treated like an
		// empty directory.
		if(files == null || files.length == 0) return null;
		for(File file : files) {
			if(file.getName().equals(fileId)) return file;
		}
		
		return null;
	}
	
	public static File getTempDir() {
		// The path depends on the current user's sandbox, and the directory is created on first
		// use.
		File work = new File(((UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser().getSandboxPath()+File.separator+"ImageTempDir");
		if(!work.exists()) work.mkdirs();
		return work;
	}

	static Bitmap applyFilter(Context context, Bitmap src, int filterKey) {
		// Key 0 means no filter, so the source bitmap itself is returned.
		if(filterKey == 0) return src;
		c filter = FilterFactory.createFilter(context, filterKey);
		Log.d("Camera", "Tamsin start image Render !");
		// The image is capped at 4000*4000 = 16,000,000 pixels and then cropped, before the
		// offscreen buffer is sized from the result.
		Bitmap result = BitmapUtils.limitPixelCount(src, 4000 * 4000);
		result = BitmapCropper.cropToMaxSize(result);
		Log.d("Camera", "Tamsin the rendered bitmap size is "+result.getWidth()+" * " + result.getHeight());
		FilterRenderer renderer = new FilterRenderer(filter);
		PixelBuffer gpuRenderer = new PixelBuffer(result.getWidth(), result.getHeight());
		gpuRenderer.setRenderer(renderer);
		renderer.loadBitmap(result, false);
		Bitmap bmp = gpuRenderer.getBitmap();
		// The output texture and pixel buffer are released after the bitmap is read back; every
		// call creates a fresh renderer and buffer.
		renderer.deleteOutputTexture();
		gpuRenderer.destroy();
		Log.d("Camera", "Tamsin end image Render !");
		return bmp;
	}
	
}
