package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;

class QrCodeCaptureActivity$2 implements View.OnClickListener {
    final QrCodeCaptureActivity activity;

    QrCodeCaptureActivity$2(QrCodeCaptureActivity captureActivity)
    {
        activity = captureActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SystemGalleryChooseActivity.class);
        intent.putExtra("TYPE_CHOOSE", 6);
        activity.startActivityForResult(intent, 3001);
    }
}
