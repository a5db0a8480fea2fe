/*
 * Tests the praise and comment feed from three sides: the service's paged fetchMessages over rows
 * written straight into the user's family database, the praise and browse lists as a second member
 * sees them, and the contact dynamic screen after other users act on the owner's photo, including
 * a clear and a later sync. The static helpers chain the shared-album calls in order: upload a
 * photo and get its watch word, sign in as another user who joins and syncs, act on the photo,
 * then log back in as the owner and sync.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.dao.ShareCommentDao;
import com.garteto.camera.domain.dao.SharePraiseDao;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.sysalin.core.SysaLinManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dao.ShareBrowseDao;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The social feed of the signed-in user: the praise and comment dynamics of the shared albums,
 * newest first, a page at a time, each next page going on after the last one; praises and
 * comments that are not dynamics stay out.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

    @Test
    public void praisesAndCommentsComeNewestFirstPageByPage() throws Exception {
        MainScreens.loggedIn();
        ShareAlbumService feed = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        // the app's own database helper makes the user's tables first; the test's helper then finds them
        feed.fetchMessages(0, null);
        // The file name is the current user id plus "_family.db", so this helper opens the
        // database the service reads; any other user id would hide these rows from the feed.
        FamilyDbHelper db = new FamilyDbHelper(RuntimeEnvironment.getApplication(),
                AccountScreens.users().getCurrentUser().getUserId() + "_family.db");
        SharePraiseDao praises = new SharePraiseDao(db);
        ShareCommentDao comments = new ShareCommentDao(db);
        // Three dynamic praises at 100, 300 and 500, plus one non-dynamic praise at 600. The 600
        // one is newer than all the others yet must never appear, so the test checks the dynamic
        // filter and not just the sorting.
        for (long time : new long[]{100, 300, 500})
            praises.insert(praise(time, true));
        praises.insert(praise(600, false));
        // Comments at 200 and 400 interleave with the praises, so the merged newest-first order is
        // 500, 400, 300, 200, 100.
        for (long time : new long[]{200, 400})
            comments.insert(comment(time));

        // With a page size of 3, the first page holds the three newest dynamics, P500, C400 and
        // P300. The total counts all five dynamics and leaves out the non-dynamic praise.
        Page<PraiseAndCommentMessage> first = feed.fetchMessages(3, null);
        assertEquals("[P500, C400, P300]", describe(first.getData()));
        assertEquals(5, first.getTotal());
        // The first page's last time data acts as the cursor: the second page must begin after
        // P300 and hold only the remaining C200 and P100.
        Page<PraiseAndCommentMessage> second = feed.fetchMessages(3, first.getLastTimeData());
        assertEquals("[C200, P100]", describe(second.getData()));
    }

    @Test
    public void anotherMembersPraiseAndBrowseOfASharedPhotoShowInTheirScreens() throws Exception {
        // The creator uploads, gets the watch word and praises the photo before the second user
        // signs in, so the praise exists when the member joins and syncs.
        User creator = FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Lake");
        WatchWord word = withPhoto(album);
        ShareMedia praised = photo(album);
        SharePhotosTest.<SharePraise>await(cb -> SharePhotosTest.shares().praiseMedia(praised, cb));

        User member = FamilyScreens.signedIn();
        ShareMedia photo = joined(album, word);
        String creatorId = creator.getUserInfo().getOper_id();
        // The expected name comes from the album's member record for the creator, which is what
        // both the praise row and the browse row must show.
        String creatorName = SharePhotosTest.shares().getMember(album.getRemoteId(), creatorId).toName();

        SocialPraiseActivity praises = AccountScreens.open(SocialPraiseActivity.class, new Intent().putExtra("BUNDLEKEY_MEDIA", photo));
        ListView praiseList = (ListView) praises.findViewById(R.id.listView);
        AccountScreens.waitFor(() -> praiseList.getAdapter().getCount() == 1);
        // Calling getView with a null convert view inflates a fresh row, so the name is read from
        // the adapter's own binding and not from what is on screen.
        assertEquals(creatorName, ((TextView) praiseList.getAdapter().getView(0, null, praiseList).findViewById(R.id.tv_praisename)).getText().toString());

        // the creator's look at the photo, as the sync keeps it in the member's copy
        ShareBrowse browse = new ShareBrowse();
        browse.setId("b1");
        browse.setPhotoId(photo.getId());
        browse.setOperId(creatorId);
        browse.setAlbumRemoteId(album.getRemoteId());
        browse.setTime(System.currentTimeMillis() / 1000);
        // The browse row goes straight into the member's database, named after the member's user
        // id, so the browse screen finds it locally.
        new ShareBrowseDao(new FamilyDbHelper(RuntimeEnvironment.getApplication(), member.getUserId() + "_family.db")).insert(browse);
        SocialBrowseActivity browses = AccountScreens.open(SocialBrowseActivity.class, new Intent().putExtra("BUNDLEKEY_MEDIA", photo));
        ListView browseList = (ListView) browses.findViewById(R.id.listView);
        AccountScreens.waitFor(() -> browseList.getAdapter().getCount() == 1);
        assertEquals(creatorName, ((TextView) browseList.getAdapter().getView(0, null, browseList).findViewById(R.id.tv_praisename)).getText().toString());
    }

    @Test
    public void aFriendsPraiseAndCommentOnTheUsersPhotoAreInTheFeed() throws Exception {
        String owner = MainScreens.loggedIn();
        ShareAlbum album = SharePhotosTest.album("Lake Days");
        praisedAndCommented(owner, album, withPhoto(album));

        // the feed the notice opens lists both
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), SocialContactDynamicActivity.class);
        // resolveActivity returns null for an activity missing from the manifest, so this checks
        // that the intent a notice would use can be started.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(notice, 0));
        SocialContactDynamicActivity feed = AccountScreens.open(SocialContactDynamicActivity.class, notice);
        ListView list = (ListView) feed.findViewById(R.id.lv_dynamic);
        // The two expected rows are the one praise and the one comment from praisedAndCommented;
        // with rows present, the no-comment hint must be gone.
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, feed.findViewById(R.id.tv_no_comment).getVisibility());
        for (int i = 0; i < 2; i++)
            assertNotNull(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void aClearedFeedStaysClearAfterTheNextSyncAndANewPraiseJoinsIt() throws Exception {
        String owner = MainScreens.loggedIn();
        ShareAlbum album = SharePhotosTest.album("Pier");
        WatchWord word = withPhoto(album);
        praisedAndCommented(owner, album, word);
        SocialContactDynamicActivity feed = AccountScreens.open(SocialContactDynamicActivity.class, new Intent());
        ListView list = (ListView) feed.findViewById(R.id.lv_dynamic);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        AccountScreens.click(feed, R.id.button_clean);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 0);

        // Cal joins and praises the photo; the owner's next sync brings in only that praise
        MainScreens.loggedIn();
        ShareMedia photo = joined(album, word);
        SharePhotosTest.<SharePraise>await(cb -> SharePhotosTest.shares().praiseMedia(photo, cb));
        MainScreens.login(owner);
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        SocialContactDynamicActivity again = AccountScreens.open(SocialContactDynamicActivity.class, new Intent());
        ListView rows = (ListView) again.findViewById(R.id.lv_dynamic);
        AccountScreens.waitFor(() -> rows.getAdapter().getCount() > 0);
        // Exactly one row, and it must be a praise, so the cleared praise and comment did not
        // return with the sync.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0) instanceof SharePraise);
    }

    /** Bea joins by the watchword, then praises and comments the photo; the owner logs in again and syncs. */
    static void praisedAndCommented(String owner, ShareAlbum album, WatchWord word) throws Exception {
        // Order matters. The first login switches to a new user who joins and acts, and only after
        // login(owner) does fetchShareAlbums pull those actions into the owner's feed.
        MainScreens.loggedIn();
        ShareMedia photo = joined(album, word);
        SharePhotosTest.<SharePraise>await(cb -> SharePhotosTest.shares().praiseMedia(photo, cb));
        SharePhotosTest.<ShareComment>await(cb -> SharePhotosTest.shares().commentMedia(photo, "Lovely", null, cb));
        MainScreens.login(owner);
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
    }

    /** Uploads a cloud photo to the signed-in user's shared album; hands back the album's watchword. */
    static WatchWord withPhoto(ShareAlbum album) throws Exception {
        Media library = SharePhotosTest.cloudPhoto();
        SharePhotosTest.<List<ShareMedia>>await(
                cb -> SharePhotosTest.shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(library), cb));
        // The watch word is requested with the pair 121.47, 31.23, and joined passes the same two
        // numbers in the same order.
        return (WatchWord) SharePhotosTest.<WatchWord>await(
                cb -> SharePhotosTest.shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));
    }

    /** The signed-in user joins by the watchword and syncs; hands back the album's photo. */
    static ShareMedia joined(ShareAlbum album, WatchWord word) throws Exception {
        SharePhotosTest.<ShareAlbum>await(cb -> SharePhotosTest.shares().joinByWatchWord(word.getWatchWord(), 121.47, 31.23, cb));
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        return photo(album);
    }

    static ShareMedia photo(ShareAlbum album) {
        // Reads the first page of up to 10 album media from the local store and takes the first
        // one. If the sync has brought in no photo, get(0) fails on the empty page.
        return SharePhotosTest.shares().queryAlbumMedias(album.getMode(), album.getRemoteId(), 10, null).getData().get(0);
    }

    static SharePraise praise(long time, boolean dynamic) {
        SharePraise praise = new SharePraise();
        // The photo remote id is built from the time, so each praise points at a different photo;
        // the dynamic flag decides whether the feed may list it.
        praise.setPhotoRemoteId("photo" + time);
        praise.setOperId("friend");
        praise.setAlbumRemoteId("album");
        praise.setTime(time);
        praise.setIsDynamicMessage(dynamic);
        return praise;
    }

    static ShareComment comment(long time) {
        ShareComment comment = new ShareComment();
        // The id and remote id are also derived from the time, so the two test comments never
        // clash.
        comment.setId("c" + time);
        comment.setRemoteId("rc" + time);
        comment.setPhotoRemoteId("photo" + time);
        comment.setOperId("friend");
        comment.setAlbumRemoteId("album");
        comment.setContent("nice");
        comment.setTime(time);
        comment.setIsDynamicMessage(true);
        return comment;
    }

    /**
     * Renders each message as P or C followed by its time, so a page reads like [P500, C400];
     * anything that is not a SharePraise counts as a comment.
     */
    static String describe(List<PraiseAndCommentMessage> messages) {
        List<String> out = new ArrayList<>();
        for (PraiseAndCommentMessage message : messages)
            out.add((message instanceof SharePraise ? "P" : "C") + message.getTime());
        return out.toString();
    }
}
