// Stand-in for the app's cloud server (not the real service): accounts, tokens, profile, safety questions, awards, user search.
package standin;

import com.google.gson.JsonObject;
import standin.Api.Call;
import standin.Api.Failure;
import standin.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** oper/* and auth/* calls (the album list is in MediaApi). */
final class AccountApi {
    private AccountApi() {
    }

    static final int MAX_LOGIN_FAILS = 8, MAX_ANSWER_FAILS = 3, MAX_PASSWORD_FAILS = 5;
    static final long DAY = 24L * 3600 * 1000, CODE_TTL = 10L * 60 * 1000;

    static void routes(Map<String, Api.Handler> r) {
        r.put("oper/checkRegistName", AccountApi::checkRegistName);
        r.put("oper/getIdentify", AccountApi::getIdentify);
        r.put("oper/registdirect", AccountApi::register);
        r.put("oper/logindirect", AccountApi::login);
        r.put("oper/loginByOauth", AccountApi::loginByOauth);
        r.put("auth/refreshToken", AccountApi::refreshToken);
        r.put("auth/logout", AccountApi::logout);
        r.put("auth/cancelOper", AccountApi::cancel);
        r.put("oper/queryOperInfo", AccountApi::queryOperInfo);
        r.put("oper/modifyOperInfo", AccountApi::modifyOperInfo);
        r.put("oper/bindMailAndPhone", AccountApi::bindMailAndPhone);
        r.put("oper/modifyPassword", AccountApi::modifyPassword);
        r.put("oper/resetPassword", AccountApi::resetPassword);
        r.put("oper/checkPassword", AccountApi::checkPassword);
        r.put("oper/dealAcctQuestion", AccountApi::setQuestions);
        r.put("oper/queryAcctQuestion", AccountApi::queryQuestions);
        r.put("oper/queryAcctQuestionByPhone", AccountApi::questionIdsByAccount);
        r.put("oper/checkAcctQuestion", AccountApi::checkAnswers);
        r.put("oper/getAwardSpace", AccountApi::awardByInviteCode);
        r.put("oper/getAwardHistory", AccountApi::awardHistory);
        r.put("oper/concernForAwardSpace", AccountApi::awardForConcern);
        r.put("oper/queryCloseFriendNum", AccountApi::inviteCount);
        r.put("oper/queryDeviceList", AccountApi::deviceList);
        r.put("oper/modifyOperStorage", AccountApi::modifyStorage);
        r.put("oper/getAllProducts", AccountApi::products);
        r.put("oper/getHobbyList", AccountApi::hobbies);
        r.put("oper/searchOperListInfo", AccountApi::searchOpers);
        r.put("oper/getAppDemoVideoURL", AccountApi::demoVideos);
    }

    // ---------------------------------------------------------------- registering and logging in

    static JsonObject checkRegistName(Call c) {
        String account = Json.firstNonBlank(c.s("serial_number"), c.s("email"));
        return Json.of("exists", c.st.userByAccount(account) != null ? 1 : 0);
    }

    /** exist_oper "1": the account must exist (finding a password); "0": it must not yet (registering, binding a phone). */
    static JsonObject getIdentify(Call c) {
        String account = Json.firstNonBlank(c.s("serial_number"), c.s("email"));
        if (account.isEmpty()) throw new Failure(Api.GENERATE_VERIFY_CODE_FAILED, "no phone number or e-mail given");
        boolean exists = c.st.userByAccount(account) != null;
        String mode = c.s("exist_oper");
        if ("1".equals(mode) && !exists) throw new Failure(Api.NO_USER, "no account " + account);
        if ("0".equals(mode) && exists) throw new Failure(Api.ACCOUNT_USED, account + " is already registered");
        Store.Code code = new Store.Code();
        code.code = c.st.digits(6);
        code.expires = System.currentTimeMillis() + CODE_TTL;
        c.st.codes.put(codeKey(account), code);
        System.out.println("[stand-in] verification code for " + account + ": " + code.code);
        return Json.of("indentify_code", code.code);
    }

    static String codeKey(String account) {
        String k = Store.phoneKey(account);
        return k.isEmpty() ? account.trim().toLowerCase() : k;
    }

