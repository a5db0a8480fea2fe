package com.garteto.camera.component;

import static com.garteto.camera.component.TogetherInfoTest.call;
import static com.garteto.camera.component.TogetherInfoTest.together;
import static org.junit.Assert.assertEquals;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.service.ServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A member adds a photo they backed up to a together album; the creator sees it among the
 * album's photos under that member and copies it into their own library. A photo of someone else
 * is not taken into the album.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherPhotosTest {

    @Test
    public void aMembersPhotoIsAddedSeenByTheCreatorAndCopied() throws Exception {
        String owner = MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Trip", "", 3, c)).getRemoteId();

        MainScreens.loggedIn();
        String guestId = TogetherNearbyTest.operId();
        call((ServiceCallback<String> c) -> together().joinTogether(albumId, c));
        Media photo = FamilyPhotosTest.backedUp("IMG_TRIP.jpg");
        List<String> ids = Collections.singletonList(photo.getRemoteId());
        assertEquals(1, call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, ids, c)).size());

        MainScreens.login(owner);
        List<TogetherPhoto> photos = call((ServiceCallback<List<TogetherPhoto>> c) -> together().getTogetherAlbumPhotos(albumId, c));
        assertEquals(1, photos.size());
        assertEquals(guestId, photos.get(0).getOwnerId());
        // the creator can't add the member's library photo as their own
        assertEquals(0, call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, ids, c)).size());

        List<String> copied = call((ServiceCallback<List<String>> c) -> together().savePhotos(albumId, null, 1,
                Collections.singletonList(photos.get(0).getRemoteId()), c));
        assertEquals(1, copied.size());
    }
}
