package com.garteto.camera.component;

import com.google.zxing.Result;

class QrCodeCaptureActivity$3 extends Thread
{

    @Override
    public void run()
    {
        super.run();
        final Result result = activity.decodeQrCode(imagePath);
        activity.runOnUiThread(new QrCodeCaptureActivity$3$1(this, result));
    }

    final QrCodeCaptureActivity activity;
    final String imagePath;

    QrCodeCaptureActivity$3(QrCodeCaptureActivity qrcodecaptureactivity, String s)
    {
        activity = qrcodecaptureactivity;
        imagePath = s;
    }
}
