/*
 * Lists the user's share albums and opens an info screen for the album that is tapped. If
 * SysaLinManager is not ready, or the activity is being recreated from saved state, it finishes,
 * starts SplashActivity and skips all view setup, and finishedEarly then keeps onResume away from
 * the views that were never set up. Otherwise the album list is fetched from the share album
 * service on every resume and handed to the adapter.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.AlbumListAdapter;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareManageAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView albumListView;
    private Button backButton;

    private AlbumListAdapter<ShareAlbum> albumAdapter;

    private List<ShareAlbum> albums;
    /**
     * True when onCreate redirected to the splash screen instead of building this screen.
     */
    private boolean finishedEarly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The redirect happens before super.onCreate, and super.onCreate still runs afterwards
        // because the framework requires it in every onCreate.
        if (!SysaLinManager.getInstance().isReady() || savedInstanceState != null) {
            finish();
            startActivity(new Intent(this, SplashActivity.class));
            finishedEarly = true;
        }
        super.onCreate(savedInstanceState);
        if (!finishedEarly) {
            setContentView(R.layout.act_manage_family_albums);
            setStatusBarColor(getResources().getColor(R.color.actionbar));
            albumListView = (ListView) findViewById(R.id.family_album_list);
            albumListView.setOnItemClickListener(this);
            albumAdapter = new AlbumListAdapter<ShareAlbum>(this, null, 1);
            albumAdapter.setImageLoader(AlbumUtil.createTimelineLoader(this, getSupportFragmentManager()));
            albumListView.setAdapter(albumAdapter);
            backButton = (Button) findViewById(R.id.buttonBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list that onResume gave the adapter, so the clicked row
        // matches its album; the album object itself is passed in the extra named EXTRA_KEY_ALBUM.
        ShareAlbum album = albums.get(position);
        Intent intent = new Intent(this, ShareAlbumInfoActivity.class);
        intent.putExtra("EXTRA_KEY_ALBUM", album);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finishedEarly) {
            ShareAlbumService shareAlbumService =
                    (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
            // Reloaded on every resume so changes made on the info screen appear. A null result
            // is shown as an empty list.
            albums = shareAlbumService.getShareAlbums();
            if (albums == null) {
                albums = new ArrayList<ShareAlbum>();
            }
            albumAdapter.setAlbums(albums);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
