package com.bralevo.live.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bralevo.live.LocationHelper;
import com.bralevo.live.PermissionHelper;
import com.bralevo.live.R;
import com.bralevo.live.config.enums.Type;
import com.bralevo.live.config.ui.ConfigOverlayPresenter;
import com.bralevo.live.config.ui.ConfigRegulationBtnPresenter;
import com.bralevo.live.config.ui.UIConfigUtils;
import com.bralevo.live.databinding.CmnLoginBinding;
import com.bralevo.live.logic.Event;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.logic.UserData;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.ui.views.web.WebViewFactory;
import com.bralevo.live.utils.KotlinUtils;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.UpdateHelper;
import com.bralevo.live.utils.Utils;
import com.bralevo.live.web.WebViewClientFactory;

/**
 * The login screen: user name and password (pre-filled from the "Username"/"Password" extras or
 * the saved user data) and the login button, or the web login page when the config enables it.
 * The login goes through the session manager; its failure comes back as an error event.
 * <ul>
 * <li>A non-production config adds the config overlay and the regulation button.</li>
 * <li>A config that restricts the countries allows the login only once the location check has
 * placed the device in an allowed country.</li>
 * <li>With the "check_version_update" extra the update check runs.</li>
 * </ul>
 */
public class LoginActivity extends AbstractLiveActivity {
    private static final String TAG = "LoginActivity";

    private static final String EXTRA_USERNAME = "Username";
    private static final String EXTRA_PASSWORD = "Password";
    private static final String EXTRA_CHECK_VERSION_UPDATE = "check_version_update";

    /**
     * The code LocationHelper resolves a failed Play services connection with.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    private EditText userNameField;
    private EditText passwordField;
    private View loginButton;
    private WebView webLoginView;

    private boolean checksStarted;
    private LocationHelper locationHelper;
    private boolean secondLocationPermissionAsked;
    private UpdateHelper updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = getIntent().getStringExtra(EXTRA_USERNAME);
        String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            fillCredentials(userName, password);
        } else {
            UserData saved = UserData.load();
            if (saved != null) {
                fillCredentials(saved.getLogin(), saved.getPassword());
            }
        }

        if (U.config().debug.type != Type.PRODUCTION) {
            ViewGroup configTools = findViewById(R.id.config_tools);
            configTools.addView(new ConfigOverlayPresenter(this).createView());
            configTools.addView(new ConfigRegulationBtnPresenter(this).createBtnView());
        }

        if (U.config().regulations.allowedCountries != null && !U.config().regulations.allowedCountries.isEmpty()) {
            setLoginAllowed(false);
            locationHelper = new LocationHelper();
            locationHelper.addLocationCallback(locationCallback);
        } else {
            setLoginAllowed(true);
        }

        if (getIntent().getBooleanExtra(EXTRA_CHECK_VERSION_UPDATE, false)) {
            updateHelper = new UpdateHelper(this);
        }
    }

    /**
     * The location check and the update check start once this is the screen in front, so that
     * their dialogs show here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!checksStarted) {
            checksStarted = true;
            if (locationHelper != null) {
                locationHelper.handleLocation(this);
            }
            if (updateHelper != null) {
                updateHelper.checkNewVersion();
            }
        }
    }

    /**
     * Phones keep the login screen upright; tablets follow the device.
     */
    @Override
    protected void handleOrientation() {
        setRequestedOrientation(UIConfigUtils.isTablet()
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void setContent() {
        CmnLoginBinding binding = CmnLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.executePendingBindings();

        binding.verNum.setText(U.app().getVersionName());
        binding.agccLogo.setVisibility(U.config().regulations.enabled()
                && U.config().regulations.enableRegulationsPanelInLogin ? View.VISIBLE : View.GONE);

        userNameField = findViewById(R.id.login_username);
        passwordField = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> login());

        if (U.config().features.webLoginEnabled) {
            showWebLogin();
        }
    }

    /**
     * Puts the credentials into the login form.
     */
    public void fillCredentials(String userName, String password) {
        userNameField.setText(userName);
        passwordField.setText(password);
    }

    private void login() {
        String userName = userNameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            U.eventQueue().postEvent(Event.EVENT_DIALOG_ERROR_SHOW, R.string.login_error_empty_fields);
            return;
        }
        if (!U.app().getLoginAllowed()) {
            return;
        }
        U.app().setUserData(userName, password);
        U.sessionManager().login(userName, password);
    }

