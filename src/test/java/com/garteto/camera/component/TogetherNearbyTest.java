package com.garteto.camera.component;

import static com.garteto.camera.component.TogetherInfoTest.call;
import static com.garteto.camera.component.TogetherInfoTest.together;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Together albums with people nearby, through the app's together service against the stand-in
 * server (the calls the nearby screens make): the owner looking for people and another user
 * looking for albums at the same place find each other; an ask to join that the owner accepts,
 * and an invitation the other user accepts, each make a member.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherNearbyTest {
    // a place of its own, so that people other tests left at the server are not near
    final double latitude = -60 + new Random().nextDouble() * 120;
    final double longitude = -170 + new Random().nextDouble() * 340;

    static String operId() {
        return AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
    }

    List<NearbyPeople> lookForPeople(String albumId) throws Exception {
        return call((ServiceCallback<List<NearbyPeople>> c) -> together().nearbyPeople(albumId, "Lake", "", "", longitude, latitude, 0, c));
    }

    List<NearbyTogether> lookForAlbums() throws Exception {
        return call((ServiceCallback<List<NearbyTogether>> c) -> together().nearbyTogether("guest", "", longitude, latitude, 0, c));
    }

    static NearbyTogether album(List<NearbyTogether> found, String albumId, int which) {
        for (NearbyTogether t : found)
            if (albumId.equals(t.getAlbumId()) && t.getWhichAlbum() == which)
                return t;
        throw new AssertionError("album " + albumId + " (" + which + ") not found among " + found.size());
    }

    static NearbyPeople person(List<NearbyPeople> found, String userId, int which) {
        for (NearbyPeople p : found)
            if (userId.equals(p.getUserId()) && p.getWhichPeople() == which)
                return p;
        throw new AssertionError("user " + userId + " (" + which + ") not found among " + found.size());
    }

    static int memberAlbums(String albumId) throws Exception {
        int count = 0;
        for (TogetherAlbum a : TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c)))
            if (albumId.equals(a.getRemoteId()))
                count++;
        return count;
    }

    @Test
    public void anAskToJoinAcceptedByTheOwnerAndAnInvitationAccepted() throws Exception {
        String guest = MainScreens.loggedIn();
        String guestId = operId();
        lookForAlbums();
        String owner = MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Lake", "", 3, c)).getRemoteId();

        // the owner sees the guest nearby; the guest sees the album and asks to join
        person(lookForPeople(albumId), guestId, 0);
        MainScreens.login(guest);
        assertEquals("Lake", album(lookForAlbums(), albumId, 0).getAlbumName());
        call((ServiceCallback<String> c) -> together().nearbyAsk(albumId, c));
        assertEquals(0, memberAlbums(albumId));

        // the owner accepts the ask: the guest is a member
        MainScreens.login(owner);
        String flowId = person(lookForPeople(albumId), guestId, 1).getFlowId();
        call((ServiceCallback<Void> c) -> together().processNearbyAsk(flowId, 1, c));
        MainScreens.login(guest);
        assertEquals(1, memberAlbums(albumId));

        // a second album: the owner invites the guest nearby, who accepts
        MainScreens.login(owner);
        String second = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Hill", "", 3, c)).getRemoteId();
        String invitee = person(lookForPeople(second), guestId, 0).getUserId();
        call((ServiceCallback<String> c) -> together().nearbyInvite(second, invitee, c));
        MainScreens.login(guest);
        NearbyTogether invitation = album(lookForAlbums(), second, 1);
        Album joined = call((ServiceCallback<Album> c) -> together().processNearbyInvite(invitation.getFlowId(), 1, c));
        assertEquals("Hill", joined.getTitle());
        assertEquals(1, memberAlbums(second));
    }

    /**
     * Waits a frame at a time. The nearby screen's rings pulse without end, so the test pauses the
     * choreographer (else idling never ends); frames, and the layouts that hold back posted work,
     * then come only as the clock moves on.
     */
    static void waitWithFrames(BooleanSupplier condition) throws InterruptedException {
        AccountScreens.waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void theNearbyAlbumsScreenDrawsAnAlbumAndAsksToJoinIt() throws Exception {
        String guest = MainScreens.loggedIn();
        String guestId = operId();
        String owner = MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Harbor Lights", "", 3, c)).getRemoteId();
        lookForPeople(albumId);

        MainScreens.login(guest);
        FamilyScreens.locatedAt(latitude, longitude);
        ShadowChoreographer.setPaused(true);
        ActivityController<TogetherNearbyTogetherActivity> screen = Robolectric.buildActivity(TogetherNearbyTogetherActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.togetherList);
        waitWithFrames(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // a sent ask starts the screen's search anew
        Timer searching = screen.get().timer;
        row.findViewById(R.id.askJoinButton).performClick();
        waitWithFrames(() -> screen.get().timer != searching);
        screen.pause().stop().destroy();

        MainScreens.login(owner);
        // a search the screen had under way may land after it closed and hold back posted work until a frame
        List<NearbyPeople> found = new CopyOnWriteArrayList<>();
        together().nearbyPeople(albumId, "Lake", "", "", longitude, latitude, 0, new ServiceCallback<List<NearbyPeople>>() {
            public void onSuccess(List<NearbyPeople> people) { found.addAll(people); }
            public void onFailure(List<NearbyPeople> people) { }
        });
        waitWithFrames(() -> !found.isEmpty());
        person(found, guestId, 1);
    }
}
