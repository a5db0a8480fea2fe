package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.service.TransferService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * The task screen of a signed-in user with a photo waiting in a held upload queue: it opens on
 * the upload tab, which lists the photo; a tap pauses it, another resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreenTest {

    @Test
    public void aWaitingUploadIsListedAndATapPausesAndResumesIt() throws Exception {
        MainScreens.loggedIn();
        TransferService transfers = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
        transfers.pauseQueue(2);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_TASK.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setType(10);
        media.setUri(photo.getPath());
        media.setResourceId("task-" + media.getId() + ".jpg");
        media.setCreateTime(System.currentTimeMillis());
        media.setOriginalFileSize(photo.length());
        media.setCreateSource(1);
        media.setStatus(SyncStatus.NOT_SYNC);
        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
        GalleryScreens.data().insertMedia(media);
        transfers.addMedia(media, 2);

        TaskActivity screen = AccountScreens.open(TaskActivity.class, new Intent());
        assertTrue(screen.findViewById(R.id.tab1).isSelected());
        ListView list = screen.findViewById(R.id.list);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        list.layout(0, 0, 480, 800);
        assertTrue(row(list).startsWith(media.getResourceId()));

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(row(list), row(list).endsWith("Paused"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list), !row(list).endsWith("Paused"));
    }

    private static String row(ListView list) {
        return list.getAdapter().getItem(0).toString();
    }
}
