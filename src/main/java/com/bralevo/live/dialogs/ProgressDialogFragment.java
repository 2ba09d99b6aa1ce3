package com.bralevo.live.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralevo.live.R;
import com.bralevo.live.databinding.CmnProgressBinding;
import com.bralevo.live.ui.dialogs.LiveDialogFragment;

/**
 * The loading dialog that DialogHelper.showProgressDialog / hideProgressDialog ask for through
 * EVENT_DIALOG_PROGRESS_SHOW (with the message) and EVENT_DIALOG_PROGRESS_HIDE. The screen that
 * receives the events calls {@link #showProgress} and {@link #hideProgress} with its fragment
 * manager. One progress dialog at most: a second show only replaces the message.
 */
public class ProgressDialogFragment extends LiveDialogFragment {

    public static final String TAG = "ProgressDialog";
    private static final String ARG_MESSAGE = "message";

    private CmnProgressBinding binding;

    public static void showProgress(FragmentManager fm, String message) {
        Fragment shown = fm.findFragmentByTag(TAG);
        if (shown instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) shown).setMessage(message);
            return;
        }
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        // Added and removed at once, so a hide that follows a show at once finds the dialog.
        fm.beginTransaction().add(dialog, TAG).commitNowAllowingStateLoss();
    }

    public static void hideProgress(FragmentManager fm) {
        Fragment shown = fm.findFragmentByTag(TAG);
        if (shown != null) {
            fm.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CmnProgressBinding.inflate(inflater, container, false);
        binding.setViewModel(new HlgrDialogViewModel(ContextCompat.getColor(inflater.getContext(), R.color.dlg_progress_background)));
        binding.textMessage.setText(getArguments().getString(ARG_MESSAGE));
        return binding.getRoot();
    }

    @Override
    protected void initDialog(Dialog dialog) {
        super.initDialog(dialog);
        // The layout's own background dims the whole screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setMessage(String message) {
        getArguments().putString(ARG_MESSAGE, message);
        if (binding != null) {
            binding.textMessage.setText(message);
        }
    }
}
