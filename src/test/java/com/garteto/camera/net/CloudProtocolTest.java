/*
 * Robolectric tests of HttpCameraNetClient against a local HTTP server run by StandInServer. Each
 * request DTO gets the same head fields and is wrapped with an empty response object in a
 * NetProtocol, then posted, and the client fills that response object from the reply. One test
 * runs the identify-code step, then registration, with the code from the first reply fed into the
 * second request. Another checks that a refusal surfaces as BaseNetError with the server's code
 * and text and leaves the response unfilled. A third parses a family sync reply directly with
 * fromJson.
 */
package com.garteto.camera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfoBody;
import com.garteto.camera.domain.dto.user.ReqGetIdentify;
import com.garteto.camera.domain.dto.user.ReqLoginUser;
import com.garteto.camera.domain.dto.user.ReqRegisterUser;
import com.garteto.camera.domain.dto.user.ResGetIdentify;
import com.garteto.camera.domain.dto.user.ResLoginUser;
import com.garteto.camera.domain.dto.user.ResRegisterUser;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.testing.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;

/**
 * The cloud protocol against the stand-in server: requests built from the app's DTOs, the head
 * every request carries, replies parsed into the response classes, and a reply code other than
 * "1" turned into BaseNetError with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {

    /**
     * Built in start only after the app's services report ready.
     */
    private HttpCameraNetClient client;

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Polls for up to about five seconds, running queued main-thread tasks between 10 ms
        // sleeps.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        client = new HttpCameraNetClient(app);
    }

    /** The head fields as CloudServiceImpl.fillRequestHeaders writes them. */
    private static void head(com.garteto.camera.domain.dto.BaseRequest<?, ?> req) {
        // An empty access token, as before sign-in; the fixed request id is echoed in the reply
        // and checked in the first test.
        req.setAccess_token("");
        req.setRequest_id("req-1");
        req.setReqeust_time("20261215120000+0000");
        req.setDevice_code("device-1");
        req.setEdition("1.0");
    }

    @Test
    public void aPhoneRegistersWithTheCodeTheServerSent() throws Exception {
        // The cloud service is looked up by name and must implement ProtocolApi.
        assertTrue(SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE") instanceof ProtocolApi);
        // 139 followed by nanoTime modulo 10^8 gives at most eleven digits and a new number each
        // run, so registration does not hit an existing account.
        String phone = "139" + (System.nanoTime() % 100000000L);

        ReqGetIdentify identify = new ReqGetIdentify();
        head(identify);
        identify.setSerial_number(phone);
        identify.setExist_oper("0");
        // The JSON is parsed back to check the wire shape: request_head must hold all five head
        // keys, with setReqeust_time still writing request_time, and request_body must hold the
        // phone as serial_number.
        JsonObject sent = JsonParser.parseString(identify.getJson()).getAsJsonObject();
        JsonObject sentHead = sent.getAsJsonObject("request_head");
        for (String key : new String[]{"request_id", "request_time", "device_code", "access_token", "edition"})
            assertTrue(key, sentHead.has(key));
        assertEquals(phone, sent.getAsJsonObject("request_body").get("serial_number").getAsString());
        NetProtocol<ReqGetIdentify, ResGetIdentify> codeCall = new NetProtocol<>(identify, new ResGetIdentify());
        client.post(URI.create("https://api.photocloud.example/AWS/oper/getIdentify.json"), codeCall);
        assertEquals("1", codeCall.getResponse().getResponse_code());
        // The reply carries back the request id that head set.
        assertEquals("req-1", codeCall.getResponse().getRequest_id());
        String code = codeCall.getResponse().getIndentify_code();
        // The six-character code is passed straight into the register request.
        assertEquals(6, code.length());

        ReqRegisterUser register = new ReqRegisterUser();
        head(register);
        register.setSerial_number(phone);
        register.setPassword("secret1");
        register.setIndentify_code(code);
        NetProtocol<ReqRegisterUser, ResRegisterUser> registerCall = new NetProtocol<>(register, new ResRegisterUser());
        client.post(URI.create("https://api.photocloud.example/AWS/oper/registdirect.json"), registerCall);
        ResRegisterUser registered = registerCall.getResponse();
        // A successful registration returns non-empty access and refresh tokens and an operator
        // id.
        assertFalse(registered.getAccess_token().isEmpty());
        assertFalse(registered.getRefresh_token().isEmpty());
        assertFalse(registered.getOper_id().isEmpty());
    }

    @Test
    public void aReplyWithAnotherCodeBecomesBaseNetErrorAndLeavesTheResponseUnparsed() throws Exception {
        ReqLoginUser login = new ReqLoginUser();
        head(login);
        // A new address each run, so the account cannot exist.
        login.setUserName("nobody-" + System.nanoTime() + "@example.com");
        login.setPassWord("x");
        // Kept in a local so it can be checked after the throw.
        ResLoginUser response = new ResLoginUser();
        try {
            client.post(URI.create("https://api.photocloud.example/AWS/oper/logindirect.json"), new NetProtocol<>(login, response));
            fail("the server refused the login");
        } catch (BaseNetError e) {
            // The numeric code and the message both come from the server's reply.
            assertEquals(233, e.getErrorCode());
            assertEquals("account not found", e.getErrorMessage());
        }
        // The head is still null, so the client threw before filling the response from the reply.
        assertNull(response.getResponse_head());
    }

    @Test
    public void aFamilySyncReplyTakesLocationObjectsAndSkipsLocationText() {
        ResQueryDiverseFamilyInfo info = new ResQueryDiverseFamilyInfo();
        // The first photo's location is an object; the second has an empty string in the same
        // field.
        info.fromJson("{\"response_head\":{\"response_code\":\"1\"},\"response_body\":{\"sync_token\":\"7\","
                + "\"sync_album\":[{\"album_id\":\"a1\",\"album_status\":1,\"sync_photo\":["
                + "{\"photo_id\":\"p1\",\"location\":{\"FormattedAddress\":\"Hangzhou\"}},"
                + "{\"photo_id\":\"p2\",\"location\":\"\"}],"
                + "\"sync_member\":[{\"oper_id\":\"u2\",\"join_type\":2}]}]}}");
        assertEquals("7", info.getSync_token());
        ResQueryDiverseFamilyInfoBody.SyncAlbum album = info.getSync_album().get(0);
        assertEquals("a1", album.getAlbum_id());
        // The location object is parsed, and its FormattedAddress is read back.
        assertEquals("Hangzhou", album.getSync_photo().get(0).getSelfParserLocation().getFormattedAddress());
        // The empty string yields null rather than a parse failure, so text in the location field
        // does not break the rest of the reply.
        assertNull(album.getSync_photo().get(1).getSelfParserLocation());
        assertEquals("u2", album.getSync_member().get(0).getOper_id());
    }
}
