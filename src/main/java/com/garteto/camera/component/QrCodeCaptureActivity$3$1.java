package com.garteto.camera.component;

import com.google.zxing.Result;

class QrCodeCaptureActivity$3$1
    implements Runnable
{

    @Override
    public void run()
    {
        parentThread.activity.handleDecode(result, null);
    }

    final QrCodeCaptureActivity$3 parentThread;
    final Result result;

    QrCodeCaptureActivity$3$1(QrCodeCaptureActivity$3 thread, Result result1)
    {
        parentThread = thread;
        result = result1;
    }
}
