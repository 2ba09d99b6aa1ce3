/*
 * Drives the app through the callbacks the native core makes on CommonAPI and checks their effect
 * on balances, currency, dialogs and the wrapped-games configuration. Each call goes through
 * fromCore, which runs it on its own thread and waits for the app to settle before assertions read
 * GameContext, U.WGconfig() or the screen. Some scenarios set system properties before reaching
 * the login screen, and tearDown clears them. The balance scenario builds its state step by step,
 * so its pushes must keep their order.
 */
package com.bralevo.live.api.impl;

import android.support.v4.app.FragmentActivity;

import com.bralevo.live.AppDriver;
import com.bralevo.live.CommonApplication.InitializationState;
import com.bralevo.live.R;
import com.bralevo.live.core.api.DynamicBalanceInfo;
import com.bralevo.live.core.api.GoldenChipBonus;
import com.bralevo.live.core.nativecore.NativeCore;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.dialogs.DialogsTest;
import com.bralevo.live.logic.BalanceManager;
import com.bralevo.live.logic.GameContext;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.logic.bets.BalanceUnit;
import com.bralevo.live.utils.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static com.bralevo.live.dialogs.DialogsTest.fromCore;
import static org.junit.Assert.*;

/** The core's callbacks through the app's API objects (notifications: DialogsTest). */
@RunWith(RobolectricTestRunner.class)
public class ServerCallbacksTest {

    @Rule
    public final TestRule updates = AppDriver.updateServer();
    private CommonAPI api;

    @Before
    public void setUp() throws Exception {
        api = U.app().getApiFactory().getCommonAPI();
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so the values set here are removed
        // before the next test.
        for (String key : new String[]{"core.player.balance", "core.player.currency"}) System.clearProperty(key);
        // Covers every URL type, matching the loop that blanks them all in the initialization
        // test.
        for (String type : Urls.types()) System.clearProperty("core.urls." + type);
    }

    /** The balances after login and the back office's pushes reach the balance manager; a message shows on the login screen. */
    @Test
    public void balancesAndPushesReachTheApp() throws Exception {
        System.setProperty("core.player.balance", "4321");
        System.setProperty("core.player.currency", "GBP");
        FragmentActivity login = (FragmentActivity) AppDriver.toLoginScreen();
        // nanoTime makes the user name differ on each run.
        AppDriver.typeLogin(login, "p" + System.nanoTime(), "secret");
        BalanceManager balances = GameContext.getInstance().getBalanceManager();
        // The balance arrives asynchronously after login, so the test polls instead of reading it
        // once.
        assertTrue(AppDriver.waitFor(() -> balances.getBalance().getAmount() == 4321));
        // The currency is stored lower case although GBP was given.
        assertEquals("gbp", GameContext.getInstance().getCurrencyCode());
        // Chips of equal value are summed by their last argument: a gives 2 and b gives 3 of value
        // 100, c gives 1 of value 500, hence {100=5, 500=1}.
        fromCore(() -> NativeCore.pushGoldenBalance(new GoldenChipBonus[]{new GoldenChipBonus("a", 100, null, 2),
                new GoldenChipBonus("b", 100, null, 3), new GoldenChipBonus("c", 500, null, 1)}));
        Map<Long, Integer> chips = Map.of(100L, 5, 500L, 1);
        assertUnit(4321, chips, balances.getBalance());
        // A balance update replaces the amount but leaves the golden chips in place.
        fromCore(() -> api.onBalanceUpdated(5000, "GBP", "casino", 679));
        assertUnit(5000, chips, balances.getBalance());
        // A game balance is the PLAYABLE one and keeps the chips; a total one replaces TOTAL without them.
        fromCore(() -> NativeCore.pushDynamicBalance(new DynamicBalanceInfo("EUR", true, 700)));
        assertUnit(700, chips, balances.getBalance(BalanceManager.BalanceType.PLAYABLE));
        assertEquals("eur", GameContext.getInstance().getCurrencyCode());
        fromCore(() -> NativeCore.pushDynamicBalance(new DynamicBalanceInfo("EUR", false, 900)));
        // The total now has no chips while PLAYABLE still holds 700.
        assertUnit(900, Map.of(), balances.getBalance());
        assertEquals(700, balances.getBalance(BalanceManager.BalanceType.PLAYABLE).getAmount());
        // A Live2 report counts like a Live1 one: the latest wins.
        fromCore(() -> api.onDynamicBalanceUpdated(new BalanceUnit(60), false, true));
        assertEquals(60, balances.getBalance().getAmount());
        fromCore(() -> NativeCore.pushMessage("Maintenance", false, 0));
        // The pushed message lands in the message notification dialog on the login screen.
        assertEquals("Maintenance", DialogsTest.text(login, DialogHelper.MESSAGE_NOTIFICATION_DIALOG));
    }

    /**
     * Compares a balance unit's amount and its golden-chip map in one call.
     */
    private static void assertUnit(long amount, Map<Long, Integer> chips, BalanceUnit unit) {
        assertEquals(amount, unit.getAmount());
        assertEquals(chips, unit.getGoldenMap());
    }

    @Test
    public void serverConfigurationGivesThisVersionsUrlAndBadOnesAreNotApplied() throws Exception {
        // This version, 20.7.0.26, lies between 20.7.0.0 and 20.7.0.27.
        send("{'wrappedGames':{'0.0.0.0':{'url':'http://old'},'default':{'url':'http://none'},"
                + "'20.7.0.0':{'url':'http://shared','Android':{'url':'http://android'}},'20.7.0.27':{'url':'http://next'}}}");
        assertTrue(AppDriver.waitFor(() -> U.WGconfig() != null && "http://android".equals(U.WGconfig().getUrl())));
        send("{'wrappedGames':{'1.0.0.0':{'url':'http://one'},'20.6.9.9':{'url':'http://last'}}}");
        assertTrue(AppDriver.waitFor(() -> "http://last".equals(U.WGconfig().getUrl())));
        // An array where an object is expected, a regulations block the loader refuses, and a null
        // value must each fail.
        for (String bad : new String[]{"{'wrappedGames':[1]}", "{'regulations':{'icons':[{'link':'x'}]}}", null}) {
            // Clearing the log first makes the wait match only the failure caused by this send.
            ShadowLog.clear();
            send(bad);
            assertTrue(AppDriver.waitFor(() -> ShadowLog.getLogsForTag("Configuration").stream()
                    .anyMatch(log -> log.msg.startsWith("Failed to load application configuration"))));
            // A failed load leaves the previous configuration in place.
            assertEquals("http://last", U.WGconfig().getUrl());
        }
    }

    private void send(String config) throws InterruptedException {
        // Single quotes keep the JSON readable in the tests; singletonMap is used because, unlike
        // Map.of, it accepts a null value.
        Map<String, String> elements = Collections.singletonMap("native_app_config", config == null ? null : config.replace('\'', '"'));
        fromCore(() -> api.onServerConfigurationReceived(elements));
    }

    @Test
    public void initializationWarningShowsWhenCoreHasNoUrls() throws Exception {
        // Blank URLs for every type make initialization end in the ERROR state.
        for (String type : Urls.types()) System.setProperty("core.urls." + type, "");
        AppDriver.toLoginScreen();
        assertTrue(AppDriver.waitFor(() -> U.app().getInitializationState() == InitializationState.ERROR));
        assertEquals(U.app().getString(R.string.message_initialization_warning), ShadowToast.getTextOfLatestToast());
    }
}
