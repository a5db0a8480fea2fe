/*
 * Scans QR codes either from the live camera preview or from a picture chosen in the gallery, then
 * acts on the decoded text. The camera is opened once the preview surface exists, which the
 * previewing flag tracks. onPause closes the camera and quits the CaptureActivityHandler. A
 * gallery pick returns under request code 3001; its image is decoded on a DecodeImageThread, and
 * the result is handed to handleDecode on the UI thread. handleDecode beeps and vibrates, returns
 * "family" codes to the caller, opens other text as a link, and always finishes the activity.
 */
package com.garteto.camera.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garteto.camera.domain.Media;
import com.garteto.camera.qrcode.CameraManager;
import com.garteto.camera.qrcode.CaptureActivityHandler;
import com.garteto.camera.qrcode.InactivityTimer;
import com.garteto.camera.qrcode.RGBLuminanceSource;
import com.garteto.camera.qrcode.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class QrCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private CaptureActivityHandler captureHandler;
	/**
	 * True while the preview surface exists. It is set in surfaceCreated and cleared in
	 * surfaceDestroyed, and onResume uses it to decide whether to open the camera at once or wait
	 * for the surface callback.
	 */
	private boolean previewing;
	private ViewfinderView viewfinderView;
	private boolean vibrate;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * The beep volume is a fraction of full scale and is applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_qrcode_capture);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		findViewById(R.id.buttonDone).setOnClickListener(new DoneClickListener(this));

		// CameraManager is initialised with the application here, before any later step calls
		// CameraManager.getInstance().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		((Button) findViewById(R.id.buttonAlbum)).setOnClickListener(new AlbumClickListener(this));

		previewing = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens right away; otherwise surfaceCreated
		// opens it once the surface is ready.
		if (previewing) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}

		// These are reset on each resume and passed as null when initCamera creates the
		// CaptureActivityHandler.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is skipped in any ringer mode other than normal, while vibration stays on in
		// every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3001 is the request code that AlbumClickListener uses for the gallery picker; the chosen
		// Media's URI is decoded off the main thread.
		if (requestCode == 3001) {
			if (resultCode == RESULT_OK) {
				Media media = (Media) data.getSerializableExtra("BUNDLEKEY_MEDIA");
				final String path = media.getUri();
				new DecodeImageThread(this, path).start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is dropped here so the next initCamera builds a fresh one, since initCamera
		// creates it only when it is null.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open, the method returns with no handler, and nothing is scanned
		// until a later resume or surface creation tries again.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		// A gallery image with no readable QR code arrives here as null and is reported as
		// invalid, just like empty text.
		if (result == null) {
			Toast.makeText(QrCodeCaptureActivity.this, R.string.family_invalid_qrcode, Toast.LENGTH_SHORT).show();
		} else {
			String resultString = result.getText();
			if (resultString.equals("")) {
				Toast.makeText(QrCodeCaptureActivity.this, R.string.family_invalid_qrcode, Toast.LENGTH_SHORT).show();
			} else {
				// Text starting with "family" goes back to the calling activity in the
				// "qrcode_result" extra; any other text is parsed as a URI and opened with a
				// browsable VIEW intent.
				if (resultString.startsWith("family")) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("qrcode_result", resultString);
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
				} else {
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					resultIntent.setData(Uri.parse(resultString));
					try {
						startActivity(resultIntent);
					} catch (ActivityNotFoundException e) {
						// This toast shows when no installed app can open the URI.
						Toast.makeText(QrCodeCaptureActivity.this, R.string.family_invalid_qrcode, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Every branch reaches this line, so the screen closes after each scan, with or without a
		// result.
		finish();
	}

	protected Result decodeQrCode(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Result result = null;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, and decodeFile returns no bitmap, so the
		// second pass can pick a sample size from outHeight.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// The sample size is the height divided by 200, truncated: a 1000-pixel-tall image gives
		// 5, and anything under 200 pixels gives 0, which falls back to 1 (full size).
		int wRatio = (int) (options.outHeight / 200f);
		options.inSampleSize = (wRatio > 0) ? wRatio : 1;
		bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable file gives null, which handleDecode reports as an invalid code.
		if (bitmap == null) {
			return null;
		}
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();

		// Not-found, checksum and format errors are only logged, which leaves result null.
		try {
			result = reader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from opening the camera twice.
		if (!previewing) {
			previewing = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		previewing = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * This returns null between onPause and the next successful initCamera.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built once and kept across resumes. If prepare fails it is set back to
		// null, so playBeepAndVibrate skips the sound and the next resume tries again.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Each decode vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	/**
	 * The listener is created along with the activity, so it exists before initBeepSound first
	 * registers it.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

	static class DoneClickListener implements View.OnClickListener {
		final QrCodeCaptureActivity activity;

		DoneClickListener(QrCodeCaptureActivity captureActivity)
		{
			activity = captureActivity;
		}

		@Override
		public void onClick(View v)
		{
			activity.finish();
		}
	}

	static class AlbumClickListener implements View.OnClickListener {
		final QrCodeCaptureActivity activity;

		AlbumClickListener(QrCodeCaptureActivity captureActivity)
		{
			activity = captureActivity;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(activity, SystemGalleryChooseActivity.class);
			// TYPE_CHOOSE 6 is sent to the picker, and the pick comes back to onActivityResult
			// under 3001.
			intent.putExtra("TYPE_CHOOSE", 6);
			activity.startActivityForResult(intent, 3001);
		}
	}

	static class DecodeImageThread extends Thread
	{

		@Override
		public void run()
		{
			super.run();
			// Decoding runs on this worker thread, and the result is posted back with
			// runOnUiThread because handleDecode shows toasts and starts activities.
			final Result result = activity.decodeQrCode(imagePath);
			activity.runOnUiThread(new DecodeResultTask(this, result));
		}

		final QrCodeCaptureActivity activity;
		final String imagePath;

		DecodeImageThread(QrCodeCaptureActivity captureActivity, String path)
		{
			activity = captureActivity;
			imagePath = path;
		}

		static class DecodeResultTask
			implements Runnable
		{

			@Override
			public void run()
			{
				// A gallery decode has no bitmap, so null is passed as the barcode image.
				parentThread.activity.handleDecode(result, null);
			}

			final DecodeImageThread parentThread;
			final Result result;

			DecodeResultTask(DecodeImageThread thread, Result result1)
			{
				parentThread = thread;
				result = result1;
			}
		}
	}

	static class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
		final QrCodeCaptureActivity activity;

		BeepCompletionListener(QrCodeCaptureActivity captureActivity)
		{
			activity = captureActivity;
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinding after each play lets the next start() replay the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	}
}
