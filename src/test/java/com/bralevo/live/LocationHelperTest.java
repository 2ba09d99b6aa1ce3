/*
 * Drives the login screen through its location checks, with the allowed countries set to GB and
 * MT, using Robolectric shadows for the location manager, permissions and dialogs. A shadow
 * geocoder turns a fix's latitude into a country, and a local IP lookup server answers when no
 * geocoder is present. Each test starts the update server, reaches the login screen through
 * AppDriver, feeds fixes through fix(), and reads or presses dialog buttons by fragment tag and
 * string resource. tearDown lets background work settle before both servers stop.
 */
package com.bralevo.live;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.live.stubs.IpInfoServer;
import com.bralevo.live.stubs.UpdateServer;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.U;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's location check when the config restricts the countries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.CountryGeocoder.class)
public class LocationHelperTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private UpdateServer updates;
    /**
     * Port 0 here; start() returns the port actually used. Requests from the loopback address
     * resolve to MT.
     */
    private IpInfoServer ipInfo = new IpInfoServer(0, Collections.singletonMap("127.0.0.1", "MT"));
    /**
     * Set by each test; fix() waits on its GPS listeners and feeds it fixes.
     */
    private LocationManager locations;

    /** The device's geocoder: a fix north of 50° lies in GB, any other in FR. It notes a call on the main thread. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static because the shadow is not an instance the test holds; each test sets it before
         * the login screen is built.
         */
        static boolean present;
        /**
         * Combined with |=, so once any lookup runs on the main looper's thread it stays true.
         */
        static boolean onMainThread;

        @Implementation
        protected static boolean isPresent() {
            return present;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            onMainThread |= Looper.getMainLooper().isCurrentThread();
            Address address = new Address(Locale.UK);
            // Example: 51.5 gives GB and 48.9 gives FR; exactly 50 also gives FR, since the test
            // is strictly greater.
            address.setCountryCode(latitude > 50 ? "GB" : "FR");
            return Collections.singletonList(address);
        }
    }

    @After
    public void tearDown() {
        // Settling first keeps leftover background tasks from reaching servers that are already
        // stopped.
        AppDriver.settle();
        updates.stop();
        ipInfo.stop();
    }

    @Test
    public void permissionSettingAndCountryDecideTheLogin() throws Exception {
        updates = AppDriver.startUpdateServer(BuildConfig.VERSION_NAME);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        CountryGeocoder.present = true;
        // Location is off and only GB and MT are allowed, so the first dialog asks for the
        // location permission, and login stays disabled until a country is decided.
        U.config().regulations.allowedCountries = Arrays.asList("GB", "MT");
        shadowOf(locations).setLocationEnabled(false);
        FragmentActivity login = (FragmentActivity) AppDriver.toLoginScreen();
        assertEquals(shown(R.string.allow_location_text, R.string.button_allow, R.string.button_decline), texts(login, "LocationDialog"));
        assertFalse(login.findViewById(R.id.login_button).isEnabled());

        click(login, "LocationDialog", R.string.button_allow);
        // Allow must request exactly the fine location permission.
        assertEquals(FINE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // The grant is set and the result is delivered by hand; a grant result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        login.onRequestPermissionsResult(PermissionHelper.REQUEST_LOCATION_PERMISSION, new String[]{FINE}, new int[]{0});
        AppDriver.idle(100);
        // With the permission given but location still off, the enable-location dialog follows.
        assertEquals(shown(R.string.enable_location_text, R.string.button_allow, R.string.button_decline), texts(login, "LocationDialog3"));

        shadowOf(locations).setLocationEnabled(true);
        // A fix at 51.5 maps to GB, which is in the allowed list, so login becomes enabled and the
        // country is recorded.
        fix(login, 51.5);
        FragmentActivity allowed = login;
        assertTrue(AppDriver.waitFor(() -> allowed.findViewById(R.id.login_button).isEnabled()));
        assertEquals("GB", U.app().getCountryCode());

        // A new login screen decides at once on the device's stored fix, and listens for no more.
        login = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        // No fix() here: the fix simulated earlier is still the last known GPS location, so the
        // screen can decide on it without listening.
        turnOnLocation(login);
        FragmentActivity stored = login;
        assertTrue(AppDriver.waitFor(() -> stored.findViewById(R.id.login_button).isEnabled()));
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Covers the lookups of both screens so far.
        assertFalse(CountryGeocoder.onMainThread);

        // The device has since moved: its stored fix is gone, the next one is in FR.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        login = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        // 48.9 maps to FR, which is not allowed, so the restricted dialog appears and its OK
        // finishes the screen.
        fix(login, 48.9);
        FragmentActivity restricted = login;
        assertTrue(AppDriver.waitFor(() -> shown(R.string.restricted_access, R.string.button_ok).equals(texts(restricted, "RestrictedDialog"))));
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        click(login, "RestrictedDialog", R.string.button_ok);
        assertTrue(login.isFinishing());
    }

    /** With no geocoder on the device, the country comes from the Live1 server's IP lookup. */
    @Test
    public void countryFromIpLookupWithoutGeocoder() throws Exception {
        updates = AppDriver.startUpdateServer(BuildConfig.VERSION_NAME);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With isPresent false, the geocoder is skipped and the country comes from the IP lookup.
        CountryGeocoder.present = false;
        U.config().regulations.allowedCountries = Arrays.asList("GB", "MT");
        // Points the app's server port at the IP lookup server, so its lookup reaches this test.
        U.config().server.serverPort = ipInfo.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        FragmentActivity login = (FragmentActivity) AppDriver.toLoginScreen();
        // The fix would give FR through a geocoder; the expected MT proves the IP lookup decided
        // instead.
        fix(login, 48.9);
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_button).isEnabled()));
        assertEquals("MT", U.app().getCountryCode());
        // The first request line the server received must carry the configured casino name as a
        // JSON field.
        assertTrue(ipInfo.getReceivedLines().get(0).contains("\"casino\":\"" + U.serverConfig().casinoName + "\""));
    }

    /** Play services are missing here: the user allows turning location on, backs out of Play services' dialog, the framework gives the fix once the app listens. */
    private void fix(FragmentActivity login, double latitude) throws InterruptedException {
        turnOnLocation(login);
        // simulateLocation only reaches registered listeners, so the fix waits until the app
        // listens on GPS.
        assertTrue(AppDriver.waitFor(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Lets the main looper handle the delivered fix.
        AppDriver.idle(100);
    }

    private static void turnOnLocation(FragmentActivity login) throws InterruptedException {
        // Allow on the enable-location dialog leads to a system alert dialog; cancelling it is the
        // user backing out.
        click(login, "LocationDialog3", R.string.button_allow);
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
    }

    public static String shown(int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append('|').append(RuntimeEnvironment.getApplication().getString(id));
        }
        // Joins the texts with '|'; example: two ids with texts A and B build "|A|B", returned as
        // "A|B". At least one id is needed for the substring.
        return texts.substring(1);
    }

    /** The visible texts of the dialog with this tag, joined by "|"; null when it is not shown. */
    public static String texts(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is missing or no longer added counts as not shown. substring(1) drops
        // the leading separator, which assumes at least one visible text.
        return dialog == null || !dialog.isAdded() ? null : texts(dialog.getView()).substring(1);
    }

    private static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each non-empty TextView adds "|text"; children follow depth-first in layout order.
        String texts = view instanceof TextView && ((TextView) view).length() > 0 ? "|" + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Presses the button with this text in the dialog with this tag. */
    public static void click(FragmentActivity activity, String tag, int text) {
        // The matched label may sit inside a clickable layout, so the walk climbs parents until it
        // reaches a view with a click listener.
        View button = find(activity.getSupportFragmentManager().findFragmentByTag(tag).getView(), shown(text));
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        // Lets the main looper run what the click posted.
        AppDriver.idle(100);
    }

    private static View find(View view, String text) {
        // Depth-first; returns the first TextView whose text equals the label, or null if none
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
