/*
 * Shows upload and download transfer lists as two tabs, each in a fragment kept under a fixed tag
 * in one container. If the service manager is not ready, or the activity is being recreated from
 * saved state, onCreate sends the user to the splash screen and stops setup, and the redirected
 * flag makes onResume and onDestroy skip their work. Otherwise the starting tab is chosen from the
 * transfer queues, and each tab click shows one fragment and hides the other, creating it on first
 * use.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.component.fragment.DownloadTaskFragment;
import com.garteto.camera.component.fragment.UploadTaskFragment;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferService;

public class TaskActivity extends BaseActivity implements View.OnClickListener{

    View tab1,tab2;
    private int currentTab = -1;
    boolean redirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// finish and startActivity run before super.onCreate, and the redirected flag then ends
    	// onCreate before any layout is inflated.
    	if( !SysaLinManager.getInstance().isReady() || savedInstanceState != null) {
    		finish();
    		startActivity(new Intent(this, SplashActivity.class));
    		redirected = true;
    	}
    	
        // Called even when redirecting, because an Activity must call super.onCreate in every
        // case.
        super.onCreate(savedInstanceState);
        if( redirected ) return;
        
        setContentView(R.layout.activity_task);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        findViewById(R.id.buttonBack).setOnClickListener(this);


        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        
		TransferService transferService = (TransferService)SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
		
		// The upload tab opens when any of these upload queues, or the sync module's backup queues,
		// has tasks or there are no download tasks. Otherwise the download tab opens.
		if( transferService.getUploadMedias(12).size() > 0 ||
				transferService.getUploadMedias(13).size() > 0 ||
				transferService.getUploadMedias(2).size() > 0 ||
				transferService.getUploadMedias(3).size() > 0 ||
				transferService.getUploadMedias(22).size() > 0 ||
				transferService.getUploadMedias(23).size() > 0 ||
				((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).getMediaBatch(12).size() > 0 ||
				transferService.getDownloadMedias().size() == 0  ) {
        	tab1.setSelected(true);
        	showUploadTab();
        }
        else {
        	tab2.setSelected(true);
        	showDownloadTab();
        }
    }

    /**
     * The tag is how later show and hide calls find the fragment, so the fragment is created and
     * added only when the tag is not found, and shown otherwise.
     */
    void showUploadTab(){
    	
    	FragmentManager fm = getSupportFragmentManager();
    	Fragment f = fm.findFragmentByTag("UploadTaskFragment");
    	if( f == null ) {
    		f = UploadTaskFragment.newInstance();
    		fm.beginTransaction()
    			.add(R.id.fragment_container, f, "UploadTaskFragment")
    			.commit();
    	}
    	else {
    		fm.beginTransaction()
    		.show(f)
    		.commit();
    	}
    }
    /**
     * Does nothing if the upload fragment was never created.
     */
    void hideUploadTab(){
    	FragmentManager fm = getSupportFragmentManager();
    	Fragment f = fm.findFragmentByTag("UploadTaskFragment");
    	if( f != null ) {
    		fm.beginTransaction()
    		.hide(f)
    		.commit();
    	}
    }
    void showDownloadTab(){
    	FragmentManager fm = getSupportFragmentManager();
    	Fragment f = fm.findFragmentByTag("DownloadTaskFragment");
    	if( f == null ) {
    		f = DownloadTaskFragment.newInstance();
    		fm.beginTransaction()
    			.add(R.id.fragment_container, f, "DownloadTaskFragment")
    			.commit();
    	}
    	else {
    		fm.beginTransaction()
    		.show(f)
    		.commit();
    	}
    }
    /**
     * Does nothing if the download fragment was never created.
     */
    void hideDownloadTab(){
    	
    	FragmentManager fm = getSupportFragmentManager();
    	Fragment f = fm.findFragmentByTag("DownloadTaskFragment");
    	if( f != null ) {
    		fm.beginTransaction()
    		.hide(f)
    		.commit();
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if( redirected ) return;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( redirected ) return;

    }
    @Override
    public void onClick(View v) {
    	if( v.getId() == R.id.buttonBack ) {
    		finish();
    	}
    	else if( v.getId() == R.id.tab1 || v.getId() == R.id.tab2 ) {
    		selectTab(v.getId());
    	}
    }


    /**
     * Clears both tabs first so that exactly one is marked selected; an unknown id leaves both
     * tabs unselected and the fragments unchanged.
     */
    void selectTab( int key ){
    	tab1.setSelected(false);
    	tab2.setSelected(false);
    	
    	if( key == R.id.tab1 ) {
    		tab1.setSelected(true);
    		showUploadTab();
    		hideDownloadTab();
    	}
    	else if( key == R.id.tab2 ) {
    		tab2.setSelected(true);
    		showDownloadTab();
    		hideUploadTab();
    	}

    }

}
