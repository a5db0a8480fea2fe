/*
 * Drives one scan on the main thread. The constructor sets up the zxing reader, starts a worker
 * thread and the camera preview, and asks for one preview frame. Each frame goes to the worker
 * handler and is decoded inside the framing rectangle. The outcome comes back here as DECODED or
 * DECODE_FAILED: a failure requests the next frame, and a success stops the loop and gives the
 * result to the screen. The running flag lets quit and the first success discard later messages.
 * CameraManager must be initialised, with its camera open, before construction.
 */
package com.garteto.camera.qrcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garteto.camera.component.QrCodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, decodes preview frames on a worker thread one at a time, and
 * hands the first code found to the screen.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODED = 2;
	private static final int DECODE_FAILED = 3;

	private final QrCodeCaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running;

	public CaptureActivityHandler(QrCodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? java.util.EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					// Runs on the worker thread. arg1 and arg2 are the frame's width and height,
					// taken from the camera's preview size.
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		running = true;
		CameraManager.getInstance().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		Rect frame = CameraManager.framingRect(width, height);
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					frame.left, frame.top, frame.width(), frame.height(), false);
			// decodeWithState uses the hints set once in the constructor instead of taking them
			// again for every frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException | IllegalArgumentException e) {
			// no code in this frame
		} finally {
			// Runs even when a frame fails, so the next decode starts without state left over from
			// this one.
			reader.reset();
		}
		if (result != null) {
			// Sending through this handler carries the result from the worker thread back to the
			// main thread.
			obtainMessage(DECODED, result).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODED) {
			running = false;
			activity.handleDecode((Result) msg.obj, null);
		} else if (msg.what == DECODE_FAILED) {
			requestFrame();
		}
	}

	public void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		removeMessages(DECODED);
		removeMessages(DECODE_FAILED);
	}
}
