package com.bralevo.live.ui.views.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralevo.live.R;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.dialogs.LiveDialogFragment;

/**
 * A titled dialog around a settings page, with a close control.
 */
public class SettingsDialog extends LiveDialogFragment {

    private AbstractLiveActivity activity;
    private LobbySettingsView settingsView;

    public static SettingsDialog newInstance(AbstractLiveActivity activity, LobbySettingsView settingsView, boolean cancelable) {
        SettingsDialog dialog = new SettingsDialog();
        // The page lives only in fields, so the instance is retained to keep it across
        // configuration changes.
        dialog.setRetainInstance(true);
        dialog.activity = activity;
        dialog.settingsView = settingsView;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained dialog follows its screen when the screen is recreated.
        if (context instanceof AbstractLiveActivity) {
            activity = (AbstractLiveActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_settings, container, false);
        ViewGroup content = root.findViewById(R.id.settings_content);
        content.addView(settingsView.createView(activity, content));
        root.findViewById(R.id.settings_close).setOnClickListener(v -> dismiss());
        return root;
    }
}
