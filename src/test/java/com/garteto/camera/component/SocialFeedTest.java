package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.dao.ShareCommentDao;
import com.garteto.camera.domain.dao.SharePraiseDao;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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
        FamilyDbHelper db = new FamilyDbHelper(RuntimeEnvironment.getApplication(),
                AccountScreens.users().getCurrentUser().getUserId() + "_family.db");
        SharePraiseDao praises = new SharePraiseDao(db);
        ShareCommentDao comments = new ShareCommentDao(db);
        for (long time : new long[]{100, 300, 500})
            praises.insert(praise(time, true));
        praises.insert(praise(600, false));
        for (long time : new long[]{200, 400})
            comments.insert(comment(time));

        ShareAlbumService feed = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        Page<PraiseAndCommentMessage> first = feed.fetchMessages(3, null);
        assertEquals("[P500, C400, P300]", describe(first.getData()));
        assertEquals(5, first.getTotal());
        Page<PraiseAndCommentMessage> second = feed.fetchMessages(3, first.getLastTimeData());
        assertEquals("[C200, P100]", describe(second.getData()));
    }

    static SharePraise praise(long time, boolean dynamic) {
        SharePraise praise = new SharePraise();
        praise.setPhotoRemoteId("photo" + time);
        praise.setOperId("friend");
        praise.setAlbumRemoteId("album");
        praise.setTime(time);
        praise.setIsDynamicMessage(dynamic);
        return praise;
    }

    static ShareComment comment(long time) {
        ShareComment comment = new ShareComment();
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

    static String describe(List<PraiseAndCommentMessage> messages) {
        List<String> out = new ArrayList<>();
        for (PraiseAndCommentMessage message : messages)
            out.add((message instanceof SharePraise ? "P" : "C") + message.getTime());
        return out.toString();
    }
}
