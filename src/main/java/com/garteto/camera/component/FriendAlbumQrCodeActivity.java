/*
 * Builds a QR code for a friend album and lets the user share it as an image. onCreate encodes
 * "friend" plus the album id into a 300 dp square bitmap in the QR code color, then adds the
 * family_qr_icon logo. Tapping send writes the bitmap as a JPEG to a Telroto folder on external
 * storage. It then opens a ShareFragment with text, subject and the file's Uri; if writing fails,
 * nothing is shared.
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
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.ScreenUtils;
import com.garteto.camera.qrcode.QrCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 朋友相册的二维码信息
 */
public class FriendAlbumQrCodeActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = FriendAlbumQrCodeActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launching intent must carry extras. The encoded text is "friend" followed by the id,
        // so id "42" encodes "friend42".
        albumId = getIntent().getExtras().getString("EXTRAS_ALBUM_ID");
        albumId = "friend" + albumId;
        
        this.setContentView(R.layout.activity_friend_album_qrcode);
        this.setStatusBarColor(getResources().getColor(R.color.actionbar));
        backButton = (Button) findViewById(R.id.buttonBack);
        qrcodeImage = (ImageView) findViewById(R.id.qrcodeImage);
        
        backButton.setOnClickListener(this);

        int color =  this.getResources().getColor(R.color.qrcode_color);
        // The size is given in dp, so the code keeps the same physical size across screen
        // densities.
        int qrcodeSize = ScreenUtils.dpToPx(300.0F);
        qrcodeBitmap = QrCodeEncoder.encode(albumId, color, qrcodeSize, qrcodeSize);
        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                R.drawable.family_qr_icon);
        // The bitmap returned by addLogo replaces the plain code and is the one displayed and
        // saved.
        qrcodeBitmap = QrCodeEncoder.addLogo(qrcodeBitmap, logo);
        
        qrcodeImage.setImageBitmap(qrcodeBitmap);
        findViewById(R.id.send).setOnClickListener(this);
        
    }
    
    /**
     * Always writes to the same file name, so each send overwrites the previous image. It returns
     * null on an IOException so the caller skips sharing; a failure while closing is ignored and
     * the path is still returned.
     */
    private File saveQrCodeToFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Telroto");
        if(!dir.exists()){
            // The mkdirs result is not checked; a folder that cannot be created surfaces as the
            // IOException from the stream below.
            dir.mkdirs();
        }
        
        File savePath = new File(dir.getAbsolutePath() + "/friend_qrcode.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            qrcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            savePath = null;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return savePath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            this.finish();
        } else if (v.getId() == R.id.send) {
            File qrCodeFile = this.saveQrCodeToFile();
            if(qrCodeFile == null) {
                return;
            }
            String text = getString(R.string.friend_send_content);

            ShareFragment shareHelper = new ShareFragment();
            Bundle args = new Bundle();
            args.putString("ARGS_TEXT",text);
            args.putString("ARGS_SUBJECT",
                    this.getString(R.string.user_i_just_found_an_awesome_app___telroto_it_s_incredible__it_can_take_literally_billions_of_photos_give_it_a_try));
            Uri.fromFile(qrCodeFile);
            args.putParcelable("ARGS_IMAGE_URI",Uri.fromFile(qrCodeFile));
            shareHelper.show(TAG, this.getSupportFragmentManager(), args);
        }
        
    }
    private String albumId;
    private Button backButton;
    private ImageView qrcodeImage;
    private Bitmap qrcodeBitmap;
}
