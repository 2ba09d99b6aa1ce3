/*
 * Backs a data-bound config overlay on the login screen. createView inflates the binding, sets the
 * version string and hands this presenter to the binding; the other public methods are the
 * overlay's actions and visibility values. These actions open the config and lab screens, list UMS
 * URLs or credentials providers in a ListFragment with copy to clipboard, and fill the login form
 * with random credentials. They also apply a preset or reset all overrides, and both of those
 * restart the app.
 */
package com.bralevo.live.config.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigUtils;
import com.bralevo.live.config.CredentialsProvider;
import com.bralevo.live.databinding.ConfigOverlayBinding;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.ui.activity.LabActivity;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.ui.fragments.ListFragment;
import com.bralevo.live.utils.Pair;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ConfigOverlayPresenter {

	final LoginActivity activity;

	public ConfigOverlayPresenter(LoginActivity activity) {
		this.activity = activity;
	}

	public View createView() {
		ConfigOverlayBinding binding = ConfigOverlayBinding.inflate(LayoutInflater.from(activity));
		binding.setVersion(UIConfigUtils.getVersionString(activity));
		binding.setPresenter(this);
		return binding.getRoot();
	}

	public void openConfig() {
		activity.startActivity(new Intent(activity, ConfigActivity.class));
	}

	/**
	 * Only entries whose URL (the pair's second) is non-empty are listed; each row shows the key
	 * and URL, and choosing a row copies the URL.
	 */
	public void showUms() {
		final Map<String, Pair<String, String>> umsMap = Urls.getUMSMap();
		ArrayList<String> umsTypes = new ArrayList<String>();
		for (Map.Entry<String, Pair<String, String>> entry : umsMap.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue().second)) {
				umsTypes.add(entry.getKey());
			}
		}
		ListFragment<String> listFragment = new ListFragment<>(umsTypes, new ListFragment.Adapter<String>() {
			@Override
			public int itemLayoutId() {
				return R.layout.cmn_config_preset_row;
			}

			@Override
			public void onItemChosen(String umsType) {
				UIConfigUtils.copyToClipboard(activity, umsMap.get(umsType).second, "Url copied to clipboard");
			}

			@Override
			public void bind(View view, String umsType) {
				((TextView)view.findViewById(android.R.id.text1)).setText(umsType);
				((TextView)view.findViewById(android.R.id.text2)).setText(umsMap.get(umsType).second);
			}
		});
		listFragment.show(activity.getSupportFragmentManager(), "ums_map_dialog");
	}

	/**
	 * GONE when the config has no providers, either null or an empty array.
	 */
	public int credentialsButtonVisibility() {
		CredentialsProvider[] credentialsProviders = U.app().getConfig().getCredentials();
		if (credentialsProviders == null || credentialsProviders.length <= 0)
			return View.GONE;
		return View.VISIBLE;
	}

	/**
	 * Always hidden when web login is enabled; otherwise it follows the credentials button.
	 */
	public int generateCedentialsButtonVisibility() {
		if (U.app().getConfig().features.webLoginEnabled)
			return View.GONE;
		return credentialsButtonVisibility();
	}

	public void generateCredentials() {
		CredentialsProvider[] credentialsProviders = U.app().getConfig().getCredentials();
		// Needs a non-empty provider array: nextInt(0) throws on an empty one and a null array
		// fails on length, which are exactly the cases where credentialsButtonVisibility returns
		// GONE. Each call picks a provider uniformly at random.
		CredentialsProvider provider = credentialsProviders[new Random().nextInt(credentialsProviders.length)];
		activity.fillCredentials(provider.generateUsername(), provider.getPassword());
	}

	public void showCredentials() {
		CredentialsProvider[] credentialsProviders = U.app().getConfig().getCredentials();
		// Each row shows the username pattern and password; choosing a row does nothing, copy1
		// copies a newly generated username on every tap, and copy2 copies the password.
		ListFragment<CredentialsProvider> listFragment = new ListFragment<>(Arrays.asList(credentialsProviders), new ListFragment.Adapter<CredentialsProvider>() {
			@Override
			public int itemLayoutId() {
				return R.layout.config_credentials_list_item;
			}

			@Override
			public void onItemChosen(CredentialsProvider provider) {

			}

			@Override
			public void bind(View view, final CredentialsProvider provider) {
				((TextView) view.findViewById(R.id.text1)).setText(provider.getUsernamePattern());
				((TextView) view.findViewById(R.id.text2)).setText(provider.getPassword());
				final Context context = view.getContext();
				view.findViewById(R.id.copy1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIConfigUtils.copyToClipboard(context, provider.generateUsername(), "Copied to clipboard!");
					}
				});
				view.findViewById(R.id.copy2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIConfigUtils.copyToClipboard(context, provider.getPassword(), "Copied to clipboard!");
					}
				});
			}
		});
		listFragment.show(activity.getSupportFragmentManager(), "credentials_dialog");
	}

	public void openLab() {
		activity.startActivity(new Intent(activity, LabActivity.class));
	}

	public void openPresets() {
		UIConfigUtils.showPresetsDialog(activity.getSupportFragmentManager(), new PresetsManger.PresetSelectedCallback() {
			@Override
			public void onPresetSelected(PresetsManger.Preset preset) {
				// The credentials are set in memory and their key persisted first; then every
				// preset entry whose key is in the option metadata is saved and unknown keys are
				// skipped, and the restart makes the saved values take effect.
				U.app().getConfig().setCredentials(preset.getCredentials());
				ConfigPrefsHelper.savePresetCredentials(activity, preset);
				List<ConfigOptionHolder> configOptionHolders = UIConfigUtils.retrieveMetadata();
				for (Map.Entry<String, String> entry : preset.config.entrySet()) {
					ConfigOptionHolder holder = ConfigUtils.findByKey(entry.getKey(), configOptionHolders);
					if (holder == null)
						continue;
					ConfigPrefsHelper.save(activity, holder, entry.getValue());
				}
				Utils.restart(activity);
			}
		});
	}
	/**
	 * Removes all stored overrides and app preferences, then restarts so nothing cached in memory
	 * survives.
	 */
	public void reset() {
		ConfigPrefsHelper.clear(activity);
		Utils.restart(activity);
	}
}
