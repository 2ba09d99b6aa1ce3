/*
 * Runs the app's first start once for each frontend answer. The test writes an installer file
 * holding a creferrer line into external storage, points the config at a local frontend server and
 * turns multidomain on, then launches the intro and plays its videos. Every run expects the
 * creferrer to be read and the file deleted. An OK answer leads to the login screen with the
 * server's domain list cached; each other answer ends in a one-button failure dialog, whose OK
 * closes the intro without starting anything.
 */
package com.bralevo.live.installer;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.bralevo.live.AppDriver;
import com.bralevo.live.BuildConfig;
import com.bralevo.live.R;
import com.bralevo.live.network.SocketFactory;
import com.bralevo.live.stubs.FrontendServer;
import com.bralevo.live.stubs.UpdateServer;
import com.bralevo.live.ui.activity.IntroActivity;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.U;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.bralevo.live.LocationHelperTest.click;
import static com.bralevo.live.LocationHelperTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with multidomain on, through the installer's file and the frontend server
 * stand-in answering OK, a server error, a block page, or not listening; each answer on a fresh start.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class InstallerDataParserTest {
    /**
     * The list the frontend server hands out; on an OK answer the socket factory must end up
     * caching exactly this list, in this order.
     */
    private static final List<String> SUPERDOMAINS = Arrays.asList("sd1.test", "sd2.test");
    private static final String DIALOG = "RestrictedReadDialog";
    private final String answer;
    private UpdateServer updates;
    private FrontendServer frontend;

    /**
     * The name pattern gives each run the answer as its name, so a failing case reads as OK,
     * ERROR, BLOCKED or NONE.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> answers() {
        return Arrays.asList(new Object[]{"OK"}, new Object[]{"ERROR"}, new Object[]{"BLOCKED"}, new Object[]{"NONE"});
    }

    public InstallerDataParserTest(String answer) {
        this.answer = answer;
    }

    /**
     * Settling the app before stopping both servers keeps pending work from hitting a closed port
     * in the next run.
     */
    @After
    public void tearDown() {
        AppDriver.settle();
        updates.stop();
        frontend.stop();
    }

    @Test
    public void startEndsInLoginScreenOrClosingFailureDialog() throws Exception {
        updates = AppDriver.startUpdateServer(BuildConfig.VERSION_NAME);
        // NONE has no server mode of its own: an OK server is started only to get a port, then
        // stopped at once, so the app is given a port where nothing listens.
        frontend = new FrontendServer(0, FrontendServer.Mode.valueOf(answer.equals("NONE") ? "OK" : answer), SUPERDOMAINS);
        U.config().server.serverPort = frontend.start();
        if (answer.equals("NONE")) {
            frontend.stop();
        }
        U.config().features.multidomainEnabled = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file is named after the package with an .installer suffix, and the read permission
        // is granted first so the app can open it.
        File installer = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".installer");
        Files.write(installer.toPath(), "creferrer=promo7\n".getBytes(StandardCharsets.UTF_8));

        IntroActivity intro = AppDriver.launch();
        AppDriver.playVideos(intro, true);
        assertEquals("promo7", U.app().getCreferrer());
        // The app deletes the installer file after reading it, whatever the frontend answers.
        assertFalse(installer.exists());
        if (answer.equals("OK")) {
            assertTrue(AppDriver.next(intro) instanceof LoginActivity);
            assertEquals(SUPERDOMAINS, SocketFactory.getCachedServers());
            return;
        }
        // The dialog texts are joined with a bar, message first and then the single button, which
        // is why one string comparison checks the whole dialog.
        assertTrue(AppDriver.waitFor(() -> texts(intro, DIALOG) != null));
        assertEquals(intro.getString(R.string.error_communication_no_email) + "|" + intro.getString(R.string.button_ok),
                texts(intro, DIALOG));
        click(intro, DIALOG, R.string.button_ok);
        assertTrue(intro.isFinishing());
        // Closing the failure dialog finishes the intro and must not open the login screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
