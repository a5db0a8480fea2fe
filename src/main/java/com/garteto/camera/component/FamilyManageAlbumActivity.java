/*
 * Lists the user's family albums and opens one in FamilyAlbumInfoActivity when tapped. When the
 * user is not logged in, or the activity is being recreated, onCreate sends the user to
 * SplashActivity. The redirectedToSplash flag then makes onCreate and onResume skip all setup.
 * Otherwise onResume pulls the album list from the FAMILY_SERVICE service and hands it to the
 * adapter. onItemClick indexes into that same list, so the adapter's positions and the albums
 * field stay in step.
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
import com.garteto.camera.component.adapter.FamilyAlbumAdapter;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.service.FamilyAlbumService;

import java.util.ArrayList;
import java.util.List;

public class FamilyManageAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recreation from saved state is handled like a logged-out start: the activity finishes
        // and restarts from the splash screen instead of restoring.
        if (!SysaLinManager.getInstance().isLoggedIn() || savedInstanceState != null) {
            this.finish();
            startActivity(new Intent(this, SplashActivity.class));
            this.redirectedToSplash = true;
        }

        // super.onCreate still runs on the redirect path, because the Activity lifecycle requires
        // it before returning.
        super.onCreate(savedInstanceState);

        if (this.redirectedToSplash) {
            return;
        }
        
        this.setContentView(R.layout.act_manage_family_albums);
        this.setStatusBarColor(getResources().getColor(R.color.actionbar));
        
        albumList = (ListView) this.findViewById(R.id.family_album_list);
        albumList.setOnItemClickListener(this);
        // The adapter starts with no albums; data first arrives in onResume.
        albumAdapter = new FamilyAlbumAdapter(this, null, 1);
        albumAdapter.setImageLoader(AlbumUtil.createTimelineLoader(this, getSupportFragmentManager()));
        albumList.setAdapter(albumAdapter);
        
        backButton = (Button) this.findViewById(R.id.buttonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FamilyManageAlbumActivity.this.finish();
            }
        });
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter, which was given this same list, so it indexes albums
        // directly.
        FamilyAlbum album = albums.get(position);
        Intent intent = new Intent(this, FamilyAlbumInfoActivity.class);
        intent.putExtra("EXTRA_KEY_ALBUM", album);
        this.startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (this.redirectedToSplash) {
            return;
        }
        
        FamilyAlbumService parentService = (FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        // The albums are reloaded on every resume, so edits made in the info screen show on
        // return. A null result is shown as an empty list.
        albums = parentService.getAlbums();
        if (albums == null) {
            albums = new ArrayList<FamilyAlbum>();
        }
        albumAdapter.setAlbums(albums);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    private ListView albumList;
    private FamilyAlbumAdapter albumAdapter;
    private Button backButton;
    private List<FamilyAlbum> albums;
}
