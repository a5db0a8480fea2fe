/*
 * Extends the camera screen with navigation and dialog handling for its listener callbacks.
 * Opening a media viewer starts the viewer activity with the album id and media id. It then
 * returns RESULT_OK with a CURRENTPAGE extra (2 from the shared-album path, 1 from the local path)
 * and finishes. The choose and members dialogs are added as tagged fragments on the back stack.
 * onActivityResult refreshes the members after request 2504 and forwards a newly created album id
 * to the choose dialog on result 2505.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.callback.CameraActionListener;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.camera.ui.ChooseRequest;
import com.garteto.camera.component.fragment.MembersFragment;
import com.garteto.camera.component.widget.garland.ShareAlbumPresenter;
import com.garteto.camera.component.widget.garland.ShareAlbumView;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.Logger;

public class CameraExtendActivity extends CameraActivity implements CameraActionListener {

    /**
     * Stays null until showViewMembers runs, in which case request 2504 refreshes nothing.
     */
    private MembersFragment memberFragment;
    /**
     * Set by showChooseDialog. After a recreation it is null again, so onActivityResult falls back
     * to finding the fragment by its "Choose" tag.
     */
    private ChooseDialogFragment chooseFragment=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	/**
	 * Unlike openMediaView, this also passes BUNDLEKEY_ENTER_SOURCE, and it reports page 2 to the
	 * caller.
	 */
	@Override
	public void openShareMediaView(String albumId, String mediaId) {
		Intent intent = new Intent(this, ShareMediaViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLEKEY_ALBUMID", albumId);
		bundle.putInt("BUNDLEKEY_ISFROMCAMERA", 1);
		bundle.putInt("BUNDLEKEY_MEDIAPOSITION", 0);
		bundle.putString("BUNDLEKEY_MEDIAID", mediaId);
		bundle.putInt("BUNDLEKEY_ENTER_SOURCE", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		// The result is set before finish so the caller learns which page to show.
		Intent result = new Intent();
		result.putExtra("CURRENTPAGE", 2);
		setResult(RESULT_OK,result);
		finish();
	}

	@Override
	public void openMediaView(String albumId, String mediaId) {
		Intent intent = new Intent(this, MediaViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLEKEY_ALBUMID", albumId);
		bundle.putInt("BUNDLEKEY_ISFROMCAMERA", 1);
		bundle.putInt("BUNDLEKEY_MEDIAPOSITION", 0);
		bundle.putString("BUNDLEKEY_MEDIAID", mediaId);
		intent.putExtras(bundle);
		startActivity(intent);
		Intent result = new Intent();
		result.putExtra("CURRENTPAGE", 1);
		setResult(RESULT_OK,result);
		finish();
	}

    @Override
    public void openDemoVideos()
    {
        startActivity(new Intent(this, AppDemoVideosActivity.class));
    }

    /**
     * Ignores both the message type and the data; any change only triggers a refresh posted
     * through the shared manager.
     */
    @Override
    public void onDataChanged(int messageType, Object data) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                refreshViews();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Any earlier "Choose" fragment is removed in the same transaction, so two choose dialogs
     * never stack. commitAllowingStateLoss lets the commit go through even after state has been
     * saved. The camera container is hidden afterwards.
     */
    @Override
    public void showChooseDialog(ChooseRequest chooseRequest) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Choose");
        if (prev != null) {
            ft.remove(prev);
        }
        chooseFragment=ChooseDialogFragment.newInstance(chooseRequest.getType());
        chooseFragment.setListener(this);
        ft.add(chooseFragment, "Choose");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        hideContainer();
    }

    /**
     * Removes a fragment tagged "Choose", not an earlier "ViewMembers" one, before adding the
     * members fragment under "ViewMembers".
     */
    @Override
    public void showViewMembers() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Choose");
        if (prev != null) {
            ft.remove(prev);
        }
        memberFragment=new MembersFragment();
        ft.add(memberFragment, "ViewMembers");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request-code switch and the result-code switch are evaluated independently, so one
        // result can trigger both.
        switch (requestCode){
            case 2504:
                if(memberFragment!=null){
                    memberFragment.refreshMembers();
                }
                break;
            case 10002:
                Logger.debug("devuser", "RESULTCODE_CREATE_ALBUM_AND_INVITE");
                break;
        }
        switch (resultCode){
            // Passes the new album id to the choose dialog. This needs data to be non-null and
            // the choose dialog to be present.
            case 2505:
                String newAlbumId = data.getStringExtra("EXTRA_NEW_SHAREALBUM_ID");
                if(chooseFragment==null){
                    chooseFragment=(ChooseDialogFragment)getSupportFragmentManager().findFragmentByTag("Choose");
                }
                if(!TextUtils.isEmpty(newAlbumId) && chooseFragment!=null){
                    chooseFragment.onNewAlbumCreated(newAlbumId);
                }
                break;

        }
    }

    /**
     * Each call replaces whatever albumContainer holds with a fresh layout. A presenter built from
     * the share-album service, an image loader and that view is then executed with the single
     * album.
     */
    @Override
    protected void shareAlbum(ShareAlbum album){
        View rootView= LayoutInflater.from(this).inflate(R.layout.garland,null);
        albumContainer.removeAllViews();
        albumContainer.addView(rootView);
        ShareAlbumService shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        ImageLoader loader= ImageLoaderFactory.createImageLoader(this,getSupportFragmentManager());
        ShareAlbumView shareAlbumView =new ShareAlbumView(rootView);
        ShareAlbumPresenter shareAlbumPresenter = new ShareAlbumPresenter(shareAlbumService,loader,shareAlbumView);
        shareAlbumPresenter.execute(new ShareAlbum[]{album});
    }

    @Override
    protected void onCameraReady() {
        super.onCameraReady();
    }

    /**
     * Called by showChooseDialog; it only hides the container and never shows it again.
     */
    @Override
    protected void hideContainer() {
        container.setVisibility(View.GONE);
    }
}
