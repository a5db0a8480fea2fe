/*
 * Lets the user pick one friend album from a pull-to-refresh list, then opens one of five
 * follow-up screens for that album, chosen by an integer mode read from the launching intent.
 * Albums are fetched from the friend album service on the manager's background executor and handed
 * back through the manager's post before they reach the adapter. Loading runs once on creation and
 * again on every pull-down. When a child screen started with request code 2504 or 10001 returns
 * OK, this screen passes that data on to its own caller and closes.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.service.FriendAlbumService;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 选择好友相册的页面.
 * 根据 choseWay 决定点击相册后跳转到的页面
 */
public class FriendChoseAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is filled by loadAlbums; its getAlbum(position) supplies the album that
     * every click branch forwards.
     */
    com.garteto.camera.component.adapter.FriendAlbumAdapter albumAdapter;

    private TextView titleView;

    private ListView albumList;

    PtrClassicFrameLayout refreshLayout;

    /**
     * Public static key, so launchers can set the mode under the same extra name this screen
     * reads.
     */
    public static String extraChoseWayKey = "EXTRA_KEY_CHOSE_WAY";
    /**
     * Modes 1 to 5 each pick a target screen; any other value makes a tap on an album do nothing.
     */
    int choseWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chose_album);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        findViewById(R.id.buttonBack).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is optional; if it is missing or empty, the layout's own text stays.
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        // A missing extra defaults to 1, which is the invite-contact flow.
        choseWay = getIntent().getIntExtra(extraChoseWayKey, 1);

        albumAdapter = new com.garteto.camera.component.adapter.FriendAlbumAdapter(this, null, 1);
        albumAdapter.setImageLoader(AlbumUtil.createRecentTimelineLoader(this, getSupportFragmentManager()));

        albumList = (ListView) findViewById(R.id.albumList);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Modes 1 and 3 wait for result 2504 and mode 4 waits for 10001. Mode 2 expects no
                // result, and mode 5 opens the camera and closes this screen.
                switch (choseWay) {
                    case 1:
                        Intent intent = new Intent(FriendChoseAlbumActivity.this, FriendInviteContactActivity.class);
                        // Only this branch and mode 5 pass the whole album object; modes 2 to 4
                        // pass just its remote id.
                        intent.putExtra("EXTRA_KEY_ALBUM", albumAdapter.getAlbum(position));
                        startActivityForResult(intent, 2504);
                        break;
                    case 2:
                        Intent qrCodeIntent = new Intent(FriendChoseAlbumActivity.this, FriendAlbumQrCodeActivity.class);
                        qrCodeIntent.putExtra("EXTRAS_ALBUM_ID", albumAdapter.getAlbum(position).getRemoteId());
                        startActivity(qrCodeIntent);
                        break;
                    case 3:
                        Intent showWatchWordIntent = new Intent(FriendChoseAlbumActivity.this, FriendShowWatchWordActivity.class);
                        showWatchWordIntent.putExtra("EXTRAS_ALBUM_ID", albumAdapter.getAlbum(position).getRemoteId());
                        startActivityForResult(showWatchWordIntent, 2504);
                        break;
                    case 4: {
                        Intent choosePhotoIntent = new Intent(FriendChoseAlbumActivity.this, ChoosePhotoActivity.class);
                        // The "request_code" extra (10) is separate from the request code 10001
                        // that onActivityResult checks.
                        choosePhotoIntent.putExtra("request_code", 10);
                        choosePhotoIntent.putExtra("select_friend_albumid", albumAdapter.getAlbum(position).getRemoteId());
                        startActivityForResult(choosePhotoIntent, 10001);
                    }
                    break;
                    case 5: {
                        Intent cameraIntent = new Intent(FriendChoseAlbumActivity.this, CameraActivity.class);
                        cameraIntent.putExtra("INTENT_KEY_START_TAB", 0);
                        cameraIntent.putExtra("INTENT_KEY_FRIEND_ALBUM", albumAdapter.getAlbum(position));
                        startActivity(cameraIntent);
                        // Finishing here means backing out of the camera does not return to this
                        // picker.
                        finish();
                    }
                    default:
                        break;
                }

            }
        });
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                loadAlbums();
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View view, View view2) {
                // A pull starts a refresh only when the library's default check finds the content
                // at its top and able to be pulled down.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, view, view2);
            }
        });
        // First load; the refresh header is not shown for it, but refreshComplete is still called
        // afterwards.
        loadAlbums();
    }

    /**
     * Fetches on the executor so the service call stays off the calling thread, then posts the
     * result back to update the adapter and reset the refresh header.
     */
    protected void loadAlbums(){

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The service is looked up by name on each load rather than held in a field.
                final FriendAlbumService friendAlbumService = (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
                final List list = friendAlbumService.getAlbums();
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result keeps the albums already shown instead of
                        // clearing the list.
                        if (list != null && list.size() > 0) {
                            albumAdapter.setAlbums(list);
                        }
                        // Placed outside the check so the pull-to-refresh header stops even when
                        // no albums came back.
                        refreshLayout.refreshComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, this screen stays open so another album can be chosen; on OK, the child's
        // data goes straight to this screen's caller.
        if (requestCode == 2504) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if(requestCode == 10001){
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
