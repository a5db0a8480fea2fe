package com.garteto.camera.component;

import android.view.View;

class QrCodeCaptureActivity$1 implements View.OnClickListener {
    final QrCodeCaptureActivity activity;

    QrCodeCaptureActivity$1(QrCodeCaptureActivity captureActivity)
    {
        activity = captureActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
