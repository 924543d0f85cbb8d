/*
 * Drives NPAccount's SNS calls against the server from TestStart and the SNS accounts held in
 * DeviceAccounts. Each test checks the error codes, request tags and data that the listeners
 * receive, and also what the server stored for the signed-in account. The await helper turns every
 * listener-style call into a blocking call: it captures the callback in an AtomicReference, and
 * TestStart.await waits on that reference. Most tests sign in first through login. Guest
 * connections depend on the snsConnectWithGuest meta-data, which letGuestsConnect writes into the
 * app's package info.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Application;
import android.content.Intent;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyUserInfo;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXAuthResult;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAppLinkDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.DeviceAccounts.FACEBOOK;
import static standin.DeviceAccounts.TWITTER;

/** SNS connections (linked to the signed-in account on the server), their friends, and Facebook's jobs, through NPAccount. */
@RunWith(RobolectricTestRunner.class)
public class SNSTest {

    /**
     * Login types used by login and the SNS calls: GUEST is the device guest, and FB and TW are
     * the SNS whose device accounts are kept under FACEBOOK and TWITTER. The refusal test also
     * passes 103, which is not among these.
     */
    private static final int GUEST = 9999, FB = 101, TW = 102;

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount account;

    /**
     * Clears the server's terms and the device SNS accounts so that no state from an earlier test
     * leaks in, then builds a fresh activity for NPAccount.
     */
    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        DeviceAccounts.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    /**
     * Hands the job a listener that is result::set, then blocks in TestStart.await until the
     * callback has filled the reference. The unchecked cast lets each caller receive the result
     * subclass it expects; because of erasure, a wrong type only fails with ClassCastException
     * where the caller assigns or uses the result.
     */
    private static <T extends NXToyResult> T await(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return (T) TestStart.await(result);
    }

    /**
     * Fails the test unless the sign-in returns error code 0, so the steps that follow always run
     * with a live session.
     */
    private void signIn(int loginType) throws InterruptedException {
        assertEquals(0, await(l -> account.login(activity, loginType, l)).errorCode);
    }

    /** The app lets a guest connect an SNS (meta-data snsConnectWithGuest). */
    private static void letGuestsConnect() {
        // Robolectric's mutable PackageInfo is the object that later reads of the application info
        // see, so the key takes effect for the rest of this test.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("snsConnectWithGuest", "enable");
    }

    /**
     * Reads the server's own record for the npsn the session holds now, so assertions check what
     * the server stored rather than what the client keeps.
     */
    private StandInServer.Account signedInAccount() {
        return server.accounts.get(NXToySessionManager.getInstance().getSession().getNpsn());
    }

    /** The device's account of an SNS with its friends there. */
    private static void deviceAccountWithFriends(String service, String id, String... friendIds) {
        // Each friend is first set up as a device account of its own; the owner's account is then
        // set, and its friends list receives those accounts.
        List<DeviceAccounts.Account> friends = new ArrayList<>();
        for (String friendId : friendIds)
            friends.add(DeviceAccounts.set(service, friendId, "Friend " + friendId, null));
        DeviceAccounts.set(service, id, "Me", null).friends.addAll(friends);
    }

    private static String ids(List<NXToyUserInfo> users) {
        // Formats users as "memID npsn" in list order, e.g. [fb-2 5, fb-3 8], so a single string
        // assertion checks membership, npsn and order at once.
        return users.stream().map(user -> user.memID + " " + user.npsn).collect(Collectors.toList()).toString();
    }

    private String connections() throws InterruptedException {
        NXAuthConnectionStatusListResult status = await(l -> account.getSnsConnectionStatus(activity, l));
        // Shows each SNS in the status list as "name isConnect"; for example, when only Facebook
        // is connected it gives [facebook 1, twitter 0].
        return status.result.list.stream().map(sns -> sns.name + " " + sns.isConnect).collect(Collectors.toList()).toString();
    }

