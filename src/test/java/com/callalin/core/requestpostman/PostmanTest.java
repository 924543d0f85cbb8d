/*
 * Exercises NXToyRequestPostman end to end against a local server obtained from TestStart. Before
 * each test, an account is registered on that server and its npsn, NP token and UM key are copied
 * into the shared session, so requests are sent as that user. Helpers post a request either
 * asynchronously or synchronously on a separate thread and wait for the result. The tests cover
 * round trips, expired-token renewal, refused renewal, an unreachable server and a malformed error
 * reply.
 */
package com.callalin.core.requestpostman;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PostmanTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void signIn() throws Exception {
        server = TestStart.server();
        // The session comes from a getInstance singleton, so each test starts by overwriting its
        // npsn, token and UM key with the new account's values.
        account = server.addAccount(4, "player@mail.example", "player");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(account.npsn);
        session.setNPToken(account.npToken);
        session.setUMKey(account.umKey);
    }

    /**
     * The AtomicReference setter serves as the completion listener, so the callback thread can
     * hand over the result; TestStart.await then waits on that reference.
     */
    private static NXToyResult post(NXToyBoltRequest request) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        NXToyRequestPostman.getInstance().postRequest(request, result::set);
        return TestStart.await(result);
    }

    /**
     * postSyncRequest runs on a new thread rather than the test thread, and its result is handed
     * back through the same AtomicReference wait.
     */
    private static NXToyResult postSync(NXToyBoltRequest request) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        new Thread(() -> result.set(NXToyRequestPostman.getInstance().postSyncRequest(request))).start();
        return TestStart.await(result);
    }

    @Test
    public void asyncCommonRequestRoundTrips() throws Exception {
        NXToyCreateTokenResult result = (NXToyCreateTokenResult) post(new NXToyCreateNPTokenRequest());
        assertEquals(0, result.errorCode);
        assertEquals(account.npToken, result.result.npToken);
        // the app's identity, set at the start, goes with every request
        Context app = RuntimeEnvironment.getApplication();
        // The last request's appId and appVersionNumber must match the configured app id and the
        // installed version code widened to long.
        assertEquals("com.lanlevel.bhgrts.adk", server.lastParams.get("appId"));
        assertEquals((long) app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, server.lastParams.get("appVersionNumber"));
    }

    @Test
    public void syncNpsnRequestRoundTrips() throws Exception {
        NXToyUserInfoResult result = (NXToyUserInfoResult) postSync(new NXToyGetUserInfoRequest());
        assertEquals(0, result.errorCode);
        assertEquals(account.npsn, result.result.npsnUserInfo.npsn);
        assertEquals("player", result.result.npsnUserInfo.name);
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRetried() throws Exception {
        // Changing the token on the server makes the session's token stale. The postman must renew
        // it, retry, and store the new token in the session.
        String stale = account.npToken;
        account.npToken = "renewed-elsewhere";
        NXToyUserInfoResult result = (NXToyUserInfoResult) post(new NXToyGetUserInfoRequest());
        assertEquals(0, result.errorCode);
        assertEquals(account.npsn, result.result.npsnUserInfo.npsn);
        assertNotEquals(stale, account.npToken);
        assertEquals(account.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void tokenRenewalRefusedGivesTokenRefreshFail() throws Exception {
        account.npToken = "renewed-elsewhere";
        // A wrong UM key makes the renewal fail, and the failure comes back as INVALID_NETWORK.
        NXToySessionManager.getInstance().getSession().setUMKey("wrong");
        NXToyResult result = postSync(new NXToyGetUserInfoRequest());
        assertEquals(NXToyErrorCode.INVALID_NETWORK.getCode(), result.errorCode);
    }

    @Test
    public void absentServerGivesTheNetworkError() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the connection fails and the
        // postman reports NETWORK_CONNECTION_LOST.
        TestStart.pointServerSettingAt("http://127.0.0.1:1");
        NXToyResult result = post(new NXToyCreateNPTokenRequest());
        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), result.errorCode);
    }

    @Test
    public void aClientErrorWithoutItsErrorFieldsIsAParseError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // A 400 reply whose JSON has errorCode but lacks the other error fields must be
            // reported as PARSE_ERR1.
            byte[] body = "{\"errorCode\":1}".getBytes();
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        TestStart.pointServerSettingAt("http://127.0.0.1:" + refusing.getAddress().getPort());
        assertEquals(NXToyErrorCode.PARSE_ERR1.getCode(), post(new NXToyCreateNPTokenRequest()).errorCode);
        refusing.stop(0);
    }
}
