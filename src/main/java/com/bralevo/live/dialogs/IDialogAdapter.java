package com.bralevo.live.dialogs;

import android.support.v4.app.FragmentManager;

/**
 * Which menu dialogs a screen offers, and how it shows them.
 */
public interface IDialogAdapter {

    DialogPresenter getPresenter();

    void showSettingsDialog(FragmentManager fm);

    void showLimitsDialog(FragmentManager fm);

    void showReportIssueDialog(FragmentManager fm);

    void showHelpDialog(FragmentManager fm);

    void showStatsDialog(FragmentManager fm);

    void showHistoryDialog(FragmentManager fm);
}
