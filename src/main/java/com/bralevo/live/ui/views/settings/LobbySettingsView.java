package com.bralevo.live.ui.views.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bralevo.live.R;
import com.bralevo.live.utils.U;

/**
 * The settings page of the lobby: "Remember me", which decides whether the login is kept for the
 * next start (read by CommonApplication.saveUserData).
 */
public class LobbySettingsView {

    private static final String PREF_REMEMBER_ME = "com.bralevo.prefs.rememberMe";

    public LobbySettingsView() {
    }

    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lobby_settings, parent, false);
        CompoundButton rememberMe = view.findViewById(R.id.settings_remember_me);
        // Same key and default (on) as CommonApplication.saveUserData.
        rememberMe.setChecked(U.app().getPreferences().getBoolean(PREF_REMEMBER_ME, true));
        rememberMe.setOnCheckedChangeListener((button, checked) ->
                U.app().getPreferences().saveBoolean(PREF_REMEMBER_ME, checked));
        return view;
    }
}