    /**
     * The login page replaces the form. Its client hands the URLs it loads to the login
     * strategies; a page whose SSL error the user declined falls back to the form. The page loads
     * once logging in is allowed.
     */
    private void showWebLogin() {
        findViewById(R.id.login_form).setVisibility(View.GONE);
        FrameLayout container = findViewById(R.id.web_login_container);
        container.setVisibility(View.VISIBLE);

        webLoginView = WebViewFactory.createWebView(this);
        webLoginView.setWebViewClient(WebViewClientFactory.getWebViewClient(this, true, null, () -> {
            container.setVisibility(View.GONE);
            findViewById(R.id.login_form).setVisibility(View.VISIBLE);
        }, true));
        container.addView(webLoginView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadWebLoginPage() {
        String loginPage = Urls.WEB_LOGIN.getUrl();
        if (TextUtils.isEmpty(loginPage)) {
            Utils.logError(TAG, "No web login page to load");
            return;
        }
        webLoginView.loadUrl(KotlinUtils.prepareUrlFromTemplate(null).buildUrl(loginPage));
    }

    /**
     * Logging in is allowed or refused for the whole app; the form and the login page follow.
     */
    private void setLoginAllowed(boolean allowed) {
        U.app().setLoginAllowed(allowed);
        loginButton.setEnabled(allowed);
        if (allowed && webLoginView != null && webLoginView.getUrl() == null) {
            loadWebLoginPage();
        }
    }

    private void requestLocationPermission() {
        PermissionHelper.requestLocationPermission(this);
    }

    /**
     * The login is not allowed here: the only way on is to close the app.
     */
    private void showRestrictedDialog() {
        setLoginAllowed(false);
        U.app().getDialogHelper().dismissGenericDialog(LocationHelper.LOCATION_IN_PROGRESS_DIALOG);
        U.app().getDialogHelper().showGenericDialog(new CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setCancelable(false)
                .setMessage(R.string.restricted_access)
                .addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE, dialog -> finishAffinity())
                .setTag(LocationHelper.LOCATION_RESTRICTED_DIALOG));
    }

    private final LocationHelper.onLocationReceivedCallback locationCallback = new LocationHelper.onLocationReceivedCallback() {
        @Override
        public void onPermissionNeeded() {
            locationHelper.showPermissionDialog();
        }

        @Override
        public void onAllowButtonClicked() {
            requestLocationPermission();
        }

        @Override
        public void onDeclineButtonClicked() {
            secondLocationPermissionAsked = true;
            LocationHelper.showSecondPermissionDialog(dialog -> {
                dialog.dismiss();
                requestLocationPermission();
            }, LoginActivity.this);
        }

        @Override
        public void onLocationReceived(double longitude, double latitude) {
            Utils.logD(TAG, "Location received");
        }

        @Override
        public void onCountrySatisfied(String countryName) {
            U.app().getDialogHelper().dismissGenericDialog(LocationHelper.LOCATION_IN_PROGRESS_DIALOG);
            U.app().saveCountryCode(countryName);
            setLoginAllowed(true);
        }

        @Override
        public void onCountryNotSatisfied(String countryName) {
            showRestrictedDialog();
        }

        @Override
        public void onPermissionDenied() {
            showRestrictedDialog();
        }
    };

    /**
     * The location permission is asked a second time (with an explanation) before a refusal
     * counts; the storage permission goes to the update.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PermissionHelper.REQUEST_LOCATION_PERMISSION && locationHelper != null) {
            if (granted) {
                locationHelper.handleLocation(this);
            } else if (!secondLocationPermissionAsked
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationCallback.onDeclineButtonClicked();
            } else {
                locationHelper.onPermissionDenied();
            }
        } else if (requestCode == PermissionHelper.REQUEST_STORAGE_WRITE_PERMISSION && updateHelper != null) {
            if (granted) {
                updateHelper.continueUpdate();
            } else {
                updateHelper.onStoragePermissionRejected();
            }
        }
    }

    /**
     * Location settings turned on, or Play services repaired: the check starts again; refused,
     * the login stays closed. Back from the install permission screen, the update installs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == LocationHelper.ENABLE_FINE_LOCATION || requestCode == REQUEST_RESOLVE_ERROR)
                && locationHelper != null) {
            if (resultCode == RESULT_OK) {
                locationHelper.handleLocation(this);
            } else {
                showRestrictedDialog();
            }
        } else if (requestCode == UpdateHelper.INSTALL_APP_INTENT && updateHelper != null) {
            // Called before onResume: the helper dropped its activity in onPause.
            updateHelper.onActivityResumed(this);
            updateHelper.callInstallProcess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (updateHelper != null) {
            updateHelper.recheckUpdates(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateHelper != null) {
            updateHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationHelper != null) {
            locationHelper.removeListeners();
            locationHelper.clearCallbacks();
        }
        super.onDestroy();
    }
}
