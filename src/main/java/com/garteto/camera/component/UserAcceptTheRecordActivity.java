/*
 * Lists the user's award records. On every onResume it fetches the history from the user service
 * on the shared executor, sorts it by the records' natural order, then posts a message to a
 * handler that makes the list adapter redraw on the UI thread. The handler and adapter are built
 * in onCreate, so both exist before the first background load finishes.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.AwardRecordBean;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAcceptTheRecordActivity extends BaseActivity {
    private ImageView backButton;
    AwardRecordAdapter adapter;
    private ListView recordList;
    /**
     * Replaced wholesale by each load. It may become null if the service returns null, and the
     * sort is skipped when the result is null or empty.
     */
    List<AwardRecordBean> records = new ArrayList<AwardRecordBean>();
    UserService userService;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_space_record);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        initViews();
    }



    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);

        recordList = (ListView)findViewById(R.id.recordContainer);
        adapter= new AwardRecordAdapter(this,this);

        recordList.setDividerHeight(0);
        recordList.setAdapter(adapter);

        // Created on the main thread during onCreate, so it runs on that thread's looper;
        // notifyDataSetChanged must run there and not on the executor thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                adapter.notifyDataSetChanged();
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 读取领用记录
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                records = userService.getAwardHistory();
                if (records != null && records.size() > 0) {
                    Collections.sort(records);
                }
                // Message code 0 carries no meaning: any message triggers a refresh, even when
                // nothing was loaded.
                handler.sendEmptyMessage(0);
            }
        });

    }
}
