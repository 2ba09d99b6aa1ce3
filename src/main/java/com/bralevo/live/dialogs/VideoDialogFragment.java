/*
 * Shows a full-screen dialog that plays the video at a given Uri and closes when the video
 * finishes, when the close action fires or when the fragment pauses.
 */
package com.bralevo.live.dialogs;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import com.bralevo.live.databinding.DialogVideoViewBinding;
import com.bralevo.live.ui.dialogs.LiveDialogFragment;

public class VideoDialogFragment extends LiveDialogFragment {
    private Uri uri;
    private VideoView videoView;

    public static VideoDialogFragment newInstance(Uri uri) {
        VideoDialogFragment fragment = new VideoDialogFragment();
        // setRetainInstance keeps the fragment object, and with it the uri field, across
        // configuration changes; the uri is not stored in the fragment arguments.
        fragment.setRetainInstance(true);
        fragment.uri = uri;
        return fragment;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        super.initDialog(dialog);
        // Stretches the window to fill the screen after the base setup has run.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        DialogVideoViewBinding binding = DialogVideoViewBinding.inflate(getActivity().getLayoutInflater(), container, false);
        videoView = binding.videoView;
        binding.setUri(uri);

        // The close action stops playback before dismissing.
        binding.setCloseListener(() -> {
            videoView.stopPlayback();
            dismiss();
        });

        videoView.setOnCompletionListener(mp -> dismiss());
        videoView.start();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as leaving the app, dismisses the dialog.
        dismiss();
    }
}