    @Test
    public void connectLinksTheSnsToTheSignedInAccountAndDisconnectUnlinksIt() throws Exception {
        signIn(GUEST);
        letGuestsConnect();
        DeviceAccounts.set(FACEBOOK, "fb-1", "Mina", "mina@mail.example");
        NXAuthResult connected = await(l -> account.snsConnect(activity, FB, l));
        assertEquals(0, connected.errorCode);
        // The connect and disconnect results carry different request tags (7001 and 7051), and
        // each is asserted as the call's identity.
        assertEquals(7001, connected.requestTag);
        assertEquals("facebook", connected.result.name);
        // The link is checked on the server record, where it is keyed by login type and holds the
        // SNS user id.
        assertEquals("fb-1", signedInAccount().snsLinks.get(FB));
        assertEquals("[facebook 1, twitter 0]", connections());

        NXAuthResult disconnected = await(l -> account.snsDisconnect(activity, FB, l));
        assertEquals(0, disconnected.errorCode);
        assertEquals(7051, disconnected.requestTag);
        // Disconnecting removes the link from the server record as well, and the status list then
        // shows both SNS as 0.
        assertNull(signedInAccount().snsLinks.get(FB));
        assertEquals("[facebook 0, twitter 0]", connections());
    }

    @Test
    public void userInfoAndTokensOfTheConnectedSnsUntilLogout() throws Exception {
        signIn(GUEST);
        letGuestsConnect();
        DeviceAccounts.set(TWITTER, "tw-1", "Joon", "joon@mail.example");
        assertEquals(0, await(l -> account.snsConnect(activity, TW, l)).errorCode);

        // getSnsUserInfo takes the SNS type before the activity, which is the reverse of the order
        // snsConnect uses.
        NXToyUserInfoResult info = await(l -> account.getSnsUserInfo(TW, activity, l));
        assertEquals(7101, info.requestTag);
        NXToyUserInfo user = info.result.npsnUserInfo;
        assertEquals("tw-1 Joon joon@mail.example", user.subID + " " + user.name + " " + user.email);
        // The SNS user info carries the npsn of the signed-in account, which links the Twitter
        // identity to that account.
        assertEquals(signedInAccount().npsn, user.npsn);

        NXAuthTokenResult tokens = await(l -> account.getSnsTokenList(activity, l));
        assertEquals(1, tokens.result.list.size());
        assertEquals("twitter", tokens.result.list.get(0).sns);
        // The listed secret token has to equal the one held by the device's signed-in Twitter
        // account.
        assertEquals(DeviceAccounts.signedIn(TWITTER).secretToken, tokens.result.list.get(0).secretToken);

        // logout drops the SNS connections
        assertEquals(0, await(account::logout).errorCode);
        // The explicit type argument is needed here because the result is used inline; without it
        // T is inferred only as NXToyResult, and .result would not be reachable.
        assertEquals(0, this.<NXAuthTokenResult>await(l -> account.getSnsTokenList(activity, l)).result.list.size());
    }

    @Test
    public void friendsAreTheSnsFriendsPlayingOrLinkedOthersAreInvites() throws Exception {
        // Sets up three kinds of Facebook friend: fb-2 signs in with Facebook, fb-3 is linked to
        // guest account C (which also links tw-2), and fb-4 has no account at all.
        long player = server.addAccount(FB, "fb-2", "B").npsn;
        StandInServer.Account linked = server.addAccount(GUEST, "device-c", "C");
        linked.snsLinks.put(FB, "fb-3");
        linked.snsLinks.put(TW, "tw-2");
        deviceAccountWithFriends(FACEBOOK, "fb-1", "fb-2", "fb-3", "fb-4");
        signIn(FB);

        // The paged call for page 0 with the "friends" filter returns both friends that have an
        // account, whether it came from login or from a link, each with its npsn.
        NXToyFriendsResult page = await(l -> account.getFriends(FB, 0, "friends", l));
        assertEquals("[fb-2 " + player + ", fb-3 " + linked.npsn + "]", ids(page.result.friends));
        // all friends of the login SNS at once: only those signing in with it
        NXToyFriendsResult all = await(l -> account.getFriends(FB, "friends", l));
        assertEquals("[fb-2 " + player + "]", ids(all.result.friends));
        NXToyFriendsResult invites = await(l -> account.getFriends(FB, "invites", l));
        // fb-3 appears among the invites with npsn 0 even though it is linked, because the
        // all-at-once call counts only Facebook logins as friends; this matches the single fb-2
        // asserted above.
        assertEquals("[fb-3 0, fb-4 0]", ids(invites.result.invites));

        // a page of invites leaves out the friends linked to an account
        deviceAccountWithFriends(TWITTER, "tw-1", "tw-2", "tw-3");
        assertEquals(0, await(l -> account.snsConnect(activity, TW, l)).errorCode);
        // tw-2 is linked to account C, so the paged invites leave it out and only tw-3 remains.
        NXToyFriendsResult twitterInvites = await(l -> account.getFriends(TW, 0, "invites", l));
        assertEquals("[tw-3 0]", ids(twitterInvites.result.invites));
    }

