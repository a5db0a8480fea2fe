/*
 * Test screen that records video through a Broadcaster that draws its preview into a GL view.
 * onCreate builds the broadcaster and finishes right away if that failed; the record button starts
 * recording on the first tap and on the next tap stops, releases and closes. broadcasterReleased
 * makes sure only one path releases: onDestroy stops any recording and releases only when the
 * button path did not, and it also undoes the event bus registration made in initBroadcaster.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.record.CameraException;
import com.garteto.camera.kickflip.Kickflip;
import com.garteto.camera.kickflip.av.Broadcaster;
import com.garteto.camera.kickflip.view.GLCameraEncoderView;

import java.io.IOException;

/**
 * kickflip 视频录制测试
 */
public class KickFlipRecordTestActivity extends Activity implements
  MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

 private GLCameraEncoderView cameraPreview;
 private Broadcaster broadcaster;
 /**
  * Set right after release so onDestroy does not release a second time.
  */
 private boolean broadcasterReleased = false;
 /**
  * Shows the live label on any message it receives.
  */
 private Handler liveLabelHandler = new Handler() {
  @Override
  public void handleMessage(Message msg) {
   findViewById(R.id.liveLabel).setVisibility(View.VISIBLE);
  }
 };

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_kick_flip_record_test);
  cameraPreview = (GLCameraEncoderView) findViewById(R.id.cameraPreview);
  cameraPreview.setKeepScreenOn(true);

  initBroadcaster();
  // initBroadcaster leaves the field null when construction threw, and the screen cannot work
  // without it.
  if (broadcaster == null) {
   finish();
   return;
  }

  broadcaster.setPreviewDisplay(cameraPreview);

  findViewById(R.id.recordButton).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (broadcaster.isRecording()) {
     try {
      broadcaster.stopRecording();
      broadcaster.release();
      broadcasterReleased = true;
      finish();
     } catch (CameraException e) {
      e.printStackTrace();
     }
    } else {
     broadcaster.startRecording();
     // The button switches to the stop image once recording has started.
     v.setBackgroundResource(R.drawable.red_dot_stop);
    }
   }
  });
 }

 @Override
 public void onInfo(MediaRecorder mr, int what, int extra) {
  Log.i("devlog", "MediaRecorder error. what=" + what + ". extra=" + extra);
 }

 @Override
 public void onError(MediaRecorder mr, int what, int extra) {
  Log.i("devlog", "MediaRecorder error. what=" + what + ". extra=" + extra);
 }

 // Broadcaster
 // ******************************************************************************************************

 protected void initBroadcaster() {
  // Builds the broadcaster only once, from the application context and the current Kickflip
  // config, registers this activity on its event bus and attaches the shared broadcast listener.
  if (broadcaster == null) {
   Context context = getApplicationContext();
   try {
    broadcaster = new Broadcaster(context, Kickflip.getConfig(), null);
    broadcaster.getEventBus().register(this);
    broadcaster.setBroadcastListener(Kickflip.getBroadcastListener());
    // The config is reset only after the constructor has taken it.
    Kickflip.resetConfig();
   } catch (IOException e) {
    Log.e("devlog", "Unable to create Broadcaster. Could be trouble creating MediaCodec encoder.");
    e.printStackTrace();
   }
  }
 }
 
 @Override
 protected void onStart() {
  super.onStart();
 }

 @Override
 protected void onStop() {
  super.onStop();
 }

 @Override
 protected void onDestroy() {
  // Unregisters first, then stops and releases only if the record button path has not already
  // released.
  if (broadcaster != null) {
   broadcaster.getEventBus().unregister(this);
   if (!broadcasterReleased) {
    if (broadcaster.isRecording()) {
     try {
      broadcaster.stopRecording();
     } catch (CameraException e) {
      e.printStackTrace();
     }
    }
    broadcaster.release();
    broadcasterReleased = true;
   }
  }
  super.onDestroy();
 }
}
