/*
 * Robolectric test of MediaVisitDao: each visit is recorded by id with a type and an uploaded
 * flag, and getNeedClearData picks uploaded rows of one type to clear, least recently visited
 * first.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;

import com.garteto.camera.service.db.MediaVisitDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The storage cache's visit counts: which uploaded media are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVisitDaoTest {

    @Test
    public void clearingTakesAThirdOfTheUploadedMediaLeastRecentlyVisitedFirst() throws Exception {
        // The first visit returns a count of 1; the 5 ms sleeps keep the visit times of old, b, c
        // and d apart, so their order is fixed.
        MediaVisitDao dao = new MediaVisitDao(new MediaVisitDbHelper(RuntimeEnvironment.getApplication()));
        assertEquals(1, dao.insertOrUpdate("old", 10, true));
        Thread.sleep(5);
        for (String id : Arrays.asList("b", "c", "d")) {
            dao.insertOrUpdate(id, 10, true);
            Thread.sleep(5);
        }
        dao.insertOrUpdate("local", 10, false);
        dao.insertOrUpdate("video", 20, true);
        // b's second visit raises its count to 2 and makes it the most recently visited.
        assertEquals(2, dao.insertOrUpdate("b", 10, true));

        // four uploaded photos: a third, rounded up, is two
        assertEquals(Arrays.asList("old", "c"), dao.getNeedClearData(10));
        // Cleared rows no longer count: b and d remain, a third rounded up is one, and d was
        // visited before b's second visit.
        assertEquals(Arrays.asList("d"), dao.getNeedClearData(10));
        dao.updateIsUploaed("local", true);
        // Once local is marked uploaded it joins b, and of the one taken it is the older; the type
        // 20 row never appears because the call asks for type 10.
        assertEquals(Arrays.asList("local"), dao.getNeedClearData(10));
    }
}
