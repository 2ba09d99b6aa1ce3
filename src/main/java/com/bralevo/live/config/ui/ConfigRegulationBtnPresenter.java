/*
 * Inflates a data-bound button; a tap shows the regulation chooser with the stored regulation file
 * name and restarts the app when the callback reports a new file.
 */
package com.bralevo.live.config.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.bralevo.live.Preferences;
import com.bralevo.live.databinding.RegulationButtonBinding;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

public class ConfigRegulationBtnPresenter {

	private final LoginActivity loginActivity;

	public ConfigRegulationBtnPresenter(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	public View createBtnView() {
		RegulationButtonBinding binding = RegulationButtonBinding.inflate(LayoutInflater.from(loginActivity));
		binding.setBtnPresenter(this);
		return binding.getRoot();
	}

	public void tapBtn() {
		Preferences prefs = new Preferences(U.app());
		// An empty string stands for no stored file name.
		final String currentRegulationFile = prefs.getString("com.bralevo.prefs.regulation_file_name", "");
		UIConfigUtils.showRegulation(loginActivity, loginActivity.getSupportFragmentManager(), currentRegulationFile, new UIConfigUtils.CustomRegulationCallback() {
			@Override
			public void onRestartRequired(String newRegulationFile) {
				Utils.restart(loginActivity.getBaseContext());
			}
		});
	}

}
