/*
 * Opens the camera and gives its preview a surface. It creates an album named Harbour from the
 * album menu's dialog and shoots two photos into it. It then waits until the local store marks
 * both photos synced. After that it queries the cloud service directly, first for the album list
 * and then for that album's photos, and compares the answers with the local album record. ignored
 * turns any failed call into an assertion error.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.garteto.camera.camera.gl.CameraGLSurfaceView;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumListBody;
import com.garteto.camera.domain.dto.sync.ReqInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ReqInitialAlbumPhotoListBody;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoList;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ProtocolApi;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * "New album" in the camera: the album named there becomes the camera's album, and it and the two
 * photos shot into it reach the cloud: the server lists the album, with both photos in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraScreens.JpegCamera.class})
public class CameraNewAlbumTest {

    @After
    public void leave() {
        CameraScreens.close();
    }

    @Test
    public void aNewAlbumAndThePhotosShotIntoItAreAtTheCloud() throws Exception {
        CameraActivity camera = CameraScreens.open(16, CameraScreens.ready());
        ((CameraGLSurfaceView) camera.findViewById(R.id.preview_content)).onSurfaceChanged(null, 480, 640);
        camera.findViewById(R.id.iv_album_group).performClick();
        camera.findViewById(R.id.camera_new_album).performClick();
        View dialog = camera.findViewById(R.id.dlg_new_album);
        ((EditText) dialog.findViewById(R.id.editText1)).setText("Harbour");
        dialog.findViewById(R.id.buttonOK).performClick();
        // Creation finishes asynchronously. The title is checked, not just non-null, since the
        // camera may already hold another album.
        AccountScreens.waitFor(() -> camera.getAlbum() != null && "Harbour".equals(camera.getAlbum().getTitle()));
        // The local primary key, used for local store lookups; the server's id is a separate value
        // checked below.
        String albumId = camera.getAlbum().getId();
        CameraShotTest.shoot(camera);
        CameraShotTest.shoot(camera);

        // both photos backed up, in the album
        AccountScreens.waitFor(() -> {
            try {
                return CameraScreens.data().getLiveMediasByAlbumId(albumId).stream()
                        .filter(media -> media.getStatus() == SyncStatus.SYNCED).count() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ProtocolApi cloud = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        ResQueryAlbumList albums = new ResQueryAlbumList();
        cloud.queryAlbumList(new NetProtocol<>(new ReqQueryAlbumList(), albums), ignored());
        String remoteId = null;
        // The match is by name alone; if several albums share it, the last one in the list wins.
        for (ResQueryAlbumListBody.ResQueryAlbum album : albums.getAlbum_list())
            if ("Harbour".equals(album.getAlbum_name()))
                remoteId = album.getAlbum_id();
        assertNotNull("the server lists no Harbour", remoteId);
        // The local album must hold the server's id as its remote id, which links the two records.
        assertEquals(remoteId, CameraScreens.data().getAlbumByPrimaryKey(albumId).getRemoteId());

        ReqInitialAlbumPhotoList ask = new ReqInitialAlbumPhotoList();
        ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum harbour = new ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum();
        harbour.setAlbum_id(remoteId);
        ask.setAlbum_list(Collections.singletonList(harbour));
        ResInitialAlbumPhotoList photos = new ResInitialAlbumPhotoList();
        cloud.initialAlbumPhotoList(new NetProtocol<>(ask, photos), ignored());
        // Only Harbour was asked for, so its photo list is at index 0 and must hold exactly the
        // two photos shot.
        assertEquals(2, photos.getAlbum_list().get(0).getPhoto_list().size());
    }

    /** The calls answer before they return; the test reads their replies. */
    static CompletionCallback ignored() {
        return new CompletionCallback() {
            public void onSuccess() { }
            // Throwing here fails the test at the failed call instead of leaving the reply empty
            // for a later, less clear assertion.
            public void onError(Throwable throwable) { throw new AssertionError(throwable); }
        };
    }
}
