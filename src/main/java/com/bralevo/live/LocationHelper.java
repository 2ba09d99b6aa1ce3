/*
 * Decides whether the device's current country is allowed, and reports each step to the registered
 * listeners. handleLocation checks the permission and the system location switch, then uses Play
 * services fused updates; the LocationManager network and GPS providers are used when the Play
 * services client built for the settings check is suspended or fails. A fix that passes
 * isBetterLocation is stored (time and accuracy only) and turned into a country code by the
 * Geocoder off the main thread. A 30 s timeout, an empty geocode or a failed settings resolution
 * instead sends one JSON line to the configured server and reads the country from its reply. Both
 * sources end in onCountryNameReceived, which removes every listener and timer and checks the
 * configured allowed list; an event reaches only the listeners registered at that moment.
 */
package com.bralevo.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.bralevo.live.config.Config;
import com.bralevo.live.core.api.GetIpInfoRequest;
import com.bralevo.live.network.SocketFactory;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *  It is responsible to receive updated Location
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    public static final String TAG = "LocationHelper";
    /**
     * Used twice: as the fused update interval and as the timeout after which a search gives up
     * and falls back to the server lookup, 30 000 ms.
     */
    private static final int STOP_DELAY = 30*1000;
    private AbstractLiveActivity loginActivity;
    /**
     * Request code for the settings resolution started in handleLocationSettings; the answer is
     * delivered to the activity's onActivityResult under this code.
     */
    public static final int ENABLE_FINE_LOCATION = 5;
    /**
     * Request code for resolving a failed Play services connection in onConnectionFailed.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Created for the first search; cancelTimer nulls it because a cancelled Timer cannot schedule
     * again, and both search paths build a new one when it is null.
     */
    private Timer timerTimeout = new Timer();
    /**
     * Listeners in registration order; add does not check for duplicates, so a listener added
     * twice hears every event twice.
     */
    private List<onLocationReceivedCallback> callbacks = new ArrayList<>();
    /**
     * Dialog tags let cleanLocationDialogs find and dismiss a dialog left over from an earlier
     * attempt.
     */
    public static final String LOCATION_IN_PROGRESS_DIALOG = "LocationInProgress";
    public static final String LOCATION_RESTRICTED_DIALOG = "RestrictedDialog";
    private static final String PERMISSION_LOCATION_DIALOG = "LocationDialog";
    private static final String SECOND_PERMISSION_DIALOG = "LocationDialog2";
    private static final String ENABLE_LOCATION_SETTING_DIALOG = "LocationDialog3";
    /**
     * Kept so removeListeners and the framework timeout can unregister it from LocationManager.
     */
    private LocationListener frameworkLocationListener;
    /**
     * Ten minutes in ms: the age limit for a first fix in isBetterLocation, and the gap that makes
     * one fix clearly newer or older than another.
     */
    private static  final long TIME_GAP = 10*60*1000;
    /**
     * Serialises LocationData to and from the preferences string.
     */
    private Gson gson;


    /**
     * Shared by the fused update request and the settings check, so the settings check asks for
     * what the request needs, high accuracy.
     */
    private LocationRequest locationRequest = LocationRequest.create();
    {
        // Updates every 30 s but accepts them as often as every 5 s; the 2 s max wait limits how
        // long fixes may be batched, which is why onLocationResult walks a list.
        locationRequest.setInterval(STOP_DELAY);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(2000);
        gson = new Gson();
    }



    /**
     * Entry point. Returns at once while a fused request is active, since locationCallback is set
     * only between handleLocationWithGMS and removeListeners; the framework path does not set it,
     * so it does not block a repeat call.
     */
    public void handleLocation(LoginActivity activity){
        if(locationCallback != null){
            return;
        }
        // Must be set before the checks below, which read it for the permission check, the
        // settings and the dialogs.
        loginActivity = activity;
        // Clears dialogs from an earlier attempt so a repeated call does not stack them.
        cleanLocationDialogs();
        // On M and later a missing fine permission ends the attempt here; the listeners get
        // onPermissionNeeded, and nothing resumes the search unless handleLocation is called
        // again.
        if(!checkNetworkProviderPermissionAndRequestIfNeed()){
            Log.d(TAG,"Location permission required");
            return;
        }
        // Location switched off: ask the user to enable it instead of searching.
        if(!isLocationAvailable()){
            Log.d(TAG,"Location is not available in settings");
            createLocationRequest();
        }else{
            Utils.showProgressDialog(LOCATION_IN_PROGRESS_DIALOG);
            checkLocation(loginActivity);
        }
    }

    public void addLocationCallback(onLocationReceivedCallback callback){
        callbacks.add(callback);
    }

    /**
     * Only the permission, second permission, settings and restricted dialogs are dismissed; the
     * progress dialog is left alone.
     */
    private void cleanLocationDialogs() {
        U.app().getDialogHelper().dismissGenericDialog(PERMISSION_LOCATION_DIALOG);
        U.app().getDialogHelper().dismissGenericDialog(SECOND_PERMISSION_DIALOG);
        U.app().getDialogHelper().dismissGenericDialog(ENABLE_LOCATION_SETTING_DIALOG);
        U.app().getDialogHelper().dismissGenericDialog(LOCATION_RESTRICTED_DIALOG);
    }

    /**
     * Check if Google Service are available or user can resolve problem
     */
    private void checkLocation(Activity activity){
        final LocationHelper helper = this;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Only an outdated Play services install is offered an update; any other failure goes to
        // the enable-location dialog, whose Allow runs the settings check.
        final int apiAvailability = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (apiAvailability != ConnectionResult.SUCCESS) {
            switch (apiAvailability){
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    // The lambda is the dialog's cancel listener: cancelling the update prompt
                    // shows the restricted-access dialog, whose OK closes every activity of the
                    // task.
                    googleApiAvailability.getErrorDialog(loginActivity,apiAvailability, UPDATE_GOOGLE_SERVICES, (dialog) -> {
                        CustomDialogBuilder builder = Utils.getDialogBuilder()
                                .setMessage(R.string.restricted_access)
                                .addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE,(dialog1) -> {
                                    helper.loginActivity.finishAffinity();
                                })
                                .setTag(LOCATION_RESTRICTED_DIALOG);
                        U.app().getDialogHelper().showGenericDialog(builder);
                    }).show();
                    break;

                default:
                    createLocationRequest();
                    break;
            }
        }else {
            handleLocationWithGMS(activity);
        }
    }

    /**
     * Request code passed with the Play services update dialog.
     */
    private static final int UPDATE_GOOGLE_SERVICES = 54864;
    /**
     * Non-null only while a fused request is registered; handleLocation uses it as a busy flag.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Built once in handleLocationSettings and reused; its suspension and failure callbacks are
     * what switch to the framework providers.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Listens to LocationManager's network and GPS providers directly; reached from the Play
     * services client's suspension and failure callbacks.
     */
    @SuppressLint("MissingPermission")
    private void handleLocationWithFramework() {

        LocationManager locationManager = (LocationManager) loginActivity.getSystemService(Context.LOCATION_SERVICE);

        // Unlike the fused path, an accepted fix here is stored and geocoded but never reported
        // through onLocationReceived.
        frameworkLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG,"onLocationChanged "+ (location != null ? location : "empty"));
                // Fixes that fail isBetterLocation are ignored, and listening goes on until one
                // passes or the timer fires.
                if(location != null && isBetterLocation(location,getLastLocationFromPrefs())){
                    saveNewLocationToPrefs(location);
                    handleCountryName(location);
                    if(locationManager != null){
                        // One call unregisters this listener from both providers, since the same
                        // instance was registered for both.
                        locationManager.removeUpdates(this);
                    }
                    cancelTimer();
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG,"onStatusChanged "+ status + " . bundle is" + extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG,"onProviderEnabled "+ provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG,"onProviderDisabled "+ provider);
            }
        };

        // A cached fix is geocoded at once and nothing more is requested. Only when there is none
        // are the 30 s timeout armed and updates from both providers requested.
        Location location = getLastKnowLocation(locationManager);
        // This cached fix skips isBetterLocation and is not saved to preferences, so its age is
        // never checked.
        if(location != null){
            handleCountryName(location);
            return;
        } else {
            // Recreated when a previous attempt cancelled and nulled it.
            if (timerTimeout == null) {
                timerTimeout = new Timer();
            }
            // Timeout: after 30 s with no accepted fix, stop listening and pass null so
            // handleCountryName falls back to the server lookup.
            timerTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "Timer finished");
                    if (locationManager != null) {
                        locationManager.removeUpdates(frameworkLocationListener);
                    }
                    cancelTimer();
                    handleCountryName(null);
                }
            }, STOP_DELAY);
        }

        // minTime and minDistance of 0 ask for every fix; when neither provider is enabled nothing
        // is requested and only the timer ends the attempt.
        if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            Log.d(TAG,"onProviderenabled  "+ LocationManager.NETWORK_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, frameworkLocationListener);
        }

        if(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Log.d(TAG,"onProviderenabled  "+ LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, frameworkLocationListener);
        }
    }

    /**
     * Only time and accuracy are stored, which is all isBetterLocation compares; coordinates are
     * not kept.
     */
    private void saveNewLocationToPrefs(Location location) {
        LocationData data = new LocationData(location.getTime(),location.getAccuracy());
        String locationString = gson.toJson(data);
        U.prefs().saveString("com.bralevo.prefs.last_good_location",locationString);
    }

    /**
     * Returns null when nothing is stored yet, which makes isBetterLocation apply its first-fix
     * rules.
     */
    private LocationData getLastLocationFromPrefs(){
        String jsonData = U.prefs().getString("com.bralevo.prefs.last_good_location",null);
        if(TextUtils.isEmpty(jsonData))
            return null;

        return gson.fromJson(jsonData,LocationData.class);
    }



    /**
     * Each part checks for null, so this can be called repeatedly. frameworkLocationListener stays
     * assigned after removal. The Play services client used for the settings check is disconnected.
     */
    public void removeListeners(){
        if(mFusedLocationClient != null && locationCallback != null){
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            // Clearing it lets handleLocation start a new attempt.
            locationCallback = null;
        }
        if(frameworkLocationListener != null){
            // Relies on loginActivity, which handleLocation sets before any listener exists.
            LocationManager locationManager = (LocationManager) loginActivity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(frameworkLocationListener);
            }
        }
        if(googleApiClient != null){
            googleApiClient.disconnect();
        }

        cancelTimer();
    }

    /**
     * The cached fix and the live request run side by side; whichever first passes
     * isBetterLocation ends both through removeListeners, and the 30 s timer ends them otherwise.
     */
    @SuppressLint("MissingPermission")
    private void handleLocationWithGMS(Activity activity){
        final LocationHelper helper = this;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // A cached fix that passes is reported and geocoded, and the timer and the update request
        // stop, as for a fresh fix.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(activity, (location) -> {
            Log.d(TAG,"last location is "+(location != null? location.toString():"empty"));
            // Both the cached fix and live fixes are compared with the last accepted fix in
            // preferences; a fix whose time equals the stored one is not newer, so the same cached
            // fix is never accepted twice.
            if(location != null && isBetterLocation(location,helper.getLastLocationFromPrefs())){
                helper.onLocationReceiced(location.getLongitude(),location.getLatitude());
                helper.saveNewLocationToPrefs(location);
                helper.handleCountryName(location);
                helper.removeListeners();
            }
        });

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // One result may carry several batched fixes; the stored fix is read once and each
                // of them is compared with it.
                List<Location> locations = locationResult.getLocations();
                Log.d(TAG,"Current Locations is "+ Arrays.toString(locations.toArray()));
                LocationData data = getLastLocationFromPrefs();
                for(Location location : locations ) {
                    if (location != null && isBetterLocation(location, data)) {
                        Log.d(TAG, "Current Location is " + location.toString());
                        helper.onLocationReceiced(location.getLongitude(), location.getLatitude());
                        helper.saveNewLocationToPrefs(location);
                        helper.handleCountryName(location);
                        helper.cancelTimer();
                        // This nulls locationCallback from inside its own callback; the rest of the
                        // batch is skipped, so one fix is reported.
                        helper.removeListeners();
                        break;
                    }
                }
            }
        };

        // With a null looper the callbacks come on the calling thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest,locationCallback,null);

        if (timerTimeout == null){
            timerTimeout = new Timer();
        }
        // Timeout: stops fused updates and passes null so the country comes from the server;
        // locationCallback stays set until that reply reaches onCountryNameReceived, whose
        // removeListeners clears it.
        timerTimeout.schedule(new TimerTask(){
            @Override
            public void run() {
                Log.d(TAG,"Timer finished");
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                cancelTimer();
                handleCountryName(null);
            }}, STOP_DELAY);
    }

    /**
     * A null location, a missing Geocoder or a geocoding failure all produce an empty name, which
     * triggers the server lookup. Geocoding blocks, so it runs off the main thread, and the result
     * is handled back on it.
     */
    private void handleCountryName(Location location) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String countryName = getCountry(location);
            U.handler().post(() -> {
                // A null and an empty name both count as no country.
                if(TextUtils.isEmpty(countryName)){
                    fetchCountryFromIms();
                }
                else{
                    onCountryNameReceived(countryName);
                }
            });
        });
    }

    /**
     * Both country sources end here. Listeners are removed before any result callback runs, so a
     * listener may start a new attempt at once; countryName is null after a failed server lookup.
     */
    private void onCountryNameReceived(String countryName) {
        Log.d(TAG, "The county used is " + countryName);
        removeListeners();
        // A null name passes when no allowed list is configured.
        if(satisfyRestrictions(countryName)) {
            onLocationSatisfied(countryName);
        } else {
            onLocationNotSatisfied(countryName);
        }
    }

    /**
     * Does nothing when no timer is armed, so every path can call it; purge drops the cancelled
     * task and the null makes the next search build a fresh Timer.
     */
    private void cancelTimer(){
        if(timerTimeout != null) {
            Log.d(TAG, "Timer destroyed");
            timerTimeout.cancel();
            timerTimeout.purge();
            timerTimeout = null;
        }
    }

    private void onLocationSatisfied(String countryName) {
        for(onLocationReceivedCallback callback : callbacks){
            callback.onCountrySatisfied(countryName);
        }
    }

    private void onLocationNotSatisfied(String countryName) {
        for(onLocationReceivedCallback callback : callbacks){
            callback.onCountryNotSatisfied(countryName);
        }
    }

    /**
     * Callback interface to receive results of the location check
     */
    public interface onLocationReceivedCallback{
        /**
         * Fired when the fine location permission is missing on M and later; the helper requests
         * nothing itself.
         */
        void onPermissionNeeded();
        /**
         * Allow button of showPermissionDialog.
         */
        void onAllowButtonClicked();
        /**
         * Decline button of showPermissionDialog.
         */
        void onDeclineButtonClicked();
        /**
         * Sent only from the fused path, before geocoding; framework fixes never trigger it.
         */
        void onLocationReceived(double longitude,double latitude);
        /**
         * The name is in the configured allowed list, or no list is configured.
         */
        void onCountrySatisfied(String countryName);
        void onCountryNotSatisfied(String countryName);
        /**
         * Fired only by the public onPermissionDenied, which the host calls.
         */
        void onPermissionDenied();
    }


   /**
    * Picks the better of the two providers' cached fixes, or null. Example: a network fix at time
    * T with 50 m and a GPS fix at T+60 s with 20 m give a delta of 60 000 ms and an accuracy delta
    * of -30, so GPS wins; a GPS fix at T-60 s is not newer, so network wins. Any exception yields
    * null.
    */
   @SuppressLint("MissingPermission")
   private Location getLastKnowLocation(LocationManager locationManager){
       try {
           Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
           Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
           if(gpsLocation == null && netLocation == null){
               return null;
           }
           if(netLocation == null){
               return gpsLocation;
           }
           if(gpsLocation == null){
               return netLocation;
           }
           if(isBetterLocation(gpsLocation,new LocationData(netLocation.getTime(),netLocation.getAccuracy()))){
               return gpsLocation;
           }else {
               return netLocation;
           }

       }catch (Exception e){
           e.printStackTrace();
           return null;
       }

    }

    /**
     * A null or empty list allows every country; otherwise the name must equal an entry exactly as
     * the geocoder or server gives it.
     */
    private boolean satisfyRestrictions(String countryName) {
        if(U.config().regulations.allowedCountries == null|| U.config().regulations.allowedCountries.isEmpty())
            return true;
        return U.config().regulations.allowedCountries.contains(countryName);
    }

    /**
     * True when the system location switch is on, whatever the mode or provider.
     */
    private boolean isLocationAvailable() {
        boolean isAvailable = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                // A missing setting leaves the mode at OFF, so location counts as unavailable.
                locationMode = Settings.Secure.getInt(loginActivity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isAvailable = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else {
            // Before KitKat the switch is the list of allowed providers; empty means off.
            String locationProviders = Settings.Secure.getString(loginActivity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isAvailable = !TextUtils.isEmpty(locationProviders);
        }
        return isAvailable;
    }

    /**
     * Later events reach nobody until a listener is added again.
     */
    public void clearCallbacks(){
        callbacks.clear();
    }

    /**
     * Checks only ACCESS_FINE_LOCATION and only on M and later, where it is granted at runtime;
     * earlier versions grant it at install, so they return true. It notifies onPermissionNeeded
     * instead of requesting anything.
     */
    private boolean checkNetworkProviderPermissionAndRequestIfNeed()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(loginActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                onLocationPermissionNeeded();
                return false;
            }
        }
        return true;
    }

    private void onLocationPermissionNeeded()
    {
        for(onLocationReceivedCallback callback : callbacks){
            callback.onPermissionNeeded();
        }
    }

    /**
     * Both buttons only forward to the listeners and dismiss; the runtime permission request
     * itself is not made here.
     */
    public void showPermissionDialog(){
        final LocationHelper helper = this;
        CustomDialogBuilder builder = Utils.getDialogBuilder()
                .setMessage(R.string.allow_location_text)
                .addButton(R.string.button_allow, CustomDialog.ButtonType.POSITIVE,(dialog) -> {
                    helper.onAllowCallback();
                    dialog.dismiss();
                })
                .addButton(R.string.button_decline, CustomDialog.ButtonType.NEUTRAL,(dialog) -> {
                    helper.onDeclineCallback();
                    dialog.dismiss();
                })
                .setTag(PERMISSION_LOCATION_DIALOG);
        U.app().getDialogHelper().showGenericDialog(builder);
    }

    /**
     * Static, so it can be shown without a helper instance; Allow runs the caller's listener and
     * Decline closes every activity of the task.
     */
    public static void showSecondPermissionDialog(CustomDialog.OnClickListener listener,AbstractLiveActivity activity){
        CustomDialogBuilder builder = Utils.getDialogBuilder()
                .setMessage(R.string.second_allow_location_text)
                .addButton(R.string.button_allow, CustomDialog.ButtonType.POSITIVE, listener)
                .addButton(R.string.button_decline, CustomDialog.ButtonType.NEUTRAL,(dialog) -> {
                    activity.finishAffinity();
                })
                .setTag(SECOND_PERMISSION_DIALOG);
        U.app().getDialogHelper().showGenericDialog(builder);
    }

    private void onAllowCallback(){
        for(onLocationReceivedCallback callback : callbacks){
            callback.onAllowButtonClicked();
        }
    }

    private void onDeclineCallback(){
        for(onLocationReceivedCallback callback : callbacks){
            callback.onDeclineButtonClicked();
        }
    }
    /**
     * Coordinates go out longitude first, matching the interface's order.
     */
    private void onLocationReceiced(double longitude,double latitude){
        for(onLocationReceivedCallback callback : callbacks){
            callback.onLocationReceived(longitude,latitude);
        }
    }


    /**
     * Blocking; runs on the pool thread from handleCountryName. Returns the first non-empty
     * country code among up to 10 Geocoder results, or an empty string when the fix is null, no
     * Geocoder backend is present, nothing carries a code or geocoding throws.
     */
    private String getCountry(Location location){
        String countryCode = "";// Set default
        try {

            if(location == null){
                return  countryCode;
            }
            // Built before isPresent is checked; without a backend no lookup is made and the empty
            // default stays.
            Geocoder geocoder = new Geocoder(loginActivity, Locale.getDefault());

            if (Geocoder.isPresent()) {
                List<Address> addressList = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        10);
                // Example: when the first address has no country code and the second has one, the
                // loop starts at index 1, takes the second address's code and stops because it is
                // no longer empty.
                if(addressList != null && !addressList.isEmpty()){
                   countryCode = addressList.get(0).getCountryCode();
                    int index = 1;
                    while (TextUtils.isEmpty(countryCode) && index<addressList.size()){
                        countryCode = addressList.get(index).getCountryCode();
                        index++;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    /**
     * AsyncTask requires execute to be called on the main thread.
     */
    public void fetchCountryFromIms(){
        new FetchLocationAssyncTask(this).execute();
    }

    /**
     * Asks the configured server for the country in one request line and one reply line. It holds
     * the helper only weakly, so a helper that has been collected gets no result.
     */
    private static class FetchLocationAssyncTask extends AsyncTask<Void,Void,String>{

        private WeakReference<LocationHelper> helperReference;
        FetchLocationAssyncTask(LocationHelper helper){
            helperReference = new WeakReference<>(helper);
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any failure, and onCountryNameReceived still runs with null.
            String country = null;
            Config config = U.config();
            Config.Server serverConfig = U.serverConfig();
            String hostAddress = config.getLive1ServerAddress();
            int portFromConfig = serverConfig.serverPort;
            boolean useSSLFromConfig = serverConfig.enableSSL;
            Socket socket = null;
            PrintWriter out = null;
            BufferedReader in = null;
            String message  = null;
            try {
                socket = SocketFactory.createSocket(hostAddress, portFromConfig, useSSLFromConfig, 5000L);
                out = new PrintWriter(socket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                GetIpInfoRequest rq = new GetIpInfoRequest();
                rq.setCasino(U.serverConfig().casinoName);
                // The request is a single JSON object on one line.
                out.println(new Gson().toJson(rq));
                out.flush();

                // Blank lines are skipped with a 10 ms pause; end of stream ends the lookup with
                // an IOException, caught below.
                while(TextUtils.isEmpty(message = in.readLine())){
                    // the server closed the connection without a reply
                    if (message == null) {
                        throw new IOException("Connection closed");
                    }
                    SystemClock.sleep(10);
                }

                // A reply without a data object leaves info null and makes the next line throw,
                // leaving country null; a data object without country gives an empty string.
                JSONObject json = new JSONObject(message);
                JSONObject info = json.optJSONObject("data");
                country = info.optString("country");
            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reader, then writer, then socket are closed; a failed close is only logged so
                // the later closes still run.
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null) {
                    try {
                        socket.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return country;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; a collected helper drops the result.
            LocationHelper helper = helperReference.get();
            if(helper == null){
                return;
            }
            helper.onCountryNameReceived(result);
        }

    }

    /**
     * Shows the enable-location dialog: Allow starts the settings check, Decline closes every
     * activity of the task.
     */
    private void createLocationRequest() {
        final LocationHelper helper = this;
        CustomDialogBuilder builder = Utils.getDialogBuilder()
                .setMessage(R.string.enable_location_text)
                .addButton(R.string.button_allow, CustomDialog.ButtonType.NEUTRAL,(dialog) -> {
                    helper.handleLocationSettings();
                    dialog.dismiss();
                })
                .addButton(R.string.button_decline, CustomDialog.ButtonType.NEUTRAL,(dialog) -> {
                    helper.loginActivity.finishAffinity();
                })
                .setTag(ENABLE_LOCATION_SETTING_DIALOG);
        U.app().getDialogHelper().showGenericDialog(builder);
    }

    private void handleLocationSettings() {

        // Asks Play services whether the settings meet locationRequest, marked as required with
        // setAlwaysShow.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        // Built once and reused; this helper receives its connection callbacks.
        if(googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(loginActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }

        // The settings check is issued right after connect without waiting for onConnected.
        googleApiClient.connect();

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback((settingsResult) -> {
            Status status = settingsResult.getStatus();
            final LocationSettingsStates state = settingsResult.getLocationSettingsStates();
            Log.d(TAG,"request status "+status+" . request state: "+state);
            switch(status.getStatusCode()){
                // SUCCESS while the switch is still off opens the system location screen; nothing
                // here resumes the search when the user comes back.
                case LocationSettingsStatusCodes.SUCCESS:
                    if(!isLocationAvailable()){
                        loginActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }else {
                        checkLocation(loginActivity);
                    }
                    break;
                // Shows the system dialog for changing the settings; the answer goes to the
                // activity under ENABLE_FINE_LOCATION. No other status code is handled.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(loginActivity,ENABLE_FINE_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        // Without the system dialog the country comes from the server lookup.
                        fetchCountryFromIms();
                    }
                    break;
            }
        });
    }

    // GoogleApiClient connection callbacks

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only logs; the settings check was already issued without waiting for it.
        Log.d(TAG,"onConnected "+(bundle != null ? bundle.toString():""));
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        // Switches to the LocationManager providers when the connection drops.
        Log.d(TAG,"onConnectionSuspended "+errorCode);
        handleLocationWithFramework();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Resolvable failures start the Play services resolution under REQUEST_RESOLVE_ERROR,
        // reconnecting if it cannot be launched; otherwise an error dialog is shown, and
        // cancelling it falls back to the LocationManager providers.
        Log.d(TAG,"onConnectionSuspended "+connectionResult.toString());
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(loginActivity, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                googleApiClient.connect();
            }
        } else {
            final LocationHelper helper = this;
            GoogleApiAvailability.getInstance().getErrorDialog(loginActivity, connectionResult.getErrorCode(), REQUEST_RESOLVE_ERROR,(dialog) -> {
                helper.handleLocationWithFramework();
            }).show();
        }

    }

    /**
     * Decides whether a new fix replaces the stored one. With none stored, the fix must be at most
     * 10 min old by the wall clock and accurate to 5000 m or better: 3 min old with 40 m passes,
     * 12 min old fails. With one stored, a fix more than 10 min newer always wins and one more
     * than 10 min older always loses; in between it must be strictly newer and at most 1000 m less
     * accurate.
     */
    private static boolean isBetterLocation(Location location, LocationData currentBestLocation) {
        if (currentBestLocation == null) {
            if(System.currentTimeMillis() - location.getTime() <= TIME_GAP && location.getAccuracy() <= 5000)
                return true;
            else
                return false;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.time;
        boolean isSignificantlyNewer = timeDelta > TIME_GAP;
        boolean isSignificantlyOlder = timeDelta < -TIME_GAP;
        boolean isNewer = timeDelta > 0;

        // If it's been more than ten minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than ten minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is significantly less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.accuracy);
        // Example: stored accuracy 20 m and new accuracy 1500 m give a delta of 1480, over 1000,
        // so even a fix two minutes newer is rejected; the float difference is truncated to int.
        boolean isSignificantlyLessAccurate = accuracyDelta > 1000;


        // Determine location quality using a combination of timeliness and accuracy
        if (isNewer && !isSignificantlyLessAccurate) {
            return true;
        }
        return false;
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
        final LocationHelper helper = this;
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> helper.loginActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Public so the host can report a denied permission to every listener.
     */
    public void onPermissionDenied() {
        for(onLocationReceivedCallback callback : callbacks){
            callback.onPermissionDenied();
        }
    }

    /**
     * Stored shape of the last accepted fix, written and read with Gson; getLastKnowLocation also
     * builds one to compare two live fixes.
     */
    private class LocationData{
        long time;
        float accuracy;
        public LocationData(long time,float accuracy){
            this.time = time;
            this.accuracy= accuracy;
        }
    }
}
