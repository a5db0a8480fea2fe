/*
 * Shows a QR code for a shared album. The album id from the "BUNDLEKEY_TOGETHER_ALBUM_ID" extra is
 * prefixed with "together" and encoded by QrCodeEncoder into a black square bitmap 255 dp on each
 * side. The only control is the back button, which finishes the activity.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.qrcode.QrCodeEncoder;
import com.garteto.camera.util.DisplayUtil;

public class TogetherInfoQrCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private ImageView qrCodeImage;
	private String albumId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		albumId = getIntent().getExtras().getString("BUNDLEKEY_TOGETHER_ALBUM_ID");
		if(TextUtils.isEmpty(albumId))
			finish();
		// For example, an id of "42" becomes "together42" before encoding.
		albumId = "together" + albumId;
		
		setContentView(R.layout.activity_together_info_qrcode);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		backButton = (Button) findViewById(R.id.buttonBack);
		qrCodeImage = (ImageView) findViewById(R.id.qrcodeImage);

		backButton.setOnClickListener(this);
		
		// 二维码颜色
		int foreground = getResources().getColor(R.color.black);
		// 255 dp is converted to pixels so the code keeps the same physical size on every screen
		// density, and the value is used for both width and height.
		int side = DisplayUtil.dpToPx(255.0F);
		
		Bitmap bitmap = QrCodeEncoder.encode(albumId, foreground, side, side);
		
		qrCodeImage.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			finish();
			break;
		}
	}

}
