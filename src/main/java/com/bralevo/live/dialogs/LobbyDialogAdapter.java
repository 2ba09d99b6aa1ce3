/*
 * Lobby variant of IDialogAdapter in which only the settings dialog does anything, opening a
 * SettingsDialog built around a LobbySettingsView; the limits, report, help, stats and history
 * methods are empty.
 */
package com.bralevo.live.dialogs;

import android.support.v4.app.FragmentManager;

import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.views.settings.LobbySettingsView;
import com.bralevo.live.ui.views.settings.SettingsDialog;

public class LobbyDialogAdapter implements IDialogAdapter {

    protected DialogPresenter presenter = new DialogPresenter();

    AbstractLiveActivity activity;
    public LobbyDialogAdapter(AbstractLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public DialogPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showSettingsDialog(FragmentManager fm) {
        // Uses a fresh DialogPresenter rather than the presenter field that getPresenter returns.
        new DialogPresenter().show(fm, SettingsDialog.newInstance(activity, new LobbySettingsView(),true));
    }

    @Override
    public void showLimitsDialog(FragmentManager fm) {

    }

    @Override
    public void showReportIssueDialog(FragmentManager fm) {

    }

    @Override
    public void showHelpDialog(FragmentManager fm) {

    }

    @Override
    public void showStatsDialog(FragmentManager fm) {

    }

    @Override
    public void showHistoryDialog(FragmentManager fm) {

    }
}
