/*
 * Displays a QR code for an album and lets the user share it as an image. onCreate builds the
 * encoded text from the album id extra, renders a 300dp square code in the QR color with an icon
 * overlaid, and keeps the result in qrBitmap. Send writes that same bitmap to a JPEG on external
 * storage. If the write succeeds, it opens the share dialog with text, subject, action type and
 * the file's URI; back just finishes.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.qrcode.QrCodeEncoder;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAlbumQrCodeActivity extends BaseActivity implements OnClickListener {
	
	private static final String TAG = ShareAlbumQrCodeActivity.class.getSimpleName();
	private Button backButton;
	private ImageView qrCodeImage;
	private String albumId;
    private TextView promptText;
	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		albumId = getIntent().getExtras().getString("EXTRAS_ALBUM_ID");
        // For example, id "42" becomes "sharing42"; a missing extra yields "sharingnull", because
        // Java string concatenation turns null into "null".
        albumId = "sharing"+albumId;
		setContentView(R.layout.activity_family_album_qrcode);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		promptText = (TextView) findViewById(R.id.qrodePrompt);
		promptText.setText(getString(R.string.share_scan_qrcode_prompt, getString(R.string.common_appname)));
		this.backButton = (Button)findViewById(R.id.buttonBack);
		this.qrCodeImage = (ImageView)findViewById(R.id.qrcodeImage);
		backButton.setOnClickListener(this);
		int color = getResources().getColor(R.color.qrcode_color);
		// Height equals width, so the code is square at 300dp converted to pixels.
		int width = DensityUtils.dpToPx(300.0F);
		int height = width;
		qrBitmap = QrCodeEncoder.encode(albumId, color, width, height);
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.family_qr_icon);
		// The bitmap returned by addLogo replaces the plain code, so both the on-screen image and
		// the saved file include the icon.
		qrBitmap = QrCodeEncoder.addLogo(qrBitmap, iconBitmap);
		qrCodeImage.setImageBitmap(qrBitmap);
		findViewById(R.id.send).setOnClickListener(this);
	}
	
	/**
	 * Writes the QR bitmap as a JPEG at quality 90 to a Telroto folder on external storage, named
	 * after a localized string. Each call overwrites the same file. Returns null when the file
	 * cannot be opened for writing; a failure on close is ignored.
	 */
	private File saveQrCodeToFile() {
		File mediaFile = null;
		FileOutputStream out = null;
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Telroto");
		// The result of mkdirs is not checked; if the folder is still absent, opening the stream
		// throws FileNotFoundException, which is an IOException, and the method returns null.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mediaFile = new File(dir.getAbsolutePath() + "/" + this.getString(R.string.family_album_qrcode) + ".jpg");
		try {
			out = new FileOutputStream(mediaFile);
			qrBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}

		}
		return mediaFile;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonBack) {
			finish();
		} else if (v.getId() == R.id.send) {
			File file = saveQrCodeToFile();
			// A null file means the save failed; in that case no share dialog is shown and no
			// message is given.
			if (file != null) {
				String shareText = getString(R.string.share_send_content);
				ShareFragment dialog = new ShareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("ARGS_TEXT", shareText);
				bundle.putString("ARGS_SUBJECT", getString(R.string.camera_find_awesome_app, getString(R.string.common_appname)));
				// The code invites to the album: the share sheet's invite-friend platforms (type 4).
				bundle.putInt("ARGS_ACTION_TYPE", 4);
				// The URI points at the shared file that every save overwrites, so the share
				// always uses the most recently written image.
				bundle.putParcelable("ARGS_IMAGE_URI", Uri.fromFile(file));
				dialog.show(TAG, getSupportFragmentManager(), bundle);
			}
		}

	}

}
