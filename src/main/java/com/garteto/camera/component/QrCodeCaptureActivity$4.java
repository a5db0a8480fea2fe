package com.garteto.camera.component;

import android.media.MediaPlayer;

class QrCodeCaptureActivity$4 implements MediaPlayer.OnCompletionListener {
    final QrCodeCaptureActivity activity;

    QrCodeCaptureActivity$4(QrCodeCaptureActivity captureActivity)
    {
        activity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        mediaPlayer.seekTo(0);
    }
}
