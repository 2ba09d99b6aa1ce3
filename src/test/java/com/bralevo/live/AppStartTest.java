/*
 * Checks application startup under Robolectric: values from the shipped config, the AppsFlyer key
 * and tracking state, error text lookup, and that launching the intro brings the application to
 * INITIALIZED.
 */
package com.bralevo.live;

import com.appsflyer.AppsFlyerLib;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.utils.U;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The application reads the shipped config, starts AppsFlyer, the error texts and the core. */
    @Test
    public void applicationStarts() throws Exception {
        CommonApplication app = U.app();
        assertEquals("samplecasino", app.getServerConfig().casinoName);
        assertEquals(17001, app.getServerConfig().serverPort);
        assertEquals("local-dev-key", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isTrackingStarted());
        // Error code 1 resolves to the casino_error_1 string.
        assertEquals(app.getString(R.string.casino_error_1), app.getCasinoErrorText(1));

        AppDriver.launch();
        // Initialization finishes off the main thread, so waitFor keeps running the main looper
        // until the state changes, and gives up after about 10 s.
        assertTrue(AppDriver.waitFor(() -> app.getInitializationState() == CommonApplication.InitializationState.INITIALIZED));
        assertTrue(Urls.UPDATE_JSON.getUrl().startsWith("http://127.0.0.1:"));
    }
}