    @Test
    public void guestsUnsupportedTypesCancelsAndServerRefusals() throws Exception {
        signIn(GUEST);
        DeviceAccounts.set(FACEBOOK, "fb-1", "Mina", null);
        // Without the snsConnectWithGuest meta-data the guest is refused when connecting, and
        // asking for the friends of an SNS the guest neither signed in with nor connected fails.
        assertEquals(NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode(), await(l -> account.snsConnect(activity, FB, l)).errorCode);
        assertEquals(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), await(l -> account.getFriends(FB, "friends", l)).errorCode);
        letGuestsConnect();
        // Type 103 is refused as unsupported even after guests have been allowed to connect.
        assertEquals(NXToyErrorCode.UNSUPPORTED.getCode(), await(l -> account.snsConnect(activity, 103, l)).errorCode);
        // Asking for SNS user info with the guest type itself fails.
        assertEquals(NXToyErrorCode.SNS_GET_USERINFO_FAILED.getCode(), await(l -> account.getSnsUserInfo(GUEST, activity, l)).errorCode);

        DeviceAccounts.clear();
        // With no Facebook account on the device, the SNS sign-in is reported as a user cancel
        // with the text "Login failed.".
        NXAuthResult cancelled = await(l -> account.snsConnect(activity, FB, l));
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), cancelled.errorCode);
        assertEquals("Login failed.", cancelled.errorText);

        // the server refuses the link: the SNS is signed out again
        DeviceAccounts.set(FACEBOOK, "fb-1", "Mina", null);
        // Clearing the server's accounts makes the session's npsn unknown, so the link request
        // fails with NPSN_NOT_FOUND.
        server.accounts.clear();
        assertEquals(NXToyErrorCode.NPSN_NOT_FOUND.getCode(), await(l -> account.snsConnect(activity, FB, l)).errorCode);
        assertNull(DeviceAccounts.signedIn(FACEBOOK));
    }

    @Test
    public void theLoginSnsCanNeitherConnectNorDisconnectAndItsFriendFilters() throws Exception {
        DeviceAccounts.set(FACEBOOK, "fb-1", "Mina", null);
        signIn(FB);
        // Facebook is the login SNS in this test, so connecting it again and disconnecting it are
        // both refused, each with its own code.
        assertEquals(NXToyErrorCode.SNS_ALREADY_LOGIN.getCode(), await(l -> account.snsConnect(activity, FB, l)).errorCode);
        assertEquals(NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode(), await(l -> account.snsDisconnect(activity, FB, l)).errorCode);
        // Paged invites for the login SNS Facebook fail, unlike the paged Twitter invites in the
        // friends test.
        assertEquals(NXToyErrorCode.FACEBOOK_NOT_SUPPORT.getCode(), await(l -> account.getFriends(FB, 0, "invites", l)).errorCode);
        // "friend" is not an accepted filter, so the call fails and the detail text names the
        // cause.
        NXToyResult wrongFilter = await(l -> account.getFriends(FB, 0, "friend", l));
        assertEquals(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), wrongFilter.errorCode);
        assertEquals("not supported filter type", wrongFilter.errorDetail);
    }

    @Test
    public void facebookAppEventsAndDebugSettingReachFacebook() {
        account.fbActivateApp();
        account.fbActivateApp(activity.getApplication());
        account.fbLogPurchase(4.99, "USD", "{\"item\":\"gems\"}");
        account.fbLogEvent("level_up");
        account.fbLogEvent("level_up", "{\"level\":3}");
        account.fbLogEvent("spent", 120);
        account.fbLogEvent("spent", 80, "{\"shop\":1}");
        account.fbDeactivateApp();
        account.fbSetIsDebugEnabled(true);
        // DeviceAccounts records the calls in order under "facebook.events". Both activate
        // overloads log the same event name, and amounts are kept as doubles, so 120 is recorded
        // as "spent 120.0". The debug call is stored separately under "facebook.debug" and does
        // not appear in the event list.
        assertEquals(List.of("fb_mobile_activate_app", "fb_mobile_activate_app", "fb_mobile_purchase 4.99 USD {\"item\":\"gems\"}", "level_up",
                "level_up {\"level\":3}", "spent 120.0", "spent 80.0 {\"shop\":1}", "fb_mobile_deactivate_app"), DeviceAccounts.state("facebook.events", ArrayList::new));
        assertTrue(DeviceAccounts.state("facebook.debug", AtomicBoolean::new).get());
    }

    @Test
    public void facebookShareOpensTheShareScreenOrIsCancelledWithoutFacebook() throws Exception {
        // With no Facebook account on the device, sharing is reported as a user cancel with
        // request tag 7402.
        NXToyResult cancelled = await(l -> account.fbShare(activity, "Title", "Text", "https://game.example", null, l));
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), cancelled.errorCode);
        assertEquals(7402, cancelled.requestTag);

        DeviceAccounts.set(FACEBOOK, "fb-1", "Mina", null);
        assertEquals(0, await(l -> account.fbShare(activity, "Title", "Text", "https://game.example", null, l)).errorCode);
        // A successful share starts the share activity, and its intent carries the link under
        // NPFacebook.EXTRA_LINK.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://game.example", screen.getStringExtra(NPFacebook.EXTRA_LINK));
    }

    @Test
    public void facebookPermissionFriendsAndDeferredAppLink() throws Exception {
        // Before any Facebook account exists, both the friend list and the permission request
        // fail, each with its own error text; the permission failure carries tag 48.
        NXToyMapResult notConnected = await(l -> account.fbGetFriends(0, l));
        assertEquals("Could not get the friends list.", notConnected.errorText);
        NXToyResult denied = await(l -> account.fbAddPermission(activity, List.of("user_friends"), 1, l));
        assertEquals("Please agree permission", denied.errorText);
        assertEquals(48, denied.requestTag);

        deviceAccountWithFriends(FACEBOOK, "fb-1", "fb-2");
        // Once a device account with one friend exists, the permission request succeeds, and page
        // 0 of friends holds fb-2 with hasNext 0.
        assertEquals(0, await(l -> account.fbAddPermission(activity, List.of("user_friends"), 1, l)).errorCode);
        NXToyMapResult friends = await(l -> account.fbGetFriends(0, l));
        assertEquals("fb-2", ((List<NPAuthUser>) friends.result.get("friends")).get(0).memID);
        assertEquals(0, friends.result.get("hasNext"));

        // The deferred link is held in NPFacebook before the fetch, and the fetch returns it
        // unchanged as the result url with tag 7400.
        NPFacebook.holdDeferredAppLink("bhgrts://event?id=7");
        NXToyAppLinkDataResult appLink = await(l -> account.fbFetchDeferredAppLink(activity, l));
        assertEquals(7400, appLink.requestTag);
        assertEquals("bhgrts://event?id=7", appLink.result.url);
    }
}
