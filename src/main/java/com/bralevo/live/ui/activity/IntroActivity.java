/*
 * Runs the launch screen, which can play a splash clip and then an intro clip before opening the
 * login screen. onCreate counts the launch and closes a duplicate launcher instance. It then uses
 * config flags and the stored version name to decide whether either clip plays. The clips are
 * driven by messages posted to a single Handler: LOAD_INTRO_VIDEO sets the intro source, the
 * prepared callback posts MEDIA_PLAYER_PREPARED then PLAY_VIDEO, and clip completion or the skip
 * button posts GO_TO_LOGIN. goToLogin saves the current version name for the next launch to
 * compare against, then starts LoginActivity with the launching intent's data.
 */
package com.bralevo.live.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.bralevo.live.R;
import com.bralevo.live.ezpush.EzPushApi;
import com.bralevo.live.installer.InstallerDataParser;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.ui.views.IntroVideoView;
import com.bralevo.live.utils.ApplicationTracking;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;
import com.bralevo.live.utils.VolumeIncreaseHelper;

public class IntroActivity extends AbstractLiveActivity {
	public static final String TAG = "IntroActivity";
	private static final boolean DEBUG = false;
	
	/**
	 * Passed with the prepared media player to VolumeIncreaseHelper; 5000 / 100 gives 50 steps per
	 * period.
	 */
	public static final int VOLUME_INCREASE_PERIOD = 5000;
	public static final int VOLUME_INCREASE_INTERVAL = 100;

	/**
	 * Message codes for VideoHandler; only their distinctness matters.
	 */
	private static final int LOAD_INTRO_VIDEO = 100;
	private static final int GO_TO_LOGIN = 200;
	private static final int PLAY_VIDEO = 300;
	private static final int MEDIA_PLAYER_PREPARED = 400;

	
	private SharedPreferences mPrefs;
	private boolean isUpdated;

	private IntroVideoView mVideo;
	private MediaPlayer mediaPlayer;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds it, here the thread
	 * constructing the activity, so every message case runs there and may touch views.
	 */
	private final VideoHandler mVideoHandler = new VideoHandler();
	
	private class VideoHandler extends Handler {
		
		/**
		 * These three flags gate the volume ramp so it starts once per intro load, and only after
		 * the intro's own player is prepared.
		 */
		private boolean mediaPlayerPrepared;
		private boolean loadVideoRequested;
		private boolean volumeIncreasingStarted;
		private VolumeIncreaseHelper volumeIncreaseHelper;
		
        @Override
        public void handleMessage(Message msg) {
        	
        	// Messages still queued after finish() are dropped, so no clip or navigation starts on
        	// a finishing activity.
        	if (isFinishing()) {
        		return;
        	}
        	
            switch (msg.what) {
	            case LOAD_INTRO_VIDEO:
	
	            	// Clearing mediaPlayerPrepared discards the splash clip's earlier prepared
	            	// signal, so the ramp waits for the intro's own preparation.
	            	loadVideoRequested = true;
	            	volumeIncreasingStarted = false;
	            	mediaPlayerPrepared = false;
	            	final Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/intro");
	                
	            	if(!DEBUG) {
	            		ApplicationTracking.track(ApplicationTracking.SHOW_INTRO);
	            	}
	            	
	            	// Replaces the splash completion listener set in onCreate, so the intro's end
	            	// leads to login instead of back to onSplashFinished.
	            	mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mVideoHandler.sendEmptyMessage(GO_TO_LOGIN);
							mVideo.setEnabled(false);
						}
	            	});
	            	
	            	// Returning false consumes no touch, so touch events continue to their normal
	            	// handling.
	            	mVideo.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
	            	
	            	// The prepared listener from onCreate fires for this source as well, and it
	            	// posts the messages that start playback.
	            	mVideo.setVideoURI(uri);
	            	
	            	
	                break;
	
	            case PLAY_VIDEO:
	            	