    /** Checks and uses up the code last sent to the account. */
    static void useCode(Store st, String account, String given, int failCode) {
        Store.Code code = st.codes.get(codeKey(account));
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(given == null ? "" : given.trim())) {
            throw new Failure(failCode, "verification code wrong or expired");
        }
        st.codes.remove(codeKey(account));
    }

    static JsonObject register(Call c) {
        String phone = c.s("serial_number"), email = c.s("email");
        // the app's e-mail form sends the address as serial_number and asks for no code (the
        // address is confirmed later); a phone number needs the code sent to it
        boolean emailForm = phone.contains("@");
        if (emailForm) {
            email = phone;
            phone = "";
        }
        String account = Json.firstNonBlank(phone, email);
        if (account.isEmpty() || c.s("password").isEmpty()) throw new Failure(Api.REGISTER_USER_FAILED, "phone or e-mail and password needed");
        if (c.st.userByAccount(account) != null) throw new Failure(Api.ACCOUNT_USED, account + " is already registered");
        if (!emailForm) useCode(c.st, account, c.s("indentify_code"), Api.REGISTER_CODE_WRONG);
        User u = c.st.newUser(null);
        u.phone = phone;
        u.email = email;
        u.password = c.s("password");
        u.nickname = account;
        String invite = c.s("invite_code");
        if (!invite.isEmpty()) {
            User inviter = byInviteCode(c.st, invite);
            if (inviter != null) award(c.st, u, inviter);
        }
        joinPendingInvitations(c.st, u);
        System.out.println("[stand-in] registered " + account + " as oper " + u.operId);
        c.await(c.st.chat.ensure(u));
        return loginReply(c, u, c.st.openSession(u));
    }

    /**
     * Family invitations sent to a phone number before its owner registered now name the new user;
     * shared and friend albums take the new user in as a member, with the right the invitation gave.
     */
    static void joinPendingInvitations(Store st, User u) {
        String key = Store.phoneKey(u.phone);
        if (key.isEmpty()) return;
        for (Store.Album a : st.albums.values()) {
            if (!a.invited.remove(key)) continue;
            Integer right = a.invitedRights.remove(key);
            if (ShareApi.isShared(a)) {
                if (a.status == 1) st.addMember(a, u.operId, 1).right = right == null ? 0 : right;
            } else {
                a.invited.add(u.operId);
            }
        }
    }

    static JsonObject login(Call c) {
        // the phone-login screen sends "dialcode|input" for an e-mail address too
        String account = c.s("username", "user_name", "serial_number", "email");
        User u = c.st.userByAccount(account.contains("@") ? account.substring(account.indexOf('|') + 1) : account);
        if (u == null) throw new Failure(Api.LOGIN_NO_ACCOUNT, "account not found");
        if (u.passwordLockedUntil > System.currentTimeMillis()) throw new Failure(Api.ACCOUNT_LOCKED, "account locked, try again in 24 hours");
        if (!Store.today().equals(u.loginFailDay)) {
            u.loginFailDay = Store.today();
            u.loginFails = 0;
        }
        if (u.loginFails >= MAX_LOGIN_FAILS) throw new Failure(Api.LOGIN_TOO_MANY, "too many failed logins today");
        if (!u.password.equals(c.s("password")) || u.password.isEmpty()) {
            u.loginFails++;
            if (u.loginFails >= MAX_LOGIN_FAILS) throw new Failure(Api.LOGIN_TOO_MANY, "too many failed logins today");
            throw new Failure(Api.LOGIN_WRONG_PASSWORD, "wrong password, failures today: " + u.loginFails);
        }
        u.loginFails = 0;
        c.await(c.st.chat.ensure(u));
        return loginReply(c, u, c.st.openSession(u));
    }

    static JsonObject loginReply(Api.Call c, User u, Store.Session s) {
        Store st = c.st;
        if (!Json.s(c.head, "device_code").isEmpty()) u.devices.add(Json.s(c.head, "device_code"));
        return Json.of("sync_token", Long.toString(st.version()), "access_token", s.access, "refresh_token", s.refresh,
                "oper_id", u.operId, "access_key", Store.forDevice(st.accessKey, c), "secrect_key", Store.forDevice(st.secretKey, c), "bucket_id", st.bucket,
                "hold_family", st.holdsFamily(u) ? "1" : "0");
    }

    /** A third-party sign-in: the account is that platform's user id; first use creates it. */
    static JsonObject loginByOauth(Call c) {
        String platform = c.s("oauth_platform"), userid = c.s("oauth_userid");
        if (platform.isEmpty() || userid.isEmpty()) throw new Failure(Api.VERIFY_THIRD_PART_FAILED, "platform and user id needed");
        String operId = platform.toLowerCase() + "_" + userid;
        User u = c.st.user(operId);
        if (u == null) {
            u = c.st.newUser(operId);
            u.oauthPlatform = platform;
            u.oauthUserid = userid;
            u.nickname = Json.firstNonBlank(c.s("oauth_username"), operId);
            u.email = c.s("oauth_email");
            String invite = c.s("invite_code");
            User inviter = invite.isEmpty() ? null : byInviteCode(c.st, invite);
            if (inviter != null && inviter != u) award(c.st, u, inviter);
        }
        u.oauthUsername = Json.firstNonBlank(c.s("oauth_username"), u.oauthUsername);
        u.oauthEmail = Json.firstNonBlank(c.s("oauth_email"), u.oauthEmail);
        c.await(c.st.chat.ensure(u));
        return loginReply(c, u, c.st.openSession(u));
    }

    static JsonObject refreshToken(Call c) {
        Store.Session s = c.st.byRefresh.get(c.s("refresh_token"));
        if (s == null) throw new Failure(Api.REFRESH_TOKEN_INEXISTENT, "refresh token unknown");
        c.st.closeSession(s);
        if (s.refreshExpires < System.currentTimeMillis()) throw new Failure(Api.REFRESH_TOKEN_EXPIRED, "refresh token expired");
        User u = c.st.user(s.operId);
        if (u == null) throw new Failure(Api.REFRESH_TOKEN_INEXISTENT, "account no longer exists");
        Store.Session n = c.st.openSession(u);
        return Json.of("access_token", n.access, "refresh_token", n.refresh);
    }

    static JsonObject logout(Call c) {
        Store.Session s = c.st.byRefresh.get(c.s("refresh_token"));
        if (s != null) c.st.closeSession(s);
        Store.Session a = c.st.byAccess.get(Json.s(c.head, "access_token"));
        if (a != null) c.st.closeSession(a);
        return new JsonObject();
    }

    static JsonObject cancel(Call c) {
        User u = c.me();
        c.st.deleteUser(u);
        c.await(c.st.chat.remove(u));
        System.out.println("[stand-in] account " + u.operId + " cancelled");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- profile and password

    static JsonObject queryOperInfo(Call c) {
        User u = c.me();
        JsonObject base = Json.of("oper_id", u.operId, "invite_code", u.inviteCode, "oper_passwd", u.password,
                "used_storage", Long.toString(c.st.usedStorage(u)), "total_storage", Long.toString(u.totalStorage),
                "serial_number", u.phone, "nickname", u.nickname, "oper_sex", u.sex,
                "safety_enhance", u.questions.isEmpty() ? "0" : "1", "oper_email", u.email, "birthday", u.birthday,
                "oper_icon", u.icon, "can_award_space", u.canAward ? "1" : "0");
        List<JsonObject> oauth = new ArrayList<>();
        if (!u.oauthPlatform.isEmpty()) {
            oauth.add(Json.of("oauth_userid", u.oauthUserid, "oauth_username", u.oauthUsername,
                    "oauth_platform", u.oauthPlatform, "oauth_email", u.oauthEmail));
        }
        return Json.of("base_info", base, "registed", true, "oauth_info", oauth);
    }

    static JsonObject modifyOperInfo(Call c) {
        User u = c.me();
        if (Json.has(c.body, "nickname")) u.nickname = c.s("nickname");
        if (Json.has(c.body, "oper_sex")) u.sex = c.s("oper_sex");
        if (Json.has(c.body, "birthday")) u.birthday = c.s("birthday");
        if (Json.has(c.body, "oper_icon")) u.icon = c.s("oper_icon");
        if (Json.has(c.body, "preference_ids")) u.hobbies = c.body.get("preference_ids").toString();
        return new JsonObject();
    }

    /** Binds a phone number (checked with a code sent to it), an e-mail and a password to the account. */
    static JsonObject bindMailAndPhone(Call c) {
        User u = c.me();
        String phone = c.s("serial_number"), mail = c.s("email"), code = c.s("indentify_code");
        if (!phone.isEmpty() && !Store.phoneKey(phone).equals(Store.phoneKey(u.phone))) {
            User other = c.st.userByAccount(phone);
            if (other != null && other != u) throw new Failure(Api.ACCOUNT_USED, phone + " belongs to another account");
            useCode(c.st, phone, code, Api.VERIFY_CODE_WRONG);
            u.phone = phone;
        }
        if (mail.contains("@") && !mail.equalsIgnoreCase(u.email)) {
            User other = c.st.userByAccount(mail);
            if (other != null && other != u) throw new Failure(Api.ACCOUNT_USED, mail + " belongs to another account");
            if (phone.isEmpty()) useCode(c.st, mail, code, Api.VERIFY_CODE_WRONG);
            u.email = mail;
        }
        if (!c.s("password").isEmpty()) u.password = c.s("password");
        c.await(c.st.chat.ensure(u));
        return Json.of("bind_result", "1", "error_desc", "");
    }

    static JsonObject modifyPassword(Call c) {
        User u = c.me();
        if (!u.password.equals(c.s("old_password"))) throw new Failure(Api.OLD_PASSWORD_WRONG, "old password wrong");
        if (c.s("new_password").isEmpty()) throw new Failure(Api.MODIFY_PASSWORD_FAILED, "new password empty");
        u.password = c.s("new_password");
        c.await(c.st.chat.ensure(u));
        return new JsonObject();
    }

    static JsonObject resetPassword(Call c) {
        String account = Json.firstNonBlank(c.s("serial_number"), c.s("email"));
        User u = c.st.userByAccount(account);
        if (u == null) throw new Failure(Api.NO_USER, "no account " + account);
        useCode(c.st, account, c.s("indentify_code"), Api.VERIFY_CODE_WRONG);
        if (c.s("new_password").isEmpty()) throw new Failure(Api.RESET_PASSWORD_FAILED, "new password empty");
        u.password = c.s("new_password");
        u.loginFails = 0;
        u.passwordFails = 0;
        u.passwordLockedUntil = 0;
        c.await(c.st.chat.ensure(u));
        return new JsonObject();
    }

    /** Checks a password; error_num counts the wrong tries in a row (0: right). Five in a row lock it for a day. */
    static JsonObject checkPassword(Call c) {
        User u = Json.has(c.body, "oper_id") ? c.st.userByAccount(c.s("oper_id")) : c.user;
        if (u == null) u = c.user;
        if (u == null) throw new Failure(Api.NO_USER, "no such account");
        if (u.passwordLockedUntil > System.currentTimeMillis()) throw new Failure(Api.ACCOUNT_LOCKED, "account locked, try again in 24 hours");
        if (u.password.equals(c.s("password")) && !u.password.isEmpty()) {
            u.passwordFails = 0;
        } else if (++u.passwordFails >= MAX_PASSWORD_FAILS) {
            u.passwordLockedUntil = System.currentTimeMillis() + DAY;
        }
        return Json.of("error_num", u.passwordFails);
    }

    // ---------------------------------------------------------------- safety questions

    static JsonObject setQuestions(Call c) {
        User u = c.me();
        u.questions.clear();
        for (JsonObject q : Json.list(c.body, "question_list")) {
            String id = Json.s(q, "question_id");
            if (!id.isEmpty()) u.questions.put(id, Json.s(q, "content"));
        }
        u.answerFails = 0;
        return new JsonObject();
    }

    static JsonObject queryQuestions(Call c) {
        List<JsonObject> list = new ArrayList<>();
        c.me().questions.forEach((id, answer) -> list.add(Json.of("question_id", id, "content", answer)));
        return Json.of("question_list", list);
    }

    static JsonObject questionIdsByAccount(Call c) {
        User u = c.st.userByAccount(Json.firstNonBlank(c.s("serial_number"), c.s("email"), c.s("oper_id")));
        if (u == null) throw new Failure(Api.NO_USER, "no such account");
        if (u.answerLockedUntil > System.currentTimeMillis()) throw new Failure(Api.ANSWER_LOCKED, "3 wrong answers in a row, locked for 24 hours");
        List<JsonObject> list = new ArrayList<>();
        for (String id : u.questions.keySet()) list.add(Json.of("question_id", id));
        return Json.of("question_list", list, "oper_id", u.operId);
    }

    /** error_num counts wrong submissions in a row (0: all answers right); the third locks answering for a day. */
    static JsonObject checkAnswers(Call c) {
        User u = c.st.userByAccount(c.s("oper_id"));
        if (u == null) throw new Failure(Api.NO_USER, "no such account");
        if (u.answerLockedUntil > System.currentTimeMillis()) throw new Failure(Api.ANSWER_LOCKED, "3 wrong answers in a row, locked for 24 hours");
        List<JsonObject> given = Json.list(c.body, "question_list");
        boolean right = !u.questions.isEmpty() && !given.isEmpty();
        for (JsonObject q : given) {
            String expected = u.questions.get(Json.s(q, "question_id"));
            if (expected == null || !expected.trim().equalsIgnoreCase(Json.s(q, "content").trim())) right = false;
        }
        if (right) {
            u.answerFails = 0;
        } else if (++u.answerFails >= MAX_ANSWER_FAILS) {
            u.answerLockedUntil = System.currentTimeMillis() + DAY;
        }
        return Json.of("error_num", u.answerFails);
    }

    // ---------------------------------------------------------------- awards

    static User byInviteCode(Store st, String code) {
        for (User u : st.users.values()) if (u.inviteCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    /** Both the new user and the one whose invite code was entered get the invitation award; the latter is told (100007). */
    static void award(Store st, User invitee, User inviter) {
        invitee.canAward = false;
        invitee.totalStorage += Store.INVITE_AWARD;
        inviter.totalStorage += Store.INVITE_AWARD;
        inviter.inviteUsed++;
        String size = Long.toString(Store.INVITE_AWARD);
        invitee.awards.add(Json.of("operate_time", Store.now(), "award_content", size, "award_desc", "invite code of " + inviter.operId));
        inviter.awards.add(Json.of("operate_time", Store.now(), "award_content", size, "award_desc", "invite code used by " + invitee.operId));
        st.notices.send(100007, Json.of("oper_id", invitee.operId, "award_content", size), List.of(inviter.operId));
    }

    static JsonObject awardByInviteCode(Call c) {
        User u = c.me();
        User inviter = byInviteCode(c.st, c.s("invite_code"));
        if (inviter == null || inviter == u || !u.canAward) throw new Failure(Api.INVITATION_CODE_WRONG, "invite code wrong or already used");
        award(c.st, u, inviter);
        return Json.of("awardSpace", Long.toString(Store.INVITE_AWARD));
    }

    /**
     * The demo videos are the objects kept under "demo/" in the bucket, in name order, numbered
     * from 1; the app plays each from the object store.
     */
    static JsonObject demoVideos(Call c) {
        List<JsonObject> videos = new ArrayList<>();
        String prefix = c.st.bucket + "/demo/";
        for (String name : new java.util.TreeSet<>(c.st.objects.keySet())) {
            if (!name.startsWith(prefix)) continue;
            videos.add(Json.of("bucket_id", c.st.bucket, "file_key", name.substring(c.st.bucket.length() + 1),
                    "file_size", c.st.objects.get(name).length, "source_type", 2, "source_url", "", "video_index", videos.size() + 1));
        }
        return Json.of("video_list", videos);
    }

    static JsonObject awardHistory(Call c) {
        return Json.of("award_list", c.me().awards);
    }

    /** Following the service on a platform awards space once per platform. */
    static JsonObject awardForConcern(Call c) {
        User u = c.me();
        String platform = Json.firstNonBlank(c.s("platform"), "default");
        long space = 0;
        if (u.concerned.add(platform.toLowerCase())) {
            space = Store.CONCERN_AWARD;
            u.totalStorage += space;
            u.awards.add(Json.of("operate_time", Store.now(), "award_content", Long.toString(space), "award_desc", "followed on " + platform));
        }
        return Json.of("awardSpace", Long.toString(space));
    }

    /** The devices the user signed in from, one entry each. */
    static JsonObject deviceList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (String device : c.me().devices) out.add(Json.of("device_code", device));
        return Json.of("device_list", Json.el(out));
    }

    /** total_storage in bytes; 0 is no limit. */
    static JsonObject modifyStorage(Call c) {
        c.me().totalStorage = Long.parseLong(c.s("total_storage"));
        return new JsonObject();
    }

    /** The four storage products the buy-space screen lists (it sets their prices itself). */
    static JsonObject products(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (int gb : new int[] {50, 200, 500, 1000}) out.add(Json.of("space", gb * 1024L * 1024 * 1024));
        return Json.of("product_list", Json.el(out));
    }

    static final String[] HOBBIES = {"Photography", "Travel", "Food", "Sports", "Music", "Reading"};

    /** The hobbies a user can pick from, ids "1" on. */
    static JsonObject hobbies(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (String name : HOBBIES) out.add(Json.of("id", Integer.toString(out.size() + 1), "name", name));
        return Json.of("preference_list", Json.el(out));
    }

    static JsonObject inviteCount(Call c) {
        return Json.of("award_num", c.me().inviteUsed);
    }

    static JsonObject searchOpers(Call c) {
        c.me();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.list(c.body, "oper_list")) {
            User u = c.st.userByAccount(Json.s(o, "oper_id"));
            if (u == null) continue;
            out.add(Json.of("oper_id", u.operId, "nickname", u.nickname, "oper_email", u.email,
                    "oper_sex", (int) Json.toLong(u.sex), "oper_icon", u.icon, "brithday", u.birthday, "serial_number", u.phone));
        }
        return Json.of("oper_list", out);
    }
}
