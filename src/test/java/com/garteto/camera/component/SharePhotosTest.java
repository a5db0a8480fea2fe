/*
 * Holds helpers that the other share tests reuse. shares looks up the share album service, and
 * await turns one of its callbacks into a polled return value. cloudPhoto records an upload with
 * the cloud service and builds a matching Media, and album creates a shared album. The tests
 * switch users with FamilyScreens.signedIn, so a later user checks state that an earlier one set
 * up through the same service. Results come back as Object and are cast or tested with instanceof,
 * because await returns either the value or the error.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.media.ReqUploadMedia;
import com.garteto.camera.domain.dto.media.ResUploadMedia;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Photos of a shared album: added from the user's cloud photos, praised and commented in the
 * viewer; adding takes the album's or the member's right.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePhotosTest {

    /**
     * Looked up by name in the SysaLinManager registry on each call and cast to the share album
     * service.
     */
    static ShareAlbumService shares() {
        return (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
    }

    /** Runs a service call and hands back its result, or its error. */
    static <T> Object await(Consumer<ShareAlbumService.ShareAlbumCallback<T>> call) throws Exception {
        // The one-slot array carries the outcome out of the anonymous callback; success stores the
        // value and failure the Throwable, so callers check the type.
        final Object[] result = new Object[1];
        call.accept(new ShareAlbumService.ShareAlbumCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onFailure(T value, Throwable error) {
                result[0] = error;
            }
        });
        // Polling ends only on a non-null slot, so await suits calls whose success value is never
        // null.
        AccountScreens.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A photo of the signed-in user's cloud library, recorded at the server as an upload does. */
    static Media cloudPhoto() throws Exception {
        ReqUploadMedia req = new ReqUploadMedia();
        // A random file key and hash make each call record a distinct photo at the server.
        String fileKey = "k" + UUID.randomUUID();
        req.setFile_key(fileKey);
        req.setHashcode(UUID.randomUUID().toString());
        // File type "10" in the request matches the type 10 set on the Media below.
        req.setFile_type("10");
        NetProtocol<ReqUploadMedia, ResUploadMedia> protocol = new NetProtocol<>(req, new ResUploadMedia());
        // The completion holder is polled like await's, storing "ok" or the Throwable.
        final Object[] done = new Object[1];
        ((ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE")).uploadMedia(protocol, new CompletionCallback() {
            @Override
            public void onSuccess() {
                done[0] = "ok";
            }

            @Override
            public void onError(Throwable throwable) {
                done[0] = throwable;
            }
        });
        AccountScreens.waitFor(() -> done[0] != null);
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        // The file id is read from the response object handed to uploadMedia inside the protocol,
        // so it is read only after the wait; the file key becomes the resource id.
        media.setRemoteId(protocol.getResponse().getFile_id());
        media.setResourceId(fileKey);
        media.setType(10);
        return media;
    }

    static ShareAlbum album(String title) throws Exception {
        // Returns the created album for the signed-in user; a failed call returns the error, and
        // the cast then throws ClassCastException.
        return (ShareAlbum) SharePhotosTest.<ShareAlbum>await(cb -> shares().createShareAlbum(title, "", 10, 1, cb));
    }

    @Test
    public void aPhotoAddedToASharedAlbumIsPraisedAndCommentedInTheViewer() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = album("Trip");
        Media photo = cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> added = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(photo), cb));
        // One uploaded photo gives one ShareMedia, whose id the viewer is opened on.
        assertEquals(1, added.size());

        // opened from the camera, the viewer loads the album and shows the photo
        ShareMediaViewPagerActivity viewer = AccountScreens.open(ShareMediaViewPagerActivity.class, new Intent()
                .putExtra("BUNDLEKEY_ALBUMID", album.getRemoteId())
                .putExtra("BUNDLEKEY_ISFROMCAMERA", 1)
                .putExtra("BUNDLEKEY_MEDIAID", added.get(0).getId()));
        TextView praise = (TextView) viewer.findViewById(R.id.buttonLike);
        // The title reading "1/1" marks the album loaded with its single photo, after which the
        // praise count starts at "0".
        AccountScreens.waitFor(() -> "1/1".contentEquals(((TextView) viewer.findViewById(R.id.textViewTitle)).getText()));
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        // The click praises through the service; the label turning to "1" shows the result came
        // back.
        AccountScreens.waitFor(() -> "1".contentEquals(praise.getText()));

        viewer.findViewById(R.id.buttonComment).performClick();
        // The comment dialog is a fragment added asynchronously, so the test waits for its tag and
        // then for its view.
        AccountScreens.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        CommentDialogFragment comments = (CommentDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
        AccountScreens.waitFor(() -> comments.getView() != null);
        // an empty comment is not sent
        comments.getView().findViewById(R.id.buttonSend).performClick();
        // Send with an empty field shows the empty-comment toast, and the list below gains only
        // the later comment.
        assertEquals(viewer.getString(R.string.share_comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) comments.getView().findViewById(R.id.editText)).setText("Lovely view");
        comments.getView().findViewById(R.id.buttonSend).performClick();
        ListView list = (ListView) comments.getView().findViewById(R.id.listView);
        // Only the second send reaches the list, which then holds exactly one row ending with the
        // typed text.
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("Lovely view"));
        // The dialog title is the praise-count string formatted with 1 and 1, matching the single
        // praise and single comment.
        assertEquals(viewer.getString(R.string.share_praise_count, 1, 1),
                ((TextView) comments.getView().findViewById(R.id.tv_title)).getText().toString());
        // the praise and the comment are kept in the local copy
        assertEquals(1, shares().getComments(added.get(0).getRemoteId()).size());
    }

    @Test
    public void aMemberAddsPhotosOnlyOnceTheAlbumAllowsIt() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = album("Party");
        // The owner's watch word is asked for at the same coordinates the joiner later uses.
        WatchWord word = (WatchWord) SharePhotosTest.<WatchWord>await(cb -> shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));

        // a second user joins by the watch word and may not add photos yet
        FamilyScreens.signedIn();
        // The second signedIn makes the joiner current; joining returns the album, and on failure
        // the assertion message shows what came back.
        Object joined = SharePhotosTest.<ShareAlbum>await(cb -> shares().joinByWatchWord(word.getWatchWord(), 121.47, 31.23, cb));
        assertTrue(String.valueOf(joined), joined instanceof ShareAlbum);
        Media photo = cloudPhoto();
        // The album keeps the rights it was created with, so the new member's upload is refused
        // with server code 917.
        Object refused = SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(photo), cb));
        assertTrue(String.valueOf(refused), refused instanceof BaseNetError);
        assertEquals(917, ((BaseNetError) refused).getErrorCode());
    }

    @Test
    public void aMemberWhoJoinedLaterSeesThePhotoWithItsPraiseAndComment() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = album("Reunion");
        Media library = cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> added = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(library), cb));
        ShareMedia photo = added.get(0);
        // The creator praises and comments before anyone joins, so the later member can learn of
        // them only from the server.
        SharePhotosTest.<SharePraise>await(cb -> shares().praiseMedia(photo, cb));
        SharePhotosTest.<ShareComment>await(cb -> shares().commentMedia(photo, "Hello all", null, cb));
        WatchWord word = (WatchWord) SharePhotosTest.<WatchWord>await(cb -> shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));

        FamilyScreens.signedIn();
        SharePhotosTest.<ShareAlbum>await(cb -> shares().joinByWatchWord(word.getWatchWord(), 121.47, 31.23, cb));
        // Albums are fetched after the join, so the viewer opens on an album the joiner has
        // already fetched.
        SharePhotosTest.<List<ShareAlbum>>await(cb -> shares().fetchShareAlbums(cb));

        // Unlike the first test, no media id is passed.
        ShareMediaViewPagerActivity viewer = AccountScreens.open(ShareMediaViewPagerActivity.class, new Intent()
                .putExtra("BUNDLEKEY_ALBUMID", album.getRemoteId())
                .putExtra("BUNDLEKEY_ISFROMCAMERA", 1));
        TextView praise = (TextView) viewer.findViewById(R.id.buttonLike);
        AccountScreens.waitFor(() -> "1/1".contentEquals(((TextView) viewer.findViewById(R.id.textViewTitle)).getText()));
        // Both counts of 1 come from the creator's praise and comment; the member's own praise
        // then raises the praise count to 2.
        assertEquals("1", praise.getText().toString());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.buttonComment)).getText().toString());
        // The comment text is also kept locally under the photo's remote id.
        assertEquals("Hello all", shares().getComments(photo.getRemoteId()).get(0).getContent());
        praise.performClick();
        AccountScreens.waitFor(() -> "2".contentEquals(praise.getText()));
    }

    @Test
    public void aPraisedPhotoStaysLinkedToItsLibraryPhoto() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = album("Harbour");
        Media library = cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> added = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(library), cb));
        SharePhotosTest.<SharePraise>await(cb -> shares().praiseMedia(added.get(0), cb));
        // After praising, the library photo's local id still maps to exactly one share media.
        assertEquals(1, shares().getShareMedias(library.getId()).size());
    }

    @Test
    public void aMemberRemovesOnlyTheirOwnPhotosAndTheCreatorAnyPhoto() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = album("Picnic");
        Media library = cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> byCreator = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(library), cb));
        // Rights 1 is the value the rights screen stores when its "all" toggle is checked, so the
        // member's upload below is accepted.
        Object allowed = SharePhotosTest.<ShareAlbum>await(cb -> shares().updateAlbumRights(album, 1, cb));
        assertTrue(String.valueOf(allowed), allowed instanceof ShareAlbum);
        WatchWord word = (WatchWord) SharePhotosTest.<WatchWord>await(cb -> shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));

        // a member may add (the album lets everyone) but not take out the creator's photo
        FamilyScreens.signedIn();
        SharePhotosTest.<ShareAlbum>await(cb -> shares().joinByWatchWord(word.getWatchWord(), 121.47, 31.23, cb));
        Media own = cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> byMember = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(own), cb));
        // Deleting the creator's photo as a member fails, and await hands back a Throwable.
        Object refused = SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().deleteMedias(album.getRemoteId(), byCreator, cb));
        assertTrue(String.valueOf(refused), refused instanceof Throwable);
        // Deleting the member's own photo returns the one removed item.
        Object removed = SharePhotosTest.<List<ShareMedia>>await(
                cb -> shares().deleteMedias(album.getRemoteId(), byMember, cb));
        assertEquals(1, ((List<?>) removed).size());
        // The local album query must no longer contain the member's photo's remote id.
        assertEquals(0, shares().queryAlbumMedias(album.getMode(), album.getRemoteId(), 10, null).getData().stream()
                .filter(m -> m.getRemoteId().equals(byMember.get(0).getRemoteId())).count());
    }
}
