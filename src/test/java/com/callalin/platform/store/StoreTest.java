/*
 * Drives NPAccount's billing flow against a StandInServer and a stubbed Play catalogue. It checks
 * both the result passed to the listener and the stamps the server recorded. Each test starts with
 * its own server account set as the session's npsn, a one-product catalogue and a set-up main
 * activity. Results land in one shared AtomicReference that await reads and then clears, so calls
 * must be awaited one at a time, in order. Purchases go through pay, which starts the payment,
 * waits for the purchase screen and returns RESULT_OK to the activity.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction.State;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXToyBillingResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.StandInServer;
import standin.StandInServer.Stamp;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The only product in the catalogue. Its price_amount_micros of 1200000000 must reach both the
     * product list and the stamp parameters.
     */
    private static final String GEM = "{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"₩1,200\","
            + "\"price_amount_micros\":1200000000,\"price_currency_code\":\"KRW\",\"title\":\"100 gems\"}";

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount account;
    private final AtomicReference<NXToyResult> answer = new AtomicReference<>();
    /**
     * Every billing result is stored in answer. await reads it and resets it, so the next wait
     * can't see a stale result.
     */
    private final NPListener listener = answer::set;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        // The session's npsn is set to a fresh server account before the activity starts, so
        // payments run as that account.
        NXToySessionManager.getInstance().getSession().setNpsn(server.addAccount(9999, "device", null).npsn);
        // Only gem_100 is in the catalogue. Other ids come back invalid in the product list and
        // fail a payment.
        IabHelper.setCatalogue(GEM);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    private NXToyBillingResult await() throws InterruptedException {
        // The cast throws if a result of another type arrives.
        NXToyBillingResult result = (NXToyBillingResult) TestStart.await(answer);
        // Reset so the next await waits for a new result.
        answer.set(null);
        return result;
    }

    private void startPayment(String productId) {
        // servicePayload is sent as a JSON object and comes back on the transaction as the string
        // {"server":"7"}.
        String json = "{\"productId\":\"" + productId + "\",\"servicePayload\":{\"server\":\"7\"}}";
        account.billingPayment(NXJsonUtil.fromObject(json, NXPPaymentInfo.class), activity, listener);
    }

    /** The purchase screen the payment opened, once it is open (null when the payment ended first). */
    private Intent awaitScreen() throws InterruptedException {
        // Polls up to 2000 times at 10 ms each, about 20 seconds. It stops early once a result
        // arrives, meaning the payment ended without a screen, as with an unknown product id.
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            // This call consumes the recorded start, so each purchase screen is returned only
            // once.
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            if (screen != null)
                return screen.intent;
            // Runs queued main-looper work so the payment can move on toward starting its screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return null;
    }

    /** Pays: the purchase screen opens and its result comes back through the activity, to NPAccount.onActivityResult. */
    private NXToyBillingResult pay(String productId) throws Exception {
        startPayment(productId);
        Intent screen = awaitScreen();
        // A null screen means the payment has already answered, so no result is sent. The
        // RESULT_OK carries no data: whether it counts as paid depends on
        // IabHelper.payNextPurchase, as the tests below show.
        if (screen != null)
            shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, null);
        return await();
    }

    @Test
    public void theStoreStartsWithTheServiceKeysClientId() {
        // Nothing in the test starts the store; it must already be initialized by the time the
        // test runs.
        assertTrue(NexonStore.isInitialized());
        assertEquals("YmhncnRzYWRr", NexonStore.getClientId());
        assertTrue(NexonStore.getTicket().startsWith("ttc.ne1."));
    }

    @Test
    public void productsComeWithPlaysPricesAndUnknownIdsAsInvalid() throws Exception {
        // gem_999 is not in the catalogue, so it comes back second, with its id kept and isValid
        // false.
        account.billingRequestProducts(Arrays.asList("gem_100", "gem_999"), listener);
        NXToyBillingResult result = await();
        assertEquals(20003, result.requestTag);
        Product gem = result.result.products.get(0), unknown = result.result.products.get(1);
        assertTrue(gem.isValid());
        assertEquals("₩1,200", gem.getLocalizedPrice());
        assertEquals(1200000000L, gem.getPriceAmountMicros());
        assertEquals("gem_999", unknown.getProductId());
        assertFalse(unknown.isValid());
    }

    @Test
    public void anUnpaidPurchaseEndsCancelledAndTheServerIsTold() throws Exception {
        NXToyBillingResult result = pay("gem_100");
        // Without payNextPurchase, the screen's OK ends in error 100200 and state Canceled. The
        // server holds this transaction's stamp marked CANCELED, so a stamp was issued before the
        // cancel.
        assertEquals(100200, result.errorCode);
        assertEquals(State.Canceled, result.result.transaction.state);
        assertEquals(Stamp.CANCELED, server.stamps.get(result.result.transaction.stampId).status);
    }

    @Test
    public void aPaidPurchaseIsIssuedPurchasedConsumedAndComplete() throws Exception {
        // With payNextPurchase set before paying, the flow ends with error 0, PaymentCompleted and
        // a CONSUMED stamp whose token matches the transaction's.
        IabHelper.payNextPurchase();
        NXToyBillingResult result = pay("gem_100");
        NXToyBillingTransaction transaction = result.result.transaction;
        assertEquals(0, result.errorCode);
        assertEquals(State.PaymentCompleted, transaction.state);
        Stamp stamp = server.stamps.get(transaction.stampId);
        assertEquals(Stamp.CONSUMED, stamp.status);
        assertEquals(stamp.stampToken, transaction.stampToken);
        assertEquals("{\"server\":\"7\"}", transaction.servicePayload);
        // The stamp records the price as the micros value in string form.
        assertTrue(stamp.stampParameters.contains("\"price\":\"1200000000\""));
    }

    @Test
    public void aWrongProductIdFailsBeforeAStampIsIssued() throws Exception {
        NXToyBillingResult result = pay("gem_999");
        // An unknown product fails with 100303 and leaves the server with no stamps at all.
        assertEquals(100303, result.errorCode);
        assertEquals(State.Failed, result.result.transaction.state);
        assertTrue(server.stamps.isEmpty());
    }

    @Test
    public void finishClosesAStampOnceUnderEitherName() throws Exception {
        IabHelper.payNextPurchase();
        String token = pay("gem_100").result.transaction.stampToken;
        // billingFinish and billingFinishForServerless close the same stamp. The first gives
        // Finished; the second, on the same token, gets 24706 and Failed.
        account.billingFinish(token, listener);
        assertEquals(State.Finished, await().result.transaction.state);
        account.billingFinishForServerless(token, listener);
        NXToyBillingResult again = await();
        assertEquals(24706, again.errorCode);
        assertEquals(State.Failed, again.result.transaction.state);
    }

    @Test
    public void anEmptyTokenIsNotSentToBeFinished() throws Exception {
        account.billingFinishForServerless("", listener);
        NXToyBillingResult result = await();
        // An empty token is answered with 100101 while the transaction state stays Verified.
        assertEquals(100101, result.errorCode);
        assertEquals(State.Verified, result.result.transaction.state);
    }

    @Test
    public void restoreFinishesAPaidPurchaseWhoseScreenNeverAnswered() throws Exception {
        IabHelper.payNextPurchase();
        startPayment("gem_100");
        // The screen is taken off the queue but never given a result, so this first payment is
        // left open.
        awaitScreen(); // the game is closed before the purchase screen's result comes back
        // A second payment of the same product then fails with 100201.
        assertEquals(100201, pay("gem_100").errorCode); // Play still owns it: the game has to restore
        account.billingRestore(activity, true, listener);
        // Restore returns exactly one transaction: PaymentCompleted, with the token the server
        // holds for its stamp.
        List<NXToyBillingTransaction> restored = await().result.transactions;
        assertEquals(1, restored.size());
        assertEquals(State.PaymentCompleted, restored.get(0).state);
        assertEquals(server.stamps.get(restored.get(0).stampId).stampToken, restored.get(0).stampToken);
    }

    @Test
    public void restoreGivesUnfinishedPaymentsNewTokensAndLeavesFinishedOnesOut() throws Exception {
        IabHelper.payNextPurchase();
        // Two paid purchases, of which only the first is finished below.
        String finished = pay("gem_100").result.transaction.stampToken;
        IabHelper.payNextPurchase();
        NXToyBillingTransaction unfinished = pay("gem_100").result.transaction;
        account.billingFinish(finished, listener);
        await();
        account.billingRestore(listener);
        List<NXToyBillingTransaction> restored = await().result.transactions;
        assertEquals(1, restored.size());
        assertEquals(unfinished.stampId, restored.get(0).stampId);
        // Restore leaves the finished stamp out and returns the unfinished one under the same
        // stampId but with a token different from the one its payment gave.
        assertNotEquals(unfinished.stampToken, restored.get(0).stampToken);
    }
}
