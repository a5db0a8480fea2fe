/*
 * Holds the account helpers the other family tests import: as switches the signed-in account and
 * its family database, operId reads the current user's oper id, and joined builds a two-member
 * album. The tests then call the service directly as member and as creator. They check the error
 * codes, member lists and local album state that each step leaves.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.FamilyJoinTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Managing a family album through the calls its info screen makes: only the creator renames it,
 * the creator can't disband it while others are in it (711) but can take a member out first, and a
 * member who quits is told once and no longer has the album.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyManageTest {

    static FamilyAlbumService family() {
        return FamilyScreens.family();
    }

    /** Logs the account in and opens its family database. */
    static String as(String account) throws Exception {
        // A null account signs in through MainScreens.loggedIn and returns that account; any other
        // account is logged in by name. Either way, the family service is pointed at the current
        // user's own database, so user id 42 gives 42_family.db.
        if (account == null)
            account = MainScreens.loggedIn();
        else
            MainScreens.login(account);
        family().selectFamilyAlbum(AccountScreens.users().getCurrentUser().getUserId() + "_family.db");
        return account;
    }

    static String operId() {
        // Reads the oper id of whoever is signed in at that moment, so it must be called before
        // switching users.
        return AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
    }

    /** The creator's album, and a second user who joined it with its watch word. */
    static FamilyAlbum joined(String owner) throws Exception {
        // The album is created by whoever is signed in when joined is called. A new account then
        // joins it with the word requested at 2.35 and 48.85 and stays signed in, so the returned
        // album is the member's first listed album.
        FamilyAlbum album = FamilyScreens.createdAlbum("Home");
        WatchWord word = (WatchWord) await(cb -> family().requestWatchWordByLocation(
                album.getRemoteId(), 2.35, 48.85, (ResultCallback) cb))[0];
        as(null);
        await(cb -> family().requestAlbumByLocation(word.getWatchWord(), 2.35, 48.85, (ResultCallback) cb));
        return family().listAlbums().get(0);
    }

    @Test
    public void onlyTheCreatorRenamesAndDisbandsOnceTheMemberIsTakenOut() throws Exception {
        String owner = as(null);
        FamilyAlbum album = joined(owner);
        String memberId = operId();
        // The member, not the creator, tries to save a new title, and saveFamilyAlbum fails with
        // 703.
        album.setTitle("Our home");
        Object[] refused = await(cb -> family().saveFamilyAlbum(album, (ResultCallback) cb));
        assertEquals(703, ((BaseNetError) refused[1]).getErrorCode());

        as(owner);
        String albumId = album.getRemoteId();
        // The creator's first requestAlbumToken fails with 711 while the member is still in. After
        // renameAlbum is called with the member's oper id, no listed member has that id. The same
        // call then returns the album id, and findAlbumByName finds nothing for it.
        Object[] stillIn = await(cb -> family().requestAlbumToken(albumId, (ResultCallback) cb));
        assertEquals(711, ((BaseNetError) stillIn[1]).getErrorCode());
        await(cb -> family().renameAlbum(albumId, memberId, (ResultCallback) cb));
        for (FamilyMember m : family().listMembers(albumId))
            assertTrue(!memberId.equals(m.getOper_id()));
        assertEquals(albumId, await(cb -> family().requestAlbumToken(albumId, (ResultCallback) cb))[0]);
        assertEquals(null, family().findAlbumByName(albumId));
    }

    @Test
    public void aMemberWhoQuitsIsToldOnceAndNoLongerHasTheAlbum() throws Exception {
        FamilyAlbum album = joined(as(null));
        AtomicInteger told = new AtomicInteger();
        // The await callback is wrapped so that each success is counted before being passed on.
        // The count therefore covers every onResult the service makes for this one quit.
        Object[] quit = await(cb -> family().fetchAlbumDescription(album.getRemoteId(), new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                told.incrementAndGet();
                cb.onResult(data);
            }

            @Override
            public void onFailure(String data, Throwable throwable) {
                cb.onFailure(data, throwable);
            }

            @Override
            public void onPartial(String data) {
            }
        }));
        assertEquals(album.getRemoteId(), quit[0]);
        // The pause and a main-looper idle give any late second onResult a chance to arrive before
        // the count is checked to be exactly one.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, told.get());
        assertEquals(0, family().listAlbums().size());
    }
}