	            	// PLAY_VIDEO is posted for both the splash and the intro, so the skip button
	            	// also shows during the splash, and tapping it there skips both clips.
	            	Button skipButton = findViewById(R.id.skip_btn);
	            	if(!DEBUG) {
	            		skipButton.setVisibility(View.VISIBLE);
	            		skipButton.bringToFront();
	            	}
	            	skipButton.setOnClickListener(new View.OnClickListener() {
			        	
						@Override
						public void onClick(View v) {
							mVideoHandler.sendEmptyMessage(GO_TO_LOGIN);
							mVideo.setEnabled(false);
							v.setVisibility(View.GONE);
							if(!DEBUG) {
								ApplicationTracking.track(ApplicationTracking.TAP_SKIP_INTRO);
							}
						}
			        });
	            	
            		mVideo.start();

	            	break;
	            	
	            case MEDIA_PLAYER_PREPARED:
	            	
	            	// Only records preparation; the check after the switch starts the ramp once
	            	// the load flag is also set.
	            	mediaPlayerPrepared = true;
	            	break;
	
	            case GO_TO_LOGIN:
	            	
	            	// With multidomain enabled, onAppStarted is deferred until the installer data
	            	// is processed. Failure shows a dialog that cannot be cancelled, and its only
	            	// button closes the activity.
	            	if (U.config().features.multidomainEnabled) {
	            		installerDataParser = new InstallerDataParser(IntroActivity.this);
	            		installerDataParser.processInstallerData(getIntent(), new InstallerDataParser.SuccessListener() {
	            			@Override
	            			public void onSuccess() {
	            				U.app().onAppStarted();

	            				goToLogin();
	            				stopVolumeIncreasing();
	            			}

	            			@Override
	            			public void onFailure() {

	    						CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
	    								.setCancelable(false)
	    								.setTransitive(false)
	    								.setMessage(R.string.error_communication_no_email)
	    								.addButton(R.string.button_ok, CustomDialog.ButtonType.NEUTRAL, dialog -> {
	    									dialog.dismiss();
	    									// finishAffinity exists from API 16; older systems
	    									// close just this activity.
	    									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    										IntroActivity.this.finishAffinity();
	    									} else {
	    										IntroActivity.this.finish();
	    									}
	    								})
										.setTag("RestrictedReadDialog");

	    						U.app().getDialogHelper().showGenericDialog(dialogBuilder);
	            			}
	            		});
	            	} else {
	            		goToLogin();
	            		stopVolumeIncreasing();
	            	}
	            	break;
            }
            
            // Runs after every message, so the ramp starts on whichever of LOAD_INTRO_VIDEO or
            // MEDIA_PLAYER_PREPARED arrives second. volumeIncreasingStarted stops a later
            // PLAY_VIDEO or GO_TO_LOGIN from starting a second ramp.
            if (loadVideoRequested && mediaPlayerPrepared && !volumeIncreasingStarted) {
            	volumeIncreasingStarted = true;
            	volumeIncreaseHelper = new VolumeIncreaseHelper(mediaPlayer, VOLUME_INCREASE_PERIOD, VOLUME_INCREASE_INTERVAL);
        		volumeIncreaseHelper.start();
            }
            
            super.handleMessage(msg);
		}
        
        /**
         * Does nothing until a ramp exists; it is called on leaving for login, on back and in
         * onStop.
         */
        void stopVolumeIncreasing() {
        	if(volumeIncreaseHelper != null){
        		volumeIncreaseHelper.stop();
        	}
        }
	}

	/**
	 * Asks Play services to install or update the security provider. A repairable error shows Play
	 * services' own dialog with request code 0, and unavailability is only logged. Launch
	 * continues in every case.
	 */
	private void updateAndroidSecurityProvider() {
		try {
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0);
			if (errorDialog != null) {
				errorDialog.show();
			}
		} catch (GooglePlayServicesNotAvailableException e) {
			// Google Play Services is not available.
			final String SECURITY_ERR_MSG_TAG = "SecurityException";
			Log.e(SECURITY_ERR_MSG_TAG, "Google Play Services not available.");
		}
	}

	/**
	 * Set only in the GO_TO_LOGIN case when multidomain is enabled, so it stays null otherwise;
	 * onResume and onRequestPermissionsResult check for that.
	 */
	private InstallerDataParser installerDataParser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		// Tracking and the counter run before the non-root check, so a launch that is closed as a
		// duplicate is still counted. On the first launch the stored count reads 0 and 1 is saved.
		ApplicationTracking.track(ApplicationTracking.ON_APP_LAUNCH);
		U.prefs().saveLong("com.bralevo.prefs.launch_count",
				U.prefs().getLong("com.bralevo.prefs.launch_count", 0L) + 1L);

		// The lock is applied before super.onCreate, and only when a clip may play;
		// handleOrientation below is left empty.
		if (U.config().features.showIntro || U.config().features.showSplash) {
			Utils.lockScreenOrientation(IntroActivity.this);
		}

    	super.onCreate(savedInstanceState);

        // Attempt to update the android security provider.
		updateAndroidSecurityProvider();

		// There should only be one main activity running, if this is not it, then finish the current activity and exit
		if (!isTaskRoot()) {
    		Intent intent = getIntent();
    		// Only a launcher MAIN intent is closed when this is not the task root, so other
    		// intents, such as one carrying push extras, still proceed.
    		if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
    		    Log.w(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
				Utils.logD("ApplicationFlow","Resuming application");

				finish();
    		    return;
    		}
    	}

    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		if (U.config().integration.ezPushEnabled && !TextUtils.isEmpty(extras.getString("push_notificationId"))) {
    			EzPushApi.notificationOpened(extras.getString("push_notificationId"));
    		}
    	}

		Utils.logD("ApplicationFlow","App started");
		U.app().trackFirstLaunch();

		// Without multidomain, onAppStarted runs here; otherwise it runs in the installer success
		// callback.
		if (!U.config().features.multidomainEnabled) {
			U.app().onAppStarted();
		}

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A first run reads "", which isUpdated treats as updated.
		String version = mPrefs.getString("com.bralevo.prefs.version_num", "");
		
		isUpdated = isUpdated(version);

		// With both clips off, no layout is set and mVideo stays null, which is why onBackPressed
		// checks it.
		if(!U.config().features.showIntro && !U.config().features.showSplash){
			mVideoHandler.sendEmptyMessage(GO_TO_LOGIN);
			return;
		}

		setContentView(R.layout.intro);
		mVideo = findViewById(R.id.video_view);
		// Shared by the splash and intro clips. It stores the player for the volume ramp and posts
		// MEDIA_PLAYER_PREPARED before PLAY_VIDEO, so the ramp check sees the prepared flag before
		// playback starts.
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				IntroActivity.this.mediaPlayer = mediaPlayer;

				mVideoHandler.sendEmptyMessage(MEDIA_PLAYER_PREPARED);
				mVideoHandler.sendEmptyMessage(PLAY_VIDEO);

				mVideo.changeVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
			}
		});

		// Example: showSplash on, showIntroAlways off, and a stored version equal to the installed
		// one make isUpdated false, so the splash is skipped and onSplashFinished is called at
		// once. If setting the source throws, the splash is skipped the same way.
		if (U.config().features.showSplash && (isUpdated || U.config().features.showIntroAlways)) {
			try {
				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/video_logo");
				mVideo.setVideoURI(uri);
				mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						onSplashFinished();
					}
				});
			} catch(Exception ex) {
				ex.printStackTrace();
				onSplashFinished();
			}
		} else {
			onSplashFinished();
		}
	}

	private void onSplashFinished() {
		// The intro uses the same update condition as the splash, so with an unchanged version and
		// showIntroAlways off, this posts GO_TO_LOGIN.
		mVideoHandler.sendEmptyMessage(U.config().features.showIntro && (isUpdated || U.config().features.showIntroAlways) ? LOAD_INTRO_VIDEO : GO_TO_LOGIN);
	}

    /**
     * Decides whether the intro should play, by comparing the stored version with the installed
     * version name. An empty stored value counts as a first launch and returns true. The text
     * after the last "_" is dropped from each, but only when that "_" is not the first character.
     * Dot-separated parts are then compared as integers, and parts that fail to parse are skipped;
     * the first part that differs decides.
     * For example, stored "1.2_7" and installed "1.3" compare 1.2 with 1.3, and since 3 > 2 the
     * result is true. Installed "1.2.1" against stored "1.2" is also true because it has more
     * parts. A missing package info gives false.
     */
    private boolean isUpdated(String version) {
		try {
			
			// The lookup comes before the empty check, so a missing package gives false even when
			// nothing is stored.
			String installedVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			
			if(TextUtils.isEmpty(version)){
				return true;
			}
			
			int beginIndex = version.lastIndexOf("_");
			if(beginIndex > 0){
				version = version.substring(0, beginIndex);
			}
			
			beginIndex = installedVersion.lastIndexOf("_");
			if(beginIndex > 0){
				installedVersion = installedVersion.substring(0, beginIndex);
			}
			
			String[] installedParts = installedVersion.split("\\.");
            String[] storedParts = version.split("\\.");
            int min = Math.min(installedParts.length, storedParts.length);

            // Example: installed "1.9.5" against stored "2.0" compares 1 with 2 and returns false,
            // even though installed has more parts.
            for(int i = 0; i < min; ++i)
            {
                try {
                    int installedPart = Integer.parseInt(installedParts[i]);
                    int storedPart = Integer.parseInt(storedParts[i]);
                    if (installedPart > storedPart) {
                        return true;
                    }
                    if (installedPart < storedPart) {
                        return false;
                    }
                } catch (Exception ex) {
                }
            }
            // Reached only when all compared parts are equal. Installed "1.2" against stored
            // "1.2.0" has fewer parts and falls through to false.
            if(installedParts.length > storedParts.length) {
                return true;
            }
			
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void onBackPressed() {
		// Stops the ramp and playback before the default back handling.
		mVideoHandler.stopVolumeIncreasing();
		if(mVideo != null) {
			mVideo.stopPlayback();
			mVideo.setVisibility(View.INVISIBLE);
		}
		super.onBackPressed();
	}

	@Override
	protected void handleOrientation() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the installer parser's storage permission request is handled. An empty grantResults
		// array changes nothing beyond notifying the parser of resume.
		if (requestCode == InstallerDataParser.STORAGE_PERMISSION_REQUEST_CODE) {
			if (installerDataParser == null) {
				return;
			}

			installerDataParser.onActivityResumed(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
					installerDataParser.onStoragePermissionRejected();
				} else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					installerDataParser.readInstallerDataAndDelete(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (installerDataParser != null) {
			installerDataParser.onActivityResumed(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVideoHandler.stopVolumeIncreasing();
	}

	/**
	 * The navigation runs in the callback given to introFinished, which is registered before
	 * introConditionSuccess is signalled.
	 */
	public void goToLogin() {
		// Creates and immediately destroys a WebView before leaving the intro
		new WebView(this).destroy();

		U.app().getNavigationManager().introFinished(() -> {
			Log.d(TAG, "Go to LoginActivity");

			// If the lookup fails, "" is stored, which the next launch treats as a first run.
			String version = "";
			try {
				version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException exception) {
				exception.printStackTrace();
			}
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("com.bralevo.prefs.version_num", version);
			editor.apply();

			Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
			String userName = getIntent().getStringExtra("Username");
			String password = getIntent().getStringExtra("Password");

			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				intent.putExtra("Username", userName);
				intent.putExtra("Password", password);
			}
			if (getIntent().hasExtra("com.bralevo.live.c2dm.ACTION_OPEN_NOTIFICATION")) {
				intent.putExtra("com.bralevo.live.c2dm.ACTION_OPEN_NOTIFICATION",
						getIntent().getBundleExtra("com.bralevo.live.c2dm.ACTION_OPEN_NOTIFICATION"));
			}
			if (getIntent().hasExtra("com.bralevo.live.c2dm.KEY_PUSH_EXTRAS")) {
				intent.putExtra("com.bralevo.live.c2dm.KEY_PUSH_EXTRAS", getIntent().getBundleExtra("com.bralevo.live.c2dm.KEY_PUSH_EXTRAS"));
			}
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				intent.setData(getIntent().getData());
			}
			// Copies every extra of the launching intent, including the keys set above.
			intent.putExtras(getIntent());
			// True when isGooglePlayApp() returns false.
			intent.putExtra("check_version_update", !U.config().isGooglePlayApp());
			startActivity(intent);
			// Finishing removes the intro from the back stack, so back from login does not return
			// here.
			finish();
		});

		U.app().getNavigationManager().introConditionSuccess();
	}
}
