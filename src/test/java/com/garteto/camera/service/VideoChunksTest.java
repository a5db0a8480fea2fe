/*
 * Checks the m3u8 chunk service over the signed-in user's album database, and the chunk settings
 * screen. Without a current user, reads throw UserDataException. After a user is stored and
 * selected, chunks inserted through a DAO on user.getDbName() are read back oldest first, with the
 * last one flagged, and are deleted per video. The screen test checks that a non-numeric duration
 * leads to no toast.
 */
package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.EditText;

import com.garteto.camera.component.M3u8MediaViewActivity;
import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.M3u8MediaDao;
import com.garteto.camera.service.db.AlbumDbHelperV2;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The upload chunks of recorded videos in the signed-in user's database: refused without a user,
 * a video's chunks oldest first with the newest as its last, and dropped together.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChunksTest {

    @Test
    public void aVideosChunksAreListedNewestLastAndDroppedTogether() throws Exception {
        ServiceRegistryTest.awaitReady();
        M3u8DataService chunks = (M3u8DataService) SysaLinManager.getInstance().getService("M3U8_DATA_SERVICE");
        // Called before any user is set as current, so the service has no user database to read.
        try {
            chunks.getM3u8Medias("v1");
            fail("no user signed in");
        } catch (UserDataService.UserDataException expected) {
        }

        User user = UserSessionTest.storeUser("13300000000");
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        M3u8MediaDao dao = new M3u8MediaDao(new AlbumDbHelperV2(RuntimeEnvironment.getApplication(), user.getDbName()));
        M3u8Media first = new M3u8Media("v1", "/videos/v1_m3u8/seg1.ts", "bucket", "v1", 1, M3u8Media.TYPE_TS_FILE, false);
        first.setCreateTime(1000);
        M3u8Media second = new M3u8Media("v1", "/videos/v1_m3u8/index.m3u8", "bucket", "v1", 2, M3u8Media.TYPE_INDEX, true);
        second.setCreateTime(2000);
        // Inserted newest first, so an oldest-first result cannot come from insertion order: seg1
        // has createTime 1000 and the index has 2000.
        dao.insert(second);
        dao.insert(first);
        // A second video, v2, shows that listing and deletion are scoped by video id.
        dao.insert(new M3u8Media("v2", "/videos/v2_m3u8/seg1.ts", "bucket", "v2", 1, M3u8Media.TYPE_TS_FILE, false));

        assertEquals("/videos/v1_m3u8/seg1.ts", chunks.getM3u8Medias("v1").get(0).getLocalFilePath());
        assertEquals(2, chunks.getM3u8Medias("v1").size());
        // The index entry, created with the last flag true, is the one returned as last.
        assertTrue(chunks.getLastM3u8Media("v1").isLast());

        chunks.deleteM3u8Media("v1");
        assertTrue(chunks.getM3u8Medias("v1").isEmpty());
        assertEquals(1, chunks.getM3u8Medias("v2").size());
    }

    @Test
    public void theChunksScreenSaysSavedOnlyForValuesItStores() throws Exception {
        ServiceRegistryTest.awaitReady();
        M3u8MediaViewActivity screen = Robolectric.buildActivity(M3u8MediaViewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.duration)).setText("six");
        ((EditText) screen.findViewById(R.id.bitrate)).setText("800");
        screen.findViewById(R.id.save).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
