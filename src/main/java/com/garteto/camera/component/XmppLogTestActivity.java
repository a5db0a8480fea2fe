/*
 * Displays the XMPP log text live and offers to open the log folder in another app. The activity
 * registers with the XmppLog singleton in onCreate and unregisters in onDestroy. update only posts
 * a message to a Handler; the Handler sets the text and then queues a scroll to the bottom.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.util.FileUtil;
import com.garteto.camera.im.XmppLog;

import java.io.File;

public class XmppLogTestActivity extends BaseActivity implements View.OnClickListener ,XmppLog.XmppLogUpdateListener{

    private ScrollView scrollView;
    private TextView logText;
    private Button backButton;
    private Button openLogFileButton;

    /**
     * Created in onCreate before the listener is registered, so update always finds it set.
     */
    private Handler logHandler;

    /**
     * Message codes told apart in handleMessage; any other code is ignored.
     */
    private final int logUpdateWhat = 101;
    private final int scrollToEndWhat = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmpp_log_test);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        scrollView = (ScrollView) findViewById(R.id.logScrollText);
        logText = (TextView) findViewById(R.id.logText);
        backButton = (Button) findViewById(R.id.backButton);
        openLogFileButton = (Button) findViewById(R.id.openLogFile);
        backButton.setOnClickListener(this);
        openLogFileButton.setOnClickListener(this);
        logHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(logUpdateWhat == msg.what) {
                    if (null != logText) {
                        logText.setText((String)msg.obj);
                        // Scrolling is queued as a second message, so fullScroll runs in a later
                        // pass of the queue after the new text is set.
                        logHandler.sendEmptyMessage(scrollToEndWhat);
                    }
                } else if(scrollToEndWhat == msg.what) {
                    if(null != scrollView) {
                       scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        };
        XmppLog.getInstance().registerXmppLogUpdateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmppLog.getInstance().unRegisterXmppLogUpdateListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backButton:{
                finish();
                break;
            }
            case R.id.openLogFile:{
                // Targets the xmpp folder inside the app's logs directory. A missing folder is
                // created; a failed creation or a path that is not a directory only logs and
                // stops.
                File subDir = FileUtil.getDir(SysaLinManager.getInstance().getApplication(),"logs");
                if(null != subDir) {
                    File xmppLogDir = new File(subDir,"xmpp");
                    if(!xmppLogDir.exists()) {
                        if(!xmppLogDir.mkdirs()) {
                            Log.d("XMPP_DEBUG","create xmpp log dir fail");
                            break;
                        }
                    } else if(!xmppLogDir.isDirectory()) {
                        Log.d("XMPP_DEBUG",xmppLogDir.getAbsolutePath() + " is not a directory");
                        break;
                    }
                    if(null != xmppLogDir) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(xmppLogDir);
                        // The wildcard type, shown through a chooser, lets the user pick any app
                        // able to view the folder.
                        intent.setDataAndType(uri, "*/*");
                        startActivity(Intent.createChooser(intent,getString(R.string.user_select_open_xmpp_log_file_app)));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void update(String log) {
        // Each call replaces the whole displayed text with the given log string rather than
        // appending to it.
        Message message = new Message();
        message.what = logUpdateWhat;
        message.obj = log;
        logHandler.sendMessage(message);
    }
}
