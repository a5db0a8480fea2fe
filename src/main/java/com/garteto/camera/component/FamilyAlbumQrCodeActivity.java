/*
 * Shows a QR code for a family album and lets the user share it. onCreate encodes the album id
 * from the intent, with "family" in front, into a square bitmap, overlays a logo and displays it.
 * The send button writes that same bitmap to a JPEG on external storage and opens a ShareFragment
 * with text, a subject and the file's URI. The qrCodeBitmap field links the two steps, so sharing
 * relies on onCreate having built the bitmap first.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.qrcode.QrCodeEncoder;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FamilyAlbumQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private String albumId;
    private ImageView qrCodeImage;
    private Button backButton;
    private Bitmap qrCodeBitmap;
    private static final String TAG = FamilyAlbumQrCodeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumId = getIntent().getExtras().getString("EXTRAS_ALBUM_ID");
        // The encoded text is the remote id with "family" in front, so an id of "42" becomes
        // "family42"; by string concatenation a null id becomes "familynull".
        albumId = "family" + albumId;
        setContentView(R.layout.activity_family_album_qrcode);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        backButton = (Button) findViewById(R.id.buttonBack);
        qrCodeImage = (ImageView) findViewById(R.id.qrcodeImage);
        backButton.setOnClickListener(this);

        int qrcodeColor = getResources().getColor(R.color.qrcode_color);
        // 300 dp is converted to pixels once and used as both width and height, so the code is
        // square on every screen density.
        int qrcodeSize = DisplayUtil.dpToPx(300.0F);
        qrCodeBitmap = QrCodeEncoder.encode(albumId, qrcodeColor, qrcodeSize, qrcodeSize);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.family_qr_icon);
        // addLogo's result replaces the field, so the bitmap shown and the bitmap later saved for
        // sharing both carry the logo.
        qrCodeBitmap = QrCodeEncoder.addLogo(qrCodeBitmap, logo);
        qrCodeImage.setImageBitmap(qrCodeBitmap);
        findViewById(R.id.send).setOnClickListener(this);
    }

    /**
     * Always writes to the same fixed name in a folder under external storage, so each send
     * overwrites the previous image. It returns null on an IOException, which onClick uses to stop
     * before sharing.
     */
    private File saveQrCodeFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Telroto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath() + "/family_qrcode" + ".jpg");
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // JPEG at quality 90; the file is sent as an image attachment, not read back by this
            // class.
            qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            finish();
        } else if (v.getId() == R.id.send) {
            // A null file means the write failed, so no share sheet is opened and nothing is shown
            // to the user.
            File qrcodeFile = saveQrCodeFile();
            if (qrcodeFile == null) {
                return;
            }
            String sendContent = getString(R.string.family_send_content);
            ShareFragment fragment = new ShareFragment();
            Bundle args = new Bundle();
            args.putString("ARGS_TEXT", sendContent);
            args.putString("ARGS_SUBJECT", getString(R.string.user_i_just_found_an_awesome_app___telroto_it_s_incredible__it_can_take_literally_billions_of_photos_give_it_a_try));
            Uri imageUri = Uri.fromFile(qrcodeFile);
            args.putParcelable("ARGS_IMAGE_URI", imageUri);
            fragment.show(TAG, getSupportFragmentManager(), args);
        }
    }
}
