/*
 * Robolectric tests of UserDao on a UserDbHelper database, where a User carries a UserBaseInfo
 * whose linked accounts are OauthInfo entries. Insert and update write the user together with its
 * info, and the reads build it back. The tests check that an update replaces the nickname and last
 * login time, that the stored accounts follow the latest list by platform, and that delete removes
 * the user.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.service.db.UserDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signed-in users on the user database: the user, its base info and its linked accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /**
     * Builds a linked account from a platform, that platform's user id and a display name.
     */
    private static UserBaseInfo.OauthInfo oauth(String platform, String userId, String name) {
        UserBaseInfo.OauthInfo info = new UserBaseInfo.OauthInfo();
        info.setOauth_platform(platform);
        info.setOauth_userid(userId);
        info.setOauth_username(name);
        return info;
    }

    @Test
    public void aUserUpdateRewritesItsInfoAndMatchesLinkedAccountsByPlatform() throws Exception {
        UserDao dao = new UserDao(new UserDbHelper(RuntimeEnvironment.getApplication()));
        // The short id used below is this id without its 86- prefix.
        User user = new User(1, "86-13800000000", "u.db", "/sandbox");
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        info.setNickname("Ann");
        info.setOauthInfos(new ArrayList<>(Arrays.asList(oauth("wechat", "w1", "ann"))));
        user.setUserInfo(info);
        dao.insert(user);

        info.setNickname("Annie");
        // The first update swaps the wechat account for a qq one; the second keeps qq with a new
        // name.
        info.setOauthInfos(new ArrayList<>(Arrays.asList(oauth("qq", "q1", "annie"))));
        user.setLastLoginTime(42);
        dao.update(user);
        info.setOauthInfos(new ArrayList<>(Arrays.asList(oauth("qq", "q1", "annie2"))));
        dao.update(user);

        // Exactly one account remains, the qq one named annie2: the wechat entry is gone and the
        // second qq update replaced the first instead of adding a row.
        User stored = dao.queryByShortUserId("13800000000");
        assertEquals("86-13800000000", stored.getUserId());
        assertEquals(42, stored.getLastLoginTime());
        assertEquals("Annie", stored.getUserInfo().getNickname());
        assertEquals(1, stored.getUserInfo().getOauthInfos().size());
        assertEquals("annie2", stored.getUserInfo().getOauthInfos().get(0).getOauth_username());

        // After delete, a lookup by the full id gives null.
        dao.delete(stored);
        assertNull(dao.queryByPrimaryKey("86-13800000000"));
    }

    @Test
    public void anUpdateWithNoLinkedAccountsRemovesTheStoredOnes() throws Exception {
        UserDao dao = new UserDao(new UserDbHelper(RuntimeEnvironment.getApplication()));
        User user = new User(1, "86-13900000000", "v.db", "/sandbox");
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        info.setOauthInfos(new ArrayList<>(Arrays.asList(oauth("wechat", "w2", "bob"))));
        user.setUserInfo(info);
        dao.insert(user);

        // The case tested is an empty list, not null.
        info.setOauthInfos(new ArrayList<UserBaseInfo.OauthInfo>());
        dao.update(user);

        // The stored accounts come back empty instead of keeping bob's wechat entry.
        assertEquals(0, dao.queryByPrimaryKey("86-13900000000").getUserInfo().getOauthInfos().size());
    }
}
