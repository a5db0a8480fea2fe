package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.AlbumListAdapter;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FamilyChoseAlbumActivity extends BaseActivity implements View.OnClickListener {
    AlbumListAdapter albumAdapter;
    PtrClassicFrameLayout refreshFrame;
    private ListView albumListView;
    /**
     * Intent key for how an album choice is used: 1 invites contacts, 2 shows the QR code, 3 shows
     * the watchword. Any other value makes a click do nothing.
     */
    public static String CHOSE_WAY_KEY = "EXTRA_KEY_CHOSE_WAY";
    int choseWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_chose_album);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        findViewById(R.id.buttonBack).setOnClickListener(this);
        // A missing extra defaults to 1, the invite-contacts flow.
        choseWay = getIntent().getIntExtra(CHOSE_WAY_KEY, 1);
        // The adapter starts with no albums; loadAlbums fills it.
        albumAdapter = new AlbumListAdapter(this, null, 1);
        albumAdapter.setImageLoader(AlbumUtil.createRecentTimelineLoader(this, getSupportFragmentManager()));
        albumListView = (ListView) findViewById(R.id.togetherList);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (choseWay) {
                    case 1:
                        intent = new Intent(FamilyChoseAlbumActivity.this, FamilyInviteContactActivity.class);
                        intent.putExtra("EXTRA_KEY_ALBUM", albumAdapter.getAlbum(position));
                        // Request code 2504 is shared with the watchword flow; onActivityResult
                        // relies on it to pass a result back.
                        startActivityForResult(intent, 2504);
                        break;
                    case 2:
                        intent = new Intent(FamilyChoseAlbumActivity.this, FamilyAlbumQrCodeActivity.class);
                        intent.putExtra("EXTRAS_ALBUM_ID", albumAdapter.getAlbum(position).getRemoteId());
                        // The QR code screen is started without a result, so choosing this way
                        // never closes this list.
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(FamilyChoseAlbumActivity.this, FamilyShowWatchWordActivity.class);
                        intent.putExtra("EXTRAS_ALBUM_ID", albumAdapter.getAlbum(position).getRemoteId());
                        startActivityForResult(intent, 2504);
                        break;
                    default:
                        break;
                }
            }
        });

        refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        refreshFrame.setLastUpdateTimeRelateObject(this);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content can be pulled down, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAlbums();
            }
        });
        // Loads once on creation; later loads come from pull-to-refresh.
        loadAlbums();
    }

    /**
     * Loads the family albums in the background and shows them in the list.
     */
    protected void loadAlbums() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<FamilyAlbum> albums = ((FamilyAlbumService) SysaLinManager.getInstance()
                        .getService("FAMILY_SERVICE")).listAlbums();
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result keeps whatever list was already shown instead of
                        // clearing it.
                        if (albums != null && albums.size() > 0) {
                            albumAdapter.setAlbums(albums);
                        }
                        // Called whether or not albums arrived, so a failed or empty load still
                        // ends the refresh.
                        refreshFrame.refreshComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful invite or watchword result, with its data (such as
        // HAS_NO_TELROTO_USER), on to the caller and closes this chooser as well.
        if (requestCode == 2504 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            finish();
        }
    }
}
