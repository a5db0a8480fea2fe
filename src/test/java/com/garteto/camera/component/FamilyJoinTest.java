/*
 * Provides await, the blocking adapter most family tests use to turn a callback request into a
 * two-slot result. It also holds one service-level test in which two fresh accounts, made by
 * FamilyScreens.signedIn, share an album by watch word and location.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Joining a family album by its watch word, as the join screen sends it: a second user at the
 * owner's place gets the album; a word the server does not know is refused with the code the
 * screen tells apart from a network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinTest {

    /**
     * Runs one callback-style service request and blocks until it answers: slot 0 gets the success
     * data, slot 1 gets the failure's throwable, and onPartial is ignored. Callers read the slot
     * for the outcome they expect. A success that brings null data sets neither slot, so the wait
     * goes on.
     */
    static Object[] await(java.util.function.Consumer<ResultCallback<Object>> request) throws Exception {
        final Object[] result = new Object[2];
        request.accept(new ResultCallback<Object>() {
            @Override
            public void onResult(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailure(Object data, Throwable throwable) {
                result[1] = throwable;
            }

            @Override
            public void onPartial(Object data) {
            }
        });
        AccountScreens.waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aSecondUserJoinsWithTheOwnersWatchWordAndAWrongWordIsRefused() throws Exception {
        // Each signedIn call registers a new account and switches to it, so the second call below
        // creates the joiner.
        FamilyScreens.signedIn();
        FamilyAlbum album = FamilyScreens.createdAlbum("Grandparents");
        WatchWord word = (WatchWord) await(cb -> FamilyScreens.family().requestWatchWordByLocation(
                album.getRemoteId(), 121.47, 31.23, (ResultCallback) cb))[0];

        FamilyScreens.signedIn();
        // The joiner sends the owner's word with the same coordinates the word was requested at.
        // The album comes back in slot 0 and also heads the joiner's album list.
        Object[] joined = await(cb -> FamilyScreens.family().requestAlbumByLocation(
                word.getWatchWord(), 121.47, 31.23, (ResultCallback) cb));
        assertEquals(album.getRemoteId(), ((FamilyAlbum) joined[0]).getRemoteId());
        assertEquals(album.getRemoteId(), FamilyScreens.family().listAlbums().get(0).getRemoteId());

        // The fallback word is chosen so it never equals the real one. The refusal must arrive in
        // slot 1 as a BaseNetError with code 710.
        String wrong = word.getWatchWord().equals("000000") ? "111111" : "000000";
        Object[] refused = await(cb -> FamilyScreens.family().requestAlbumByLocation(
                wrong, 121.47, 31.23, (ResultCallback) cb));
        assertTrue(refused[1] instanceof BaseNetError);
        assertEquals(710, ((BaseNetError) refused[1]).getErrorCode());
    }
}
